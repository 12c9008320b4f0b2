/*
 * Animator listener that, when a SheetLayout's distance animation ends, clears the layout's
 * distanceAnimator and sets its bottom distance to the stored end value.
 */
package actionsheet;

import android.animation.Animator;

public final class BottomDistanceResetListener implements Animator.AnimatorListener {
    public final SheetLayout owner;
    public final int bottomDistance;

    public BottomDistanceResetListener(SheetLayout sheetLayout, int bottomDistance) {
        this.owner = sheetLayout;
        this.bottomDistance = bottomDistance;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    /**
     * Android also calls onAnimationEnd after a cancel, so a cancelled animation still lands on
     * bottomDistance.
     */
    @Override
    public final void onAnimationEnd(Animator animator) {
        SheetLayout sheetLayout = this.owner;
        sheetLayout.distanceAnimator = null;
        sheetLayout.setBottomDistance(this.bottomDistance);
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
