/*
 * Runs a wrapped fetch function in one of two ways. Mode 0 calls it, discards whatever it returns
 * and gives Unit. Any other mode returns the fetch result as a List, falling back to an empty list
 * when the fetch throws SSLPeerUnverifiedException.
 */
package app.actions;

import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SafeFetchAction extends Lambda implements Function0 {
    public final Function0 $this_safeFetch;
    public final int mode;

    public SafeFetchAction(Function0 fetch, int mode) {
        super(0);
        this.mode = mode;
        this.$this_safeFetch = fetch;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        Function0 fetch = this.$this_safeFetch;
        switch (mode) {
            case 0:
                fetch.invoke();
                return Unit.INSTANCE;
            default:
                List list;
                try {
                    // lets the checked exception be caught below
                    if (false) {
                        throw (SSLPeerUnverifiedException) null;
                    }
                    // A non-List result fails this cast with ClassCastException, which is not
                    // caught here.
                    list = (List) fetch.invoke();
                    return list;
                } catch (SSLPeerUnverifiedException ex) {
                    // Only SSLPeerUnverifiedException is turned into EmptyList.INSTANCE. Every other
                    // exception from fetch propagates.
                    list = EmptyList.INSTANCE;
                    return list;
                }
        }
    }
}
