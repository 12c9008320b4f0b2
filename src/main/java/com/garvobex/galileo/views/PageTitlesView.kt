/*
 * Shows a horizontal strip of title labels that slides so that a fractional position sits centred,
 * with the nearest whole index drawn bold. position is the shared state. setPosition clamps and
 * restyles, then animates or sets the value, and each change requests a layout in which onLayout
 * places the labels. Dragging turns finger movement into a new position through segment widths;
 * releasing snaps to the nearest title and reports it, and a tap selects the label under the
 * finger.
 */
package com.garvobex.galileo.views

import actionsheet.OnPositionChangeListener
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.TextView
import app.ui.details.SearchBottomPanel
import com.garvobex.galileo.R
import app.utils.ViewUtils
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.roundToInt
import androidx.core.content.ContextCompat

@SuppressLint("ClickableViewAccessibility")
class PageTitlesView(context: Context, attributeSet: AttributeSet?) : ViewGroup(context, attributeSet) {

    companion object {
        private val INITIAL_POSITION: Float = 0f
    }

    private var positionAnimator: ValueAnimator? = null
    var onPositionChange: OnPositionChangeListener? = null
    /**
     * Labels are added or removed at the end to match the new count, then retitled; assigning an
     * equal list does nothing.
     */
    var titles: List<String> = emptyList()
        set(value) {
            if (field == value) {
                return
            }
            field = value

            val textSize = context.resources.getDimension(R.dimen.font_size_primary)
            while (childCount < titles.size) {
                val titleLabel = TextView(context).apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                    gravity = Gravity.CENTER
                    setPadding(halfMargin, 0, halfMargin, 0)
                }
                addView(titleLabel)
            }
            while (childCount > titles.size) {
                removeView(getChildAt(childCount - 1))
            }

            for (i in 0 until childCount) {
                val titleLabel = getChildAt(i) as TextView
                titleLabel.text = titles[i]
            }

            // NaN equals nothing, so the guard in setPosition cannot skip restyling the new
            // labels. It also prevents an animation from the old position.
            position = Float.NaN
            setPosition(INITIAL_POSITION, false)
        }

    private val unselectedColor = ContextCompat.getColor(context, R.color.secondary_text)
    private val selectedColor = ContextCompat.getColor(context, R.color.primary_text)
    private val halfMargin = context.resources.getDimensionPixelSize(R.dimen.default_margin_half)

    private var position: Float = 0f

    /** Selects the title at index. */
    fun setPosition(index: Int, animated: Boolean) = setPosition(index.toFloat(), animated)

    /**
     * Clamps x to 0..size - 1, or to 0 when there are no titles. Example with three titles: 2.7
     * becomes 2 and -0.4 becomes 0, while 1.5 rounds to 2 for the bold style.
     */
    fun setPosition(x: Float, animated: Boolean) {
        val newPosition = x.coerceIn(0f, (titles.size - 1).coerceAtLeast(0).toFloat())
        if (position == newPosition) {
            return
        }
        val previousPosition = position
        val selectedPosition = newPosition.roundToInt()
        for (i in 0 until childCount) {
            val titleLabel = getChildAt(i) as TextView
            if (i == selectedPosition) {
                titleLabel.setTextColor(selectedColor)
                titleLabel.setTypeface(null, Typeface.BOLD)
            } else {
                titleLabel.setTextColor(unselectedColor)
                titleLabel.setTypeface(null, Typeface.NORMAL)
            }
        }

        // Animates only from a finite previous value. Each frame writes position and requests a
        // layout without restyling, and cancelling the earlier animator stops it from also writing
        // position.
        if (animated && !previousPosition.isInfinite() && !previousPosition.isNaN()) {
            positionAnimator?.cancel()
            positionAnimator = ValueAnimator.ofFloat(previousPosition, newPosition).apply {
                duration = 200L
                addUpdateListener { animation ->
                    position = animation.animatedValue as Float
                    requestLayout()
                }
                start()
            }
            return
        }
        positionAnimator?.cancel()
        position = newPosition
        requestLayout()
    }

    private var touchX = 0f
    private var dragging = false
    private var activePointerId: Int? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * Returns the pixel distance between the centres of labels position - 1 and position, the mean
     * of their widths; example: 100 and 60 give 80. Ends use one label's width. Expects at least
     * one child.
     */
    private fun getSegmentWidth(position: Int): Int {
        return when {
            position <= 0 -> getChildAt(0).measuredWidth
            position >= childCount -> getChildAt(childCount - 1).measuredWidth
            else -> (getChildAt(position - 1).measuredWidth + getChildAt(position).measuredWidth) / 2
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (titles.isEmpty()) {
            return
        }
        if (position.isNaN() || position.isInfinite()) {
            return
        }

        val insertedWidth = b - t
        val selectedPosition = position.roundToInt().coerceAtMost(titles.size - 1)
        val childProgress = position - selectedPosition

        // The selected title is centred and shifted by the scroll progress towards its neighbour
        val titleLabel = getChildAt(selectedPosition)
        // Example: width 400, a 100 px selected label and position 1.25 give index 1 with progress
        // 0.25; with getSegmentWidth(2) = 80 the label starts at 150 - 20 = 130. At 1.75, index 2
        // with progress -0.25 shifts it right.
        val mainX = (r - l - titleLabel.measuredWidth) / 2 - childProgress * getSegmentWidth(
            if (childProgress > 0) selectedPosition + 1 else selectedPosition
        )
        var childX = mainX.roundToInt()
        var nextX = childX + titleLabel.measuredWidth
        titleLabel.layout(childX, 0, nextX, insertedWidth)

        // Later labels are packed edge to edge to the right, and earlier ones to the left.
        for (i in selectedPosition + 1 until childCount) {
            val childLabel = getChildAt(i) as TextView
            childLabel.layout(nextX, 0, nextX + childLabel.measuredWidth, insertedWidth)
            nextX += childLabel.measuredWidth
        }

        for (i in selectedPosition - 1 downTo 0) {
            val childLabel = getChildAt(i) as TextView
            childX -= childLabel.measuredWidth
            childLabel.layout(childX, 0, childX + childLabel.measuredWidth, insertedWidth)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val reducedWidth = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        val reducedHeight = getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)

        for (i in 0 until childCount) {
            val childLabel = getChildAt(i) as TextView
            // A width spec of 0 is UNSPECIFIED, so each label takes its natural width, which
            // segment widths rely on; the height is forced to this view's height.
            childLabel.measure(0, MeasureSpec.makeMeasureSpec(reducedHeight, MeasureSpec.EXACTLY))
        }
        setMeasuredDimension(reducedWidth, reducedHeight)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // Claiming the down event makes the view receive the later move and up events; only
            // the first pointer is tracked.
            MotionEvent.ACTION_DOWN -> {
                dragging = false
                activePointerId = event.getPointerId(0)
                touchX = event.getX(0)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                for (i in 0 until event.pointerCount) {
                    if (activePointerId?.let { it == event.getPointerId(i) } == true) {
                        val nextX = event.getX(i)
                        val movement = touchX - nextX
                        // Until a drag starts, touchX stays at the down point, so the slop is
                        // measured from there.
                        if (abs(movement) > touchSlop) {
                            dragging = true
                        }
                        if (dragging) {
                            touchX = nextX
                            // Convert the current position into a pixel offset, apply the movement and convert back
                            val currentPosition = when {
                                position < 0 -> position * getSegmentWidth(0)
                                else -> {
                                    val initialLength = floor(position).toInt()
                                    var previousUnits = 0f
                                    for (index in 0 until initialLength) {
                                        previousUnits += getSegmentWidth(index + 1)
                                    }
                                    previousUnits + (position - initialLength) * getSegmentWidth(initialLength + 1)
                                }
                            }
                            var localDistance = currentPosition + movement
                            if (localDistance < 0) {
                                setPosition(localDistance / getSegmentWidth(0), false)
                            } else {
                                var unitPosition = 0f
                                var segmentWidth = getSegmentWidth(1)
                                // Beyond the last title, getSegmentWidth keeps returning the last
                                // label's width, and setPosition clamps the result.
                                while (localDistance > segmentWidth) {
                                    unitPosition++
                                    localDistance -= segmentWidth
                                    segmentWidth = getSegmentWidth(unitPosition.toInt() + 1)
                                }
                                setPosition(localDistance / segmentWidth + unitPosition, false)
                            }
                        }
                        return true
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                activePointerId = null
                if (dragging) {
                    val selectedPosition = position.roundToInt()
                    setPosition(selectedPosition.toFloat(), true)
                    // The listener is cast to SearchBottomPanel, so any other implementation
                    // throws ClassCastException.
                    onPositionChange?.let { (it as SearchBottomPanel).selectCategory(selectedPosition) }
                } else if (event.actionMasked == MotionEvent.ACTION_UP) {
                    for (i in 0 until childCount) {
                        val titleLabel = getChildAt(i) as TextView
                        // touchX is still the down point here, and a point exactly on a label
                        // boundary selects nothing. A cancel without a drag changes nothing.
                        if (titleLabel.left < touchX && titleLabel.right > touchX) {
                            setPosition(i.toFloat(), true)
                            onPositionChange?.let { (it as SearchBottomPanel).selectCategory(i) }
                        }
                    }
                }
                return true
            }
        }
        // Other actions, and moves from an untracked pointer, fall through to the default
        // handling.
        return super.onTouchEvent(event)
    }
}
