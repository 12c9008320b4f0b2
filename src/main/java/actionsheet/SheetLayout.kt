/*
 * Hosts a bottom sheet that shows one child view at a time, the container of the last
 * ListController in a stack, and lays it out so its top edge sits bottomDistance pixels above the
 * layout's bottom. Vertical drags change bottomDistance directly, and a fast release starts a
 * decaying fling animation, while animateBottomDistance handles programmatic moves. Work that
 * needs measured sizes is queued in pendingLayouts and runs once, with the computed maximum
 * content height, during the next onMeasure. pushDetails and removeDetails change the stack, and
 * showCurrentDetails attaches the new top entry's container and queues its height update.
 */
package actionsheet

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.lifecycle.l0_2
import androidx.recyclerview.widget.RecyclerView
import app.actions.ActionLambda
import app.actions.BaseActivity
import app.boarding.MapBaseFragment
import app.ui.details.ListController
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.utils.LinearLayoutManagerTracking
import deferred.DeferredViewRunnable
import androidx.core.content.ContextCompat
import kotlin.math.abs
import kotlin.math.ln
import kotlin.math.min
import kotlin.math.pow
import app.utils.ViewUtils

class SheetLayout constructor(activity: MainActivity, val fragment: MapBaseFragment) : ViewGroup(activity) {
    /**
     * Where the latest animateBottomDistance call is heading; it is set before the animation
     * starts, so it can differ from bottomDistance mid-animation.
     */
    @JvmField var targetBottomDistance = 0
    /**
     * Visible sheet height in pixels, measured up from the bottom; onLayout puts the child's top
     * at measuredHeight minus this value, and setBottomDistance, onMeasure and the animators all
     * write it.
     */
    @JvmField var bottomDistance = 0
    /**
     * Height the content wants, recomputed in onMeasure; setBottomDistance and onMeasure cap
     * bottomDistance to it.
     */
    private var fullHeight = 0

    /**
     * Two minimum cell heights: the fallback collapse threshold in clampBottomDistance and the
     * smallest limit onMeasure accepts before falling back.
     */
    val minHeight = activity.resources.getDimensionPixelSize(R.dimen.recycler_cell_height_min) * 2

    private val dragHandle: Drawable = ContextCompat.getDrawable(activity, R.drawable.drag_horizontal)!!
    private val handleMargin = activity.resources.getDimensionPixelSize(R.dimen.default_margin_half)
    /**
     * A gesture counts as a drag only after moving this far from the down point.
     */
    private val touchSlop = ViewConfiguration.get(activity).scaledTouchSlop

    /**
     * The last entry is the controller being shown.
     */
    val stack = ArrayList<ListController>()
    @JvmField var distanceAnimator: ValueAnimator? = null

    /**
     * Size used at the last content measure; requestRelayout zeroes both so onMeasure remeasures
     * the child and recomputes fullHeight.
     */
    private var contentWidth = 0
    private var contentHeight = 0

    private var lastY = 0f

    var currentView: ViewGroup? = null
        private set

    var recyclerView: RecyclerView? = null
        private set

    var bottomBar: View? = null
        private set

    var currentDetails: ListController? = null

    var fullScreen = false
        set(value) {
            // Only a real change queues a relayout callback and forces a remeasure; in full screen
            // the child gets the whole height and touch handling is off.
            if (field != value) {
                field = value
                pendingLayouts.add(ActionLambda(this, 14, null))
                requestRelayout()
            }
        }

    init {
        setBackgroundColor(Color.argb(0, 255, 255, 255))
    }

    val currentObject get() = stack.lastOrNull()?.selection

    /**
     * Run once at the next onMeasure with the maximum content height; onMeasure swaps in a fresh
     * list before running them, so callbacks queued during the run wait for the following pass.
     */
    var pendingLayouts = mutableListOf<(Int) -> Unit>()

    /** The map screen's queue: each action runs once at the next layout pass, as a pending layout callback. */
    val pendingActions = PendingActions()

    inner class PendingActions {
        // Adapts a Runnable to the callback shape by ignoring the height argument.
        fun add(action: Runnable) = pendingLayouts.add { action.run() }
        fun add(action: (Int) -> Unit) = pendingLayouts.add(action)
    }

    fun requestUpdate() = requestRelayout()

    /**
     * Sets the target and cancels any running animation first, so two animators never write
     * bottomDistance at once. Equal endpoints call the listener straight away; otherwise a 200 ms
     * linear tween writes each frame unclamped (mode 0).
     */
    fun animateBottomDistance(from: Int, to: Int, listener: (() -> Unit)?) {
        targetBottomDistance = to
        distanceAnimator?.cancel()

        if (to == from) {
            listener?.invoke()
        } else {
            val animator = ValueAnimator.ofInt(from, to)
            animator.duration = 200
            animator.interpolator = LinearInterpolator()
            animator.addUpdateListener(SheetAnimatorListener(this, 0))
            animator.addListener(CompletionListener(this, listener))
            distanceAnimator = animator
            animator.start()
        }
    }

    /**
     * Below the action icon height, or minHeight when there is none, the sheet snaps back to that
     * height if the top stack entry is not selectable; otherwise, with no finger down, it
     * dismisses the current details and still returns the input. Example: minHeight 96, input 40,
     * a selectable top entry and no pointer calls removeDetails(true, null) and returns 40.
     */
    fun clampBottomDistance(bd: Int): Int {
        var bottomDistance = bd
        val actionIconSize = currentDetails?.actionIcon ?: minHeight
        if (bottomDistance < actionIconSize) {
            val details = stack.lastOrNull()

            if (details != null && !details.selectable) {
                bottomDistance = actionIconSize
            } else if (activePointerId == null) {
                removeDetails(true, null)
            }
        }

        return bottomDistance
    }

    /**
     * Returns false when nothing is current. Given a controller other than the current one, it
     * only drops every stack entry equal to it and returns whether any went. Otherwise it clears
     * the current details, notifies the fragment, collapses to DEFAULT_DISTANCE, then removes the
     * view and shows the new top of the stack.
     */
    fun removeDetails(animated: Boolean, details: ListController?): Boolean {
        val currentDetails = currentDetails ?: return false

        if (details != null && currentDetails != details) {
            return stack.removeAll { it == details }
        } else {
            this.currentDetails = null
            fragment.onMapCleared(animated)
            if (animated) {
                // Removing the view and showing the next entry wait for the collapse animation to
                // finish.
                animateBottomDistance(bottomDistance, DEFAULT_DISTANCE) { removeCurrentView(); showCurrentDetails(false) }
            } else {
                distanceAnimator?.cancel()
                distanceAnimator = null
                removeCurrentView()
                showCurrentDetails(false)
            }
            return true
        }
    }

    /**
     * removeDetails, under the name other callers use.
     */
    fun dismiss(animated: Boolean, details: ListController?) = removeDetails(animated, details)

    /**
     * The view on show, as the relayout callback queued by fullScreen and changeSelection names it.
     */
    val view: View? get() = currentView

    /**
     * That relayout callback: moves the sheet of the shown view to the newly measured distance.
     */
    fun update(view: View?, distance: Int, listener: (() -> Unit)?) {
        if (view != null) animateBottomDistance(bottomDistance, distance, listener)
    }

    /**
     * Pops the top controller only when its container is the view being removed, so a stack whose
     * top has already changed, as in pushDetails, keeps the new entry. Resetting fullScreen here
     * queues a relayout if it was on.
     */
    private fun removeCurrentView() {
        currentView?.let {
            if (stack.lastOrNull()?.container == it) {
                stack.lastOrNull()?.onPause()
                stack.removeAt(stack.size - 1)
            }
            removeView(it)
            currentView = null

            fullScreen = false
            bottomBar = null
            recyclerView = null
            bottomDistance = 0
        }
    }

    /**
     * Pointer that began a drag on the sheet; null means no finger is down, which
     * clampBottomDistance checks before dismissing.
     */
    private var activePointerId: Int? = null

    private var downY = 0f
    private var velocity = 0f
    private var lastEventTime = 0L
    private var dragging = false

    /**
     * Shared by the intercept and touch callbacks. It returns true only for a move of the tracked
     * pointer after it has passed the touch slop, so children keep taps. Every event except cancel
     * stops a running animation, so touching the sheet halts a fling.
     */
    fun handleTouch(event: MotionEvent): Boolean {
        if (fullScreen) return false

        if (event.actionMasked != MotionEvent.ACTION_CANCEL) {
            distanceAnimator?.let {
                it.cancel()
                distanceAnimator = null
            }
        }

        val time = System.nanoTime()

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val x = event.getX(0)
                val y = event.getY(0)

                currentView?.let {
                    val details = currentDetails

                    // A drag is tracked only when the down lands inside the shown child and a
                    // controller is current; the controller gets the point in child coordinates.
                    if (details != null &&
                        x >= it.left && x <= it.right &&
                        y >= it.top && y <= it.bottom) {

                        details.onSlide(x, y - it.top)

                        activePointerId = event.getPointerId(0)
                        lastY = y
                        downY = lastY
                        velocity = 0f
                        lastEventTime = time
                        dragging = false
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                for (i in 0 until event.pointerCount) {
                    val id = event.getPointerId(i)

                    if (id != activePointerId) continue

                    val y = event.getY(i)
                    // Positive when the finger moves up, which grows the sheet.
                    val pixelsMoved = lastY - y
                    lastY = y

                    if (abs(downY - y) >= touchSlop) {
                        dragging = true
                    }

                    // px/s
                    velocity = pixelsMoved / ((time - lastEventTime) / 1e9f)
                    lastEventTime = time

                    // Applied on every move, even before the slop is passed.
                    setBottomDistance(bottomDistance + pixelsMoved.toInt())

                    return dragging
                }
            }
            MotionEvent.ACTION_UP -> {
                val pointerId = activePointerId

                if (pointerId != null) {
                    activePointerId = null
                    // A touch that never passed the slop ends without settling or flinging.
                    if (!dragging) return false

                    // A fling needs the last move less than 100 ms before release and a speed
                    // above 400 px/s. Otherwise the current distance is re-applied; with the
                    // animator already cleared and the pointer null, clamping and possible
                    // dismissal run.
                    if (time - lastEventTime < 100e6 && abs(velocity) > 400) {
                        val pixelsMoved = velocity
                        distanceAnimator?.cancel()

                        // Time until the fling velocity decays to 5 px/s
                        val t = ln(abs(5.0 / pixelsMoved.toDouble())) / (ln(MIRA_FLING_DRAG_COEFFICIENT) * 1000.0)
                        // Guards against NaN or negative times. Example: 1000 px/s gives t ≈
                        // ln(0.005) / (ln(0.995) × 1000) ≈ 1.057, so about 1057 ms.
                        val duration = if (t.isNaN() || t < 0) {
                            0.0
                        } else {
                            t * 1000.0
                        }
                        // Total decay distance over the duration: with 1000 px/s and 1057 ms,
                        // 0.995^1057 ≈ 0.005, giving about 0.995 × 0.995 / 0.005 × 1 ≈ 198 px.
                        val endBottomDistance = bottomDistance +
                            ((1.0 - MIRA_FLING_DRAG_COEFFICIENT.pow(duration)) * MIRA_FLING_DRAG_COEFFICIENT /
                                (1.0 - MIRA_FLING_DRAG_COEFFICIENT) * pixelsMoved.toDouble() / 1000.0).toInt()
                        val inertiaAnimator = ValueAnimator.ofInt(bottomDistance, endBottomDistance)
                        inertiaAnimator.duration = duration.toLong()
                        inertiaAnimator.interpolator = LinearInterpolator()
                        // FlingEvaluator computes each frame from the start value and velocity
                        // only, ignoring the end value; endBottomDistance goes to
                        // BottomDistanceResetListener.
                        inertiaAnimator.setEvaluator(FlingEvaluator(pixelsMoved))
                        // Mode 1 clamps each frame, so a fling that falls below the threshold
                        // snaps back or dismisses while running.
                        inertiaAnimator.addUpdateListener(SheetAnimatorListener(this, 1))
                        inertiaAnimator.addListener(BottomDistanceResetListener(this, endBottomDistance))
                        distanceAnimator = inertiaAnimator
                        inertiaAnimator.start()

                    } else {
                        setBottomDistance(bottomDistance)
                    }
                }
            }
        }

        return false
    }

    companion object {
        /**
         * Fraction of fling velocity kept per millisecond: after n ms the speed is v × 0.995^n.
         */
        const val MIRA_FLING_DRAG_COEFFICIENT = 0.995

        const val DEFAULT_DISTANCE = 0

        @JvmStatic
        fun attachToActivity(view: SheetLayout) {
            val fragment = view.fragment
            val activity = fragment.activity as? BaseActivity

            if (activity != null) {
                val callback = DeferredViewRunnable(fragment, view, view, 5)

                (activity.application as GalileoApp).handler.postDelayed(callback, 0)
                fragment.pendingCallbacks[view] = callback
            }
        }
    }

    override fun onDrawForeground(canvas: Canvas) {
        if (fullScreen || currentView == null) return

        // The handle is drawn one handle height below the child's top and is horizontally centred
        // when the layout's own left is 0.
        val dragHandleLeft = (width - dragHandle.intrinsicWidth) / 2
        val dragHandleTop = currentView!!.top + dragHandle.intrinsicHeight
        val dragHandleRight = left + dragHandleLeft
        val dragHandleBottom = dragHandleTop

        dragHandle.setBounds(
            left + dragHandleLeft,
            dragHandleTop,
            dragHandleRight + dragHandle.intrinsicWidth,
            dragHandleBottom + dragHandle.intrinsicHeight)
        dragHandle.draw(canvas)
    }

    /**
     * Saves the outgoing controller's distance in its position before the stack changes. Mode 1
     * pauses and clears the whole stack, mode 2 removes entries matching the CollapseIfExpanded
     * predicate, and other modes keep it. With a view showing, the new top is shown after
     * removeDetails takes the old view down; otherwise it is shown at once.
     */
    fun pushDetails(details: ListController, mode: Int, animated: Boolean) {
        currentDetails?.let {
            it.position = bottomDistance
        }

        when (mode) {
            1 -> {
                stack.forEach { it.onPause() }
                stack.clear()
            }
            2 -> {
                stack.removeAll(CollapseIfExpanded.INSTANCE as (ListController) -> Boolean)
            }
        }

        stack.add(details)

        if (currentView != null) {
            removeDetails(animated, null)
        } else {
            showCurrentDetails(animated)
        }
    }

    /**
     * With an empty stack this only shows the fragment toolbar. Otherwise the top entry becomes
     * current, its container replaces all children after leaving any old parent, and a
     * BottomDistanceUpdater is queued for the next measure; firstAttach records whether the
     * controller had no bottom drawer before attachBottomDrawer.
     */
    private fun showCurrentDetails(animated: Boolean) {
        val details = stack.lastOrNull()
        if (details == null) {
            fragment.showToolbar(true)
            return
        }

        val firstAttach = details.bottomDrawer == null
        currentDetails = details

        details.let {
            // Zeroing the cached size forces onMeasure to remeasure the new child.
            contentWidth = 0
            contentHeight = 0
            removeAllViews()
            fragment.refreshSelection()
            it.attachBottomDrawer(this)

            val view = it.container

            currentView = view
            (view.parent as? ViewGroup)?.removeView(view)
            ViewUtils.applyBottomInsets(view)
            addView(view)

            recyclerView = view.findViewById(R.id.recyclerView)
            bottomBar = view.findViewById(R.id.bottomBar)

            pendingLayouts.add(BottomDistanceUpdater(it, animated, this, firstAttach) as (Int) -> Unit)
        }
    }

    fun requestRelayout() {
        contentWidth = 0
        contentHeight = 0
        requestLayout()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return handleTouch(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return handleTouch(ev)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {

        currentView?.let {
            val mappedYOffsetPx = fragment.toolbar?.let { toolbar ->
                if (toolbar.visibility == View.VISIBLE) {
                    // The toolbar's bottom edge includes its translation.
                    val toolbarTop = toolbar.translationY.toInt()
                    toolbar.height + toolbarTop
                } else {
                    0
                }
            } ?: 0

            val bottomEdge = measuredHeight - bottomDistance

            // The child's top never goes above the visible toolbar's bottom, and its height is
            // bottomDistance capped at measuredHeight. Example: measuredHeight 1000,
            // bottomDistance 1200 and toolbar bottom 150 give top 150 and bottom 1150.
            val overlayTop = bottomEdge.coerceAtLeast(mappedYOffsetPx)
            val overlayBottom = min(bottomDistance, measuredHeight) + overlayTop

            it.layout(0, overlayTop, measuredWidth, overlayBottom)
        }
    }

    /**
     * Takes the full size minus bottom padding. fullHeight is recomputed only when the size
     * differs from the cached one; then pending callbacks receive the maximum content height;
     * finally the child is measured exactly at the available height in full screen, or at
     * bottomDistance capped to it otherwise.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)

        var h = MeasureSpec.getSize(heightMeasureSpec) - paddingBottom

        setMeasuredDimension(w, h)

        val view = currentView ?: return

        val currentListController = currentDetails

        if (contentWidth != w || contentHeight != h) {
            contentHeight = h
            contentWidth = w

            // In full screen the content height is the whole available height; otherwise it is the
            // child's AT_MOST height, raised to secondaryIcon when that is larger.
            val desiredFullWidth = if (fullScreen) {
                h
            } else {
                view.measure(
                    MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.AT_MOST))

                currentListController?.secondaryIcon?.let {
                    maxOf(view.measuredHeight, it)
                } ?: view.measuredHeight
            }

            fullHeight = desiredFullWidth

            currentListController?.let {
                // Without swipe, fullHeight is stretched to the current distance so the cap below
                // does not pull the sheet down.
                if (!it.isSwipeEnabled()) {
                    if (fullHeight < bottomDistance) {
                        fullHeight = bottomDistance
                    }
                }
            }

            if (bottomDistance > fullHeight) {
                bottomDistance = fullHeight
            }
        }

        // From here h excludes a visible toolbar, so the limits and the final child height leave
        // room for it.
        fragment.toolbar?.let {
            if (it.visibility == View.VISIBLE) {
                h -= it.height
            }
        }

        val recyclerView = recyclerView
        if (pendingLayouts.isNotEmpty()) {

            val maxContentHeight = if (fullScreen) {
                // Fill screen when in fullscreen mode
                h
            } else {
                var limitedHeight = currentListController?.let {
                    // In swipe mode the limit is the bottom of the last attached row with adapter
                    // position below maxItems, plus padding, bottom bar and handle margin, capped
                    // at swipeThreshold of h. Example: h 1000, threshold 0.5, padding 40 and rows
                    // ending at 300 give 300 + 40 + 8 = 348 with a handle margin of 8; rows ending
                    // at 600 give 648, capped to 500.
                    val maxScreenHeight = (h * it.swipeThreshold).toInt()

                    if (!it.isSwipeEnabled()) {
                        min(fullHeight, maxScreenHeight)
                    } else if (recyclerView != null) {
                        val padding = it.padding + (bottomBar?.measuredHeight ?: 0)
                        val lastChild = recyclerView.childCount
                        val upperMaxItems = it.maxItems

                        var bottomMargin = padding

                        // Bottom of the last visible item within the allowed item count
                        for (i in 0 until lastChild) {
                            val childView = recyclerView.getChildAt(i)
                            val viewHolder = recyclerView.getChildViewHolder(childView)
                            // A row whose binding position is unknown counts as -1 and passes the
                            // maxItems check for any positive maxItems.
                            val viewHolderPosition = viewHolder?.bindingAdapterPosition ?: -1

                            if (viewHolderPosition < upperMaxItems) {
                                bottomMargin = padding + childView.bottom + handleMargin
                            }
                        }

                        if (bottomMargin > maxScreenHeight) {
                            maxScreenHeight
                        } else {
                            bottomMargin
                        }
                    } else {
                        0
                    }
                } ?: 0

                // A limit below minHeight falls back to fullHeight capped at half the height; h
                // 1000 and fullHeight 700 give 500.
                if (limitedHeight < minHeight) {
                    limitedHeight = fullHeight
                    val screenHeight = h / 2
                    if (limitedHeight > screenHeight) {
                        limitedHeight = screenHeight
                    }
                }

                limitedHeight
            }

            // Swapping before running lets callbacks queue new work without it running in this
            // pass.
            val callbacks = pendingLayouts
            pendingLayouts = mutableListOf()

            callbacks.forEach { it(maxContentHeight) }
        }

        if (fullScreen) {
            view.measure(
                MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY))
        } else {
            // keep content scroll
            var overflowDistance = bottomDistance - h
            if (overflowDistance < 0) overflowDistance = 0

            val layoutManager = recyclerView?.layoutManager as? LinearLayoutManagerTracking

            if (recyclerView != null && layoutManager != null) {
                // At or below the available height the list returns to its top.
                if (overflowDistance == 0) {
                    recyclerView.scrollToPosition(0)
                    layoutManager.scrollOffset = 0
                } else {
                    // Scrolls by the gap between the wanted and tracked offset; with overflow 120,
                    // offset 0 and a list that scrolls only 80, bottomDistance drops by 40.
                    var scrollDelta = overflowDistance - layoutManager.scrollOffset

                    if (scrollDelta != 0) {
                        recyclerView.scrollBy(0, scrollDelta)

                        scrollDelta = overflowDistance - layoutManager.scrollOffset

                        if (scrollDelta > 0) {
                            /*
                             * Give back the part of the scroll the list could not take
                             */

                            bottomDistance -= scrollDelta
                        }
                    }
                }
            }

            // The child is never measured taller than the available height.
            if (bottomDistance > h) {
                overflowDistance = h
            } else {
                overflowDistance = bottomDistance
            }

            view.measure(
                MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(overflowDistance, MeasureSpec.EXACTLY))
        }
    }

    /**
     * Apply bottom distance within top and bottom of the layout
     */
    fun setBottomDistance(distance: Int) {
        // Negative values become 0. Clamping, and possible dismissal, run only when no animator is
        // set, since animators choose clamping through their listener mode. The cap at fullHeight
        // applies only when the content is shorter than the layout.
        bottomDistance = distance

        if (bottomDistance < 0) bottomDistance = 0
        if (distanceAnimator == null) {
            bottomDistance = clampBottomDistance(bottomDistance)
        }

        if (fullHeight < measuredHeight && bottomDistance > fullHeight) {
            bottomDistance = fullHeight
        }

        requestLayout()
    }
}
