/*
 * Each method forwards its arguments to a single platform call, which keeps the newer window-inset
 * and process-exit APIs in one class. Callers must check the SDK level before calling anything
 * other than noOp.
 */
package app.ui;

import android.app.ActivityManager;
import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

import java.util.List;

/**
 * Static wrappers around newer platform window and process APIs.
 */
public abstract class InsetsCompat {
    public static void noOp() {
        // NO-OP
    }

    public static void setInsets(WindowInsets.Builder insetsBuilder, int type, Insets insets) {
        insetsBuilder.setInsets(type, insets);
    }

    public static WindowInsetsAnimation.Bounds createBounds(Insets lowerBound, Insets upperBound) {
        return new WindowInsetsAnimation.Bounds(lowerBound, upperBound);
    }

    public static WindowInsetsAnimation createAnimation(int types, Interpolator interpolator,
                                                        long duration) {
        return new WindowInsetsAnimation(types, interpolator, duration);
    }

    /**
     * Passing a null package, pid 0 and a limit of 0 asks for the calling package's records, with
     * no pid filter and no count limit.
     */
    public static List getHistoricalExitReasons(ActivityManager manager) {
        return manager.getHistoricalProcessExitReasons(null, 0, 0);
    }
}
