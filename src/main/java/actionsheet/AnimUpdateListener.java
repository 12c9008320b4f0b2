/*
 * Forwards each frame of a ValueAnimator to one of two static CircularProgressView helpers, chosen
 * by the mode given at construction.
 */
package actionsheet;

import android.animation.ValueAnimator;

public final class AnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final CircularProgressView target;

    public AnimUpdateListener(CircularProgressView circularProgressView, int mode) {
        this.mode = mode;
        this.target = circularProgressView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Mode 0 drives the start angle; every other value, not just 1, drives progress.
        int mode = this.mode;
        CircularProgressView circularProgressView = this.target;
        switch (mode) {
            case 0:
                CircularProgressView.updateStartAngleFromAnimator(circularProgressView, valueAnimator);
                return;
            default:
                CircularProgressView.updateProgressFromAnimator(circularProgressView, valueAnimator);
                return;
        }
    }
}
