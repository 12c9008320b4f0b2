package actionsheet

import android.animation.TypeEvaluator
import kotlin.math.pow

/**
 * Offset reached by a decaying fling at the given animation fraction, added to the start value.
 */
class FlingEvaluator(private val initialVelocity: Float) : TypeEvaluator<Any> {
    /**
     * Sums a per-millisecond decay of velocity/1000 px; fraction 1 always counts as 1000 ms, and
     * endValue is ignored.
     */
    override fun evaluate(fraction: Float, startValue: Any?, endValue: Any?): Any {
        val dragCoefficient = SheetLayout.MIRA_FLING_DRAG_COEFFICIENT
        val initialVelocity = initialVelocity.toDouble()

        val milliseconds = fraction * 1000.0
        val result = (startValue as Int) +
            ((1.0 - dragCoefficient.pow(milliseconds)) * dragCoefficient / (1.0 - dragCoefficient) * initialVelocity / 1000.0).toInt()
        return result
    }
}
