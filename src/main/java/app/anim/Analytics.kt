package app.anim

import android.view.View

/**
 * The slide animations of the screens' bars (the toolbar, the selection bottom bar), under the
 * name their callers use.
 */
object Analytics {
    /** Slides view to translationY value, then runs onEnd. */
    @JvmStatic
    fun animateTo(view: View, value: Float, onEnd: (() -> Any?)?) {
        view.animate().translationY(value).withEndAction { onEnd?.invoke() }.start()
    }

    @JvmStatic
    fun animateTranslationY(view: View, value: Float, onEnd: (() -> Any?)?) = animateTo(view, value, onEnd)
}
