/*
 * Adapts a two-argument callback that takes a DownloadMapsFragment and a number into a
 * one-argument Function1, with kind choosing the form of the value. The fragment argument is only
 * checked for null and never passed on, and the result is always Unit.
 */
package actionsheet;

import app.map.MapColor;
import app.settings.DownloadMapsFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class IntCallbackLambda extends Lambda implements Function2 {
    public final int kind;
    public final Function1 callback;

    public IntCallbackLambda(int kind, Function1 callback) {
        super(2);
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The casts throw ClassCastException if p1 is not a DownloadMapsFragment or p2 is not a
        // Number.
        DownloadMapsFragment fragment = (DownloadMapsFragment) p1;
        int value = ((Number) p2).intValue();
        // Kind 0 passes the raw value, any other kind wraps it in a MapColor
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(fragment, "<anonymous parameter 0>");
                this.callback.invoke(value);
                break;
            default:
                Intrinsics.checkNotNullParameter(fragment, "<anonymous parameter 0>");
                this.callback.invoke(new MapColor(value));
        }

        return Unit.INSTANCE;
    }
}
