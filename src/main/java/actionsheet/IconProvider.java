/*
 * Lazily evaluated factory for CompassButton's assets: invoke() returns either a drawable or a
 * tint filter, depending on kind. getIcon maps drawable kinds to resources, and invoke builds the
 * two filters itself. Each call creates a new object; reuse comes from the Lazy wrappers that call
 * it.
 */
package actionsheet;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class IconProvider extends Lambda implements Function0 {
    /**
     * Context used for every resource lookup; the constructor takes a MainActivity.
     */
    public final Context context;
    public final int kind;

    /**
     * super(0) marks this as a no-argument function.
     */
    public IconProvider(MainActivity activity, int kind) {
        super(0);
        this.kind = kind;
        this.context = activity;
    }

    /**
     * Kind 0 gives the compass, 1 the location compass, 2 GPS and 5 the location question. Kind 6
     * and every other unlisted kind fall through to the GPS ring drawable.
     */
    public final Drawable getIcon() {
        int kind = this.kind;
        Context context = this.context;
        switch (kind) {
            case 0:
                return androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_compass);
            case 1:
                return androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_location_compass);
            case 2:
                return androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_gps);
            case 5:
                return androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_location_question);
            default:
                return androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_gps_ring);
        }
    }

    // Kinds 3 and 4 give the off and on colour filters, all others a drawable.
    @Override
    public final Object invoke() {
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
                android.graphics.ColorFilter filter;
                switch (kind) {
                    case 3:
                        // SRC_IN keeps the icon's alpha shape and paints it in one colour. Kind 3
                        // uses buttonIcon, which CompassButton treats as the off filter.
                        filter = androidx.core.graphics.BlendModeColorFilterCompat.createBlendModeColorFilterCompat(androidx.core.content.ContextCompat.getColor(context, R.color.buttonIcon), androidx.core.graphics.BlendModeCompat.SRC_IN);
                        break;
                    default:
                        filter = androidx.core.graphics.BlendModeColorFilterCompat.createBlendModeColorFilterCompat(androidx.core.content.ContextCompat.getColor(context, R.color.accent_color), androidx.core.graphics.BlendModeCompat.SRC_IN);
                        break;
                }
                return filter;
            }
            case 4: {
                android.graphics.ColorFilter filter;
                switch (kind) {
                    case 3:
                        filter = androidx.core.graphics.BlendModeColorFilterCompat.createBlendModeColorFilterCompat(androidx.core.content.ContextCompat.getColor(context, R.color.buttonIcon), androidx.core.graphics.BlendModeCompat.SRC_IN);
                        break;
                    default:
                        // Kind 4 uses accent_color, which CompassButton treats as the on filter.
                        filter = androidx.core.graphics.BlendModeColorFilterCompat.createBlendModeColorFilterCompat(androidx.core.content.ContextCompat.getColor(context, R.color.accent_color), androidx.core.graphics.BlendModeCompat.SRC_IN);
                        break;
                }
                return filter;
            }
            // Kind 5 and the default give drawables through getIcon, like kinds 0 to 2.
            case 5:
                return getIcon();
            default:
                return getIcon();
        }
    }
}
