/*
 * Wraps an int track color as a value object and builds the drawable shown for a track color.
 * Speed, altitude and slope color types get a gradient icon; any other value gets a circle tinted
 * with the color after swapRedBlue exchanges its red and blue channels. The type is read through
 * Common.INSTANCE.trackColorGetType, and equality and hashing use only the stored int.
 */
package app.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.garvobex.galileo.R;
import com.garvobex.galileo.utils.Common;

public final class MapColor  {
    public final int color;

    public MapColor(int color) {
        this.color = color;
    }

    /**
     * Keeps alpha and green and exchanges the red and blue bytes, e.g. 0xFF112233 gives
     * 0xFF332211; applying it twice returns the input.
     */
    public static final int swapRedBlue(int argbColor) {
        int alpha = Color.alpha(argbColor);
        int red = Color.red(argbColor);
        int green = Color.green(argbColor);
        return Color.argb(alpha, Color.blue(argbColor), green, red);
    }

    /**
     * Track color types 1 to 3 map to the speed, altitude and slope gradient icons. Any other type
     * is a solid color shown as a tinted circle.
     */
    // The details screen's name for trackColorDrawable.
    public static final Drawable createDrawable(Context context, int trackColor) {
        return trackColorDrawable(context, trackColor);
    }

    public static final Drawable trackColorDrawable(Context context, int trackColor) {
        Drawable drawable;
        int colorType = Common.INSTANCE.trackColorGetType(trackColor);
        if (colorType == 1) {
            drawable = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_gradient_speed);
        } else if (colorType == 2) {
            drawable = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_gradient_altitude);
        } else if (colorType == 3) {
            drawable = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_gradient_slope);
        } else {
            // Solid color: tint the circle drawable
            int argb = swapRedBlue(trackColor);
            Drawable circle = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.circle_color);
            // mutate() gives this drawable its own state, so the color filter below does not tint
            // other circle_color drawables loaded from the same resource.
            Drawable mutated = circle.mutate();
            // SRC_IN keeps the circle's shape and alpha but replaces its pixels with the swapped
            // color.
            mutated.setColorFilter(androidx.core.graphics.BlendModeColorFilterCompat.createBlendModeColorFilterCompat(argb, androidx.core.graphics.BlendModeCompat.SRC_IN));
            drawable = mutated;
        }
        return drawable;
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof MapColor) && this.color == ((MapColor) obj).color;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.color);
    }

    @Override
    public final String toString() {
        return "GLMapColor(color=" + this.color + ")";
    }

}
