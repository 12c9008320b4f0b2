/*
 * Provides shared interpolators, created once in the static block, plus linear interpolation
 * helpers for floats and ints.
 */
package app.ui.animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public abstract class MotionUtils {
    public static final androidx.interpolator.view.animation.FastOutLinearInInterpolator fastOutLinearInInterpolator;
    public static final androidx.interpolator.view.animation.FastOutSlowInInterpolator fastOutSlowInInterpolator;
    public static final LinearInterpolator linearInterpolator;
    public static final androidx.interpolator.view.animation.LinearOutSlowInInterpolator linearOutSlowInInterpolator;

    static {
        new DecelerateInterpolator();
        linearInterpolator = new LinearInterpolator();
        fastOutSlowInInterpolator = new androidx.interpolator.view.animation.FastOutSlowInInterpolator();
        linearOutSlowInInterpolator = new androidx.interpolator.view.animation.LinearOutSlowInInterpolator();
        fastOutLinearInInterpolator = new androidx.interpolator.view.animation.FastOutLinearInInterpolator();
    }

    public static float lerp(float f, float f2, float f3) {
        // Returns f when f3 is 0 and f2 when f3 is 1, so lerp(10, 20, 0.25) = 12.5. Fractions
        // outside 0 to 1 extrapolate.
        return (f2 - f) * f3 + f;
    }

    // Maps f5 from [f3, f4] onto [f, f2], clamping outside the range
    public static float lerpClamped(float f, float f2, float f3, float f4, float f5) {
        if (f5 <= f3) {
            return f;
        }
        // For example, lerpClamped(0, 100, 2, 4, 3) maps 3 to the fraction 0.5 and returns 50,
        // while 1 returns 0 and 5 returns 100. When f3 equals f4, one of the two early returns
        // always applies, so the division is never reached.
        return f5 >= f4 ? f2 : lerp(f, f2, (f5 - f3) / (f4 - f3));
    }

    public static int lerpInt(int i, int i2, float f) {
        // The scaled difference is rounded before the start is added, so lerpInt(0, 10, 0.25) =
        // Math.round(2.5) = 3.
        return Math.round(f * (i2 - i)) + i;
    }
}
