package actionsheet;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;

/**
 * Supplies one icon or colour filter for the compass button, chosen by kind.
 */
public final class IconProvider extends g6.i_2 implements f6.a_2 {
    public final Context context;
    public final int kind;

    public IconProvider(MainActivity activity, int kind) {
        super(0);
        this.kind = kind;
        this.context = activity;
    }

    public final Drawable getIcon() {
        // Kinds 3, 4, 6 and any unknown kind get the ring. Kind 5 is loaded through q1 instead of
        // p1.
        int kind = this.kind;
        Context context = this.context;
        switch (kind) {
            case 0:
                return io.sentry.util.b_2.p1(context, R.drawable.ic_compass);
            case 1:
                return io.sentry.util.b_2.p1(context, R.drawable.ic_location_compass);
            case 2:
                return io.sentry.util.b_2.p1(context, R.drawable.ic_gps);
            case 5:
                return io.sentry.util.b_2.q1(context, R.drawable.ic_location_question);
            default:
                return io.sentry.util.b_2.p1(context, R.drawable.ic_gps_ring);
        }
    }

    // Kinds 3 and 4 give the off and on colour filters, all others a drawable.
    @Override
    public final Object b() {
        Context context = this.context;
        int kind = this.kind;
        switch (kind) {
            case 0:
                return getIcon();
            case 1:
                return getIcon();
            case 2:
                return getIcon();
            case 3: {
                ColorMatrixColorFilter filter;
                // This switch tests kind again, so case 3 gives the buttonIcon colour here and
                // case 4 below takes the accent default.
                switch (kind) {
                    case 3:
                        filter = io.sentry.util.b_2.m0(io.sentry.util.b_2.o1(context, R.color.buttonIcon));
                        break;
                    default:
                        filter = io.sentry.util.b_2.m0(io.sentry.util.b_2.o1(context, R.color.accent_color));
                        break;
                }
                return filter;
            }
            case 4: {
                ColorMatrixColorFilter filter;
                switch (kind) {
                    case 3:
                        filter = io.sentry.util.b_2.m0(io.sentry.util.b_2.o1(context, R.color.buttonIcon));
                        break;
                    default:
                        filter = io.sentry.util.b_2.m0(io.sentry.util.b_2.o1(context, R.color.accent_color));
                        break;
                }
                return filter;
            }
            case 5:
                return getIcon();
            default:
                return getIcon();
        }
    }
}
