/*
 * Adapts an Animator listener so that a Kotlin function runs when the animation ends, while start,
 * repeat and cancel events do nothing.
 */
package app.map;

import android.animation.Animator;
import kotlin.jvm.functions.Function0;

public final class AnimationCallback implements Animator.AnimatorListener {
    public final int mode;
    public final Function0 callback;

    public AnimationCallback(Function0 callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        // On Android a cancelled animation also reports end after cancel, so the callback still
        // runs when the animation is cancelled.
        this.callback.invoke();
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
    }
}
