/*
 * Animator listener that, at the end of a SheetLayout distance animation, clears the layout's
 * distanceAnimator and then runs an optional callback.
 */
package actionsheet;

import android.animation.Animator;
import kotlin.jvm.functions.Function0;

public final class CompletionListener implements Animator.AnimatorListener {
    public final SheetLayout owner;
    public final Function0 onEnd;

    public CompletionListener(SheetLayout sheetLayout, Function0 onEnd) {
        this.owner = sheetLayout;
        this.onEnd = onEnd;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Clearing first means the callback finds distanceAnimator already null; a null onEnd just
        // skips the second step.
        this.owner.distanceAnimator = null;
        Function0 onEnd = this.onEnd;
        if (onEnd != null) {
            onEnd.invoke();
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
