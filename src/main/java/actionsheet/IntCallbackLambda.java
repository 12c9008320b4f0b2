package actionsheet;

import app.map.MapColor;

/**
 * Adapts a (fragment, int) call into a one-argument callback. The fragment is only null-checked,
 * never used.
 */
public final class IntCallbackLambda extends g6.i_2 implements f6.p_2 {
    public final int kind;
    public final f6.l_2 callback;

    public IntCallbackLambda(int kind, f6.l_2 callback) {
        super(2);
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object g(Object p1, Object p2) {
        // Arguments of any other type fail here with ClassCastException.
        DownloadMapsFragment fragment = (DownloadMapsFragment) p1;
        int value = ((Number) p2).intValue();
        // Kind 0 passes the raw value, any other kind wraps it in a MapColor
        switch (this.kind) {
            case 0:
                t5.p_2.r(fragment, "<anonymous parameter 0>");
                this.callback.h(value);
                break;
            default:
                t5.p_2.r(fragment, "<anonymous parameter 0>");
                this.callback.h(new MapColor(value));
        }

        return t5.o_2.a;
    }
}
