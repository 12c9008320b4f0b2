/*
 * Feeds each frame of an integer ValueAnimator into SheetLayout.setBottomDistance; mode 0 passes
 * the value unchanged, and any other mode runs it through clampBottomDistance first.
 */
package actionsheet

import android.animation.ValueAnimator

class SheetAnimatorListener(
    val owner: SheetLayout,
    val mode: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0 -> owner.setBottomDistance(animation.animatedValue as Int)
            else -> owner.setBottomDistance(owner.clampBottomDistance(animation.animatedValue as Int))
        }
    }
}
