package app.actions;

import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Mode 0 runs fetch and returns the unit value, dropping whatever fetch returns. Any other mode
 * returns fetch's result as a List.
 */
public final class SafeFetchAction extends g6.i_2 implements f6.a_2 {
    public final f6.a_2 $this_safeFetch;
    public final int mode;

    public SafeFetchAction(f6.a_2 fetch, int mode) {
        super(0);
        this.mode = mode;
        this.$this_safeFetch = fetch;
    }

    @Override
    public final Object b() {
        int mode = this.mode;
        f6.a_2 fetch = this.$this_safeFetch;
        switch (mode) {
            case 0:
                fetch.b();
                return t5.o_2.a;
            default:
                List list;
                try {
                    // lets the checked exception be caught below
                    if (false) {
                        throw (SSLPeerUnverifiedException) null;
                    }
                    list = (List) fetch.b();
                    return list;
                } catch (SSLPeerUnverifiedException ex) {
                    // Only SSLPeerUnverifiedException is turned into u5.n_2.c. Every other
                    // exception from fetch propagates.
                    list = u5.n_2.c;
                    return list;
                }
        }
    }
}
