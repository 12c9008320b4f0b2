/*
 * Draws a fixed-size circular progress ring: a full background ring, a rounded pause square in the
 * middle, and an accent arc driven by the progress value. A finite progress draws a clockwise arc
 * from twelve o'clock covering progress × 360 degrees, capped at a full circle, while NaN switches
 * to an indeterminate mode that draws a 324-degree arc rotated by startAngle. setProgressAnimated
 * is the public entry point and starts a ValueAnimator for either mode. The companion helpers let
 * animator listeners write into setProgress or setStartAngle, each of which invalidates the view
 * so onDraw repaints. onMeasure fills both bounds rectangles, so drawing depends on it having run.
 */
package actionsheet

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import com.garvobex.galileo.R
import androidx.core.content.ContextCompat

class CircularProgressView(context: Context) : View(context) {

    /**
     * The one animator that may be running; setProgressAnimated cancels it before storing a
     * replacement.
     */
    private var progressAnimator: ValueAnimator? = null
    /**
     * NaN means indeterminate; finite values act as a fraction, where 1 or more draws a full ring.
     */
    private var progress = 0f
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val pausePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Side length in pixels used for both measured width and height; the ring and the pause square
     * sit inside this square.
     */
    private val circleSize = context.resources.getDimensionPixelSize(R.dimen.circle_progress_size)
    private val strokeWidth = context.resources.getDimensionPixelSize(R.dimen.circle_progress_width)
    private val pauseSize = context.resources.getDimensionPixelSize(R.dimen.circle_progress_pause_size)
    private val pauseRadius = context.resources.getDimensionPixelSize(R.dimen.circle_progress_pause_radius)

    private val arcBounds = RectF()
    private val pauseBounds = RectF()
    /**
     * Rotation of the indeterminate arc in degrees; -90 puts its start at twelve o'clock because
     * Canvas angles run clockwise from three o'clock.
     */
    private var startAngle = -90f

    init {
        backgroundPaint.color = ContextCompat.getColor(context, R.color.accessory)
        backgroundPaint.style = Paint.Style.STROKE
        backgroundPaint.strokeWidth = strokeWidth.toFloat()

        progressPaint.color = ContextCompat.getColor(context, R.color.accent_color)
        progressPaint.style = Paint.Style.STROKE
        progressPaint.strokeWidth = strokeWidth.toFloat()

        pausePaint.color = ContextCompat.getColor(context, R.color.accent_color)
        pausePaint.style = Paint.Style.FILL
    }

    private fun setProgress(f: Float) {
        progress = f
        invalidate()
    }

    private fun setStartAngle(a: Float) {
        startAngle = a
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawOval(arcBounds, backgroundPaint)

        // The pause square appears only for finite progress, so it is hidden while spinning and
        // for infinite values.
        if (!progress.isInfinite() and !progress.isNaN()) {
            canvas.drawRoundRect(pauseBounds, pauseRadius.toFloat(), pauseRadius.toFloat(), pausePaint)
        }

        if (progress.isNaN()) {
            // 324 degrees leaves a 36-degree gap, so the rotation driven by startAngle stays
            // visible.
            canvas.drawArc(arcBounds, startAngle, 324f, false, progressPaint)
        } else {
            // Example: progress 0.25 sweeps 90 degrees, from the top to three o'clock; 1.5 is
            // capped to 360.
            canvas.drawArc(arcBounds, -90f, 360f * minOf(progress, 1f), false, progressPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The stroke is centred on the path, so insetting by half of it keeps the ring inside the
        // view; with circleSize 48 and stroke 4 the bounds run 2..46. Integer division means a
        // stroke of 5 insets by 2.
        val left = strokeWidth / 2 + 0f
        val top = strokeWidth / 2 + 0f
        arcBounds.set(
            left,
            top,
            circleSize.toFloat() - strokeWidth / 2,
            circleSize.toFloat() - strokeWidth / 2)

        // Centres the pause square: circleSize 48 and pauseSize 16 give 16..32 on both axes.
        pauseBounds.set(
            (circleSize - pauseSize) / 2f,
            (circleSize - pauseSize) / 2f,
            pauseSize + (circleSize - pauseSize) / 2f,
            pauseSize + (circleSize - pauseSize) / 2f)

        // The measure specs are ignored; the view is always circleSize square.
        setMeasuredDimension(
            circleSize,
            circleSize)
    }

    fun setProgressAnimated(progress: Float) {
        // Equal values do nothing. Because NaN != NaN, a repeated NaN request still passes this
        // test and relies on the inner check.
        if (this.progress != progress) {
            var animator: ValueAnimator

            if (progress.isNaN()) {
                // The spinner starts when coming from a finite value, or when already NaN with no
                // started animator; a NaN request while the spinner runs returns without touching
                // it.
                if (!this.progress.isNaN() || progressAnimator?.isStarted != true) {
                    setProgress(Float.NaN)
                    // One full turn from -90 to 270 every second, repeating until a later call
                    // cancels it.
                    animator = ValueAnimator.ofFloat(-90f, 270f)
                    animator.duration = 1000
                    animator.repeatCount = ValueAnimator.INFINITE
                    animator.addUpdateListener(AnimUpdateListener(this, 0))

                } else {
                    return
                }
            } else {
                // Leaving indeterminate mode restarts from 0, so the tween below starts from a
                // number rather than NaN.
                if (this.progress.isNaN()) {
                    setProgress(0f)
                }

                animator = ValueAnimator.ofFloat(this.progress, progress)
                animator.duration = 200
                animator.addUpdateListener(AnimUpdateListener(this, 1))
            }

            // Cancelling first ensures only the new animator writes to the view.
            progressAnimator?.let {
                it.cancel()
            }
            progressAnimator = animator
            animator.start()
        }
    }

    companion object {
        @JvmStatic
        fun updateProgressFromAnimator(progressView: CircularProgressView, animation: ValueAnimator) {
            // animatedValue must be a Float, as produced by ofFloat; any other type throws
            // ClassCastException.
            progressView.setProgress(animation.animatedValue as Float)
        }

        @JvmStatic
        fun updateStartAngleFromAnimator(progressView: CircularProgressView, animation: ValueAnimator) {
            progressView.setStartAngle(animation.animatedValue as Float)
        }
    }
}
