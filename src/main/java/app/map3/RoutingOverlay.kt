/*
 * Drives the on-map navigation panel shown while a route is followed. It inflates a MotionLayout
 * panel, binds its buttons, and keeps the speedometer, maneuver arrows, street name, route totals
 * and next-target row in step with the controller's route params, status and session. Lifecycle
 * callbacks and numbered events through onMessage feed showRoute, updateManeuver and updateCamera,
 * while the map gesture hooks open quick-action popups or switch routes in visit-places routes.
 * followEnabled is the shared camera-follow flag: an input-mode change clears it, and the location
 * button or back sets it again. updateCamera and accept only move the camera while it is set, and
 * most methods return early until inflateViews has bound views.
 */
package app.map3

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Build
import android.os.RemoteException
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView

import androidx.activity.DispatchRunnable as d_2
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.lifecycle.l0_2

import app.account.DatabaseHelper
import app.map3.RouteChangedListener as ErrorEmitter
import app.actions.CallbackDispatcher
import app.actions.DeferredActionTask
import actionsheet.ActionPopup
import actionsheet.QuickActionItem
import actionsheet.SheetButton
import app.analytics.Analytics as AnalyticsTracker
import binding.ViewBinder
import app.utils.DialogUtils
import app.format.FormattedValue
import app.boarding.InputMode
import kotlin.jvm.internal.Ref.FloatRef
import kotlin.jvm.internal.Ref.ObjectRef
import app.location.NavigationRoute
import app.location.RouteMode
import app.location.RoutePoint
import app.location.MapRegion as RouteSession
import app.location.RouteSession as RouteStatus
import app.map.Settings as AppSettings
import app.map.MapColor
import app.map.MapIcons
import app.map.OnFloatValue
import app.map.SpeedUnit
import app.map.TrackStyles
import app.map.UnitFormatter
import overlay.OverlayViews
import com.garvobex.galileo.utils.layers
import app.analytics.Analytics.unitLabel as speedUnitLabel

import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.models.ModelTrack
import com.garvobex.galileo.utils.Common
import com.garvobex.galileo.views.RouteStats

import globus.glmap.GLMapBBox
import globus.glmap.GLMapGesturesDetector
import globus.glmap.GLMapTrackData
import globus.glmap.GLMapVectorObject
import globus.glmap.GLMapViewRenderer
import globus.glmap.MapGeoPoint
import globus.glmap.MapPoint

import app.utils.ViewUtils

import kotlin.math.abs
import kotlin.math.roundToInt
import androidx.core.content.ContextCompat

/**
 * Gets the MapGestureHandler hooks plus clicks, long clicks, raw touches on the panel and compass
 * headings through OnFloatValue.accept; halfVisible picks the panel's first transition.
 */
class RoutingOverlay(mapFragment: MapFragment, halfVisible: Boolean) : MapGestureHandler(mapFragment), View.OnClickListener, View.OnLongClickListener, OnFloatValue, View.OnTouchListener, GestureDetector.OnGestureListener {
    /**
     * Bound panel views, null until inflateViews succeeds; every update method returns early while
     * it is null.
     */
    var views: OverlayViews? = null
    /**
     * Popup menu opened under the TTS button by event 16 and dismissed on attach.
     */
    var menu: PopupMenu? = null

    /**
     * Route point last shown in the target row; updateManeuver compares it with session.extra so
     * the icon and name are rebuilt only when the target changes. It resets to null on each
     * inflate and whenever the target row is hidden.
     */
    var currentTarget: RoutePoint? = null
    /**
     * Quick-action popup currently on the map; each new popup dismisses the previous one first,
     * and onHide dismisses it.
     */
    var popup: ActionPopup? = null

    /**
     * Set on every ACTION_DOWN and kept for the rest of that gesture: true when the touch began
     * inside the slider.
     */
    var touchInside = false
    /**
     * Fed only touches that started on the slider; its single tap toggles the panel.
     */
    val gestureDetector: GestureDetector

    var followEnabled = true
    /**
     * Set in onPause: 1 when no heading listener was registered, 0 when one was.
     */
    @JvmField
    var state: Int = 1

    /**
     * Reused for every slider hit test so no Rect is allocated per touch.
     */
    val hitRect = Rect()

    init {
        // The detector reports to this overlay's OnGestureListener methods below.
        gestureDetector = GestureDetector(mapFragment.activity, this)
        inflateViews(halfVisible)
    }

    /**
     * Clears the fragment's track overlay, closes the TTS menu and switches the panel to the hide
     * transition.
     */
    override fun onAttach() {
        mapFragment.clearTrackOverlay()
        menu?.dismiss()
        motionLayout?.setTransition(R.id.hide)
    }

    /**
     * Turns follow mode back on, animates the camera to the user and hides the location button; it
     * always returns true, so the back press is consumed.
     */
    override fun handleBack(activity: MainActivity): Boolean {
        followEnabled = true
        updateCamera(activity, true)
        updateFollowButton()
        return true
    }

    /**
     * Toggles the panel: at full progress it runs back to the start state, at any lower progress
     * it runs to the end. A single tap on the slider comes here too.
     */
    override fun onDetach() {
        val views = views ?: return

        val root = views.root
        if (root.progress >= 1.0f) {
            root.transitionToStart()
        } else {
            root.transitionToEnd()
        }
    }

    /**
     * Only in visit-places routes, opens the point menu with bookmark actions at the map point
     * under x, y; in any other mode it returns false and the event is not handled here.
     */
    override fun onFling2(detector: GLMapGesturesDetector, x: Float, y: Float): Boolean {
        val mapFragment = mapFragment
        val activity = mapFragment.activity as? MainActivity

        if (activity?.mainController?.routeStatus?.params?.kind != RouteMode.VisitPlaces) {
            return false
        }

        val helper = mapFragment.mapViewHelper ?: return false
        val location = helper.mapPointAt(x, y)
        return showPointMenu(location, null, true)
    }

    /**
     * Resolves a tap in visit-places routes in this order: a route waypoint (only when the route
     * has more than two places), then a single nearby marker, then a route line under the point.
     * Returns true when one of them handled it.
     */
    override fun onScroll2(x: Float, y: Float): Boolean {
        val mapFragment = mapFragment
        val helper = mapFragment.mapViewHelper ?: return false
        val activity = mapFragment.activity as? MainActivity ?: return false

        if (activity.mainController.routeStatus?.params?.kind != RouteMode.VisitPlaces) {
            return false
        }
        val coordinate = helper.mapPointAt(x, y)

        // The old popup goes first so at most one quick-action popup is open.
        popup?.dismiss()
        popup = null

        val routeParams = activity.mainController.routeParams
        val mapView = helper.renderer
        // Waypoint removal is offered only with more than two places; e.g. with 3 places, a tap
        // near one opens a popup with a single delete action, id 2.
        if (routeParams != null && routeParams.placeCount > 2) {
            val waypoint = routeParams.findPointNear(coordinate, mapView)
            if (waypoint != null) {
                // The waypoint's latitude and longitude go to internal map coordinates and then to
                // screen pixels, so the popup sits on the marker.
                val location = mapView.convertInternalToDisplay(MapPoint.CreateFromGeoCoordinates(waypoint.lat, waypoint.lon))
                popup = DialogUtils.showActionPopup(
                        mapView.attachedView,
                        location.x.toFloat(),
                        location.y.toFloat(),
                        arrayListOf(*arrayOf(
                                QuickActionItem(2, R.drawable.ic_delete)
                        )),
                        RouteMarkerAction(activity, waypoint, 0)
                )
                return true
            }
        }

        // a single marker found near the tapped position gets its own menu
        val layer = helper.markerLayer
        // 30.0 is the search radius given to objectsNearPoint; with zero or several hits the tap
        // falls through to the route-line check.
        val objects = layer?.objectsNearPoint(mapView, coordinate, 30.0)
        if (objects != null && objects.size == 1) {
            val entity = objects.single() as GLMapVectorObject
            val location = entity.point()
            val label = entity.valueForKey("text")?.string
            // The marker's text value, when present, becomes the menu label; bookmark actions are
            // left out for markers.
            return showPointMenu(location, label, false)
        }

        // A non-negative index means a route line lies under the tap, and that route is selected
        // on the location service.
        val routeIndex = helper.routeIndexAt(coordinate, x, y)
        if (routeIndex >= 0) {
            val controller = activity.mainController
            val service = controller.locationService
            if (service != null) {
                try {
                    service.selectRoute(routeIndex)
                } catch (e: RemoteException) {
                    controller.locationService = null
                    e.printStackTrace()
                }
            }
            return true
        }
        return false
    }

    /**
     * Re-inflates the panel in half-visible mode, then refreshes route, route line, maneuver and
     * camera from the controller's current state.
     */
    override fun onShow() {
        val mapFragment = mapFragment
        val activity = mapFragment.activity as? MainActivity ?: return

        inflateViews(true)

        val controller = activity.mainController
        showRoute(controller.routeParams)

        val status = controller.routeStatus
        mapFragment.mapViewHelper?.setRoute(status?.route, true)
        updateManeuver(activity, controller.routeSession)
        updateCamera(activity, true)
    }

    /**
     * Dispatches controller events by number: 5 moves the camera without animation, 16 shows a
     * menu of strings under the TTS button, 7 brings new route params, 8 a new status whose route
     * is drawn, 9 a new session for the maneuver panel. Other numbers are ignored; for 7, 8 and 9
     * a payload of another type arrives as null.
     */
    override fun onMessage(event: Int, data: Any?) {
        val mapFragment = mapFragment
        val activity = mapFragment.activity as? MainActivity ?: return

        when (event) {
            5 -> updateCamera(activity, false)
            16 -> {
                val anchor = views?.btnTTS
                menu = ViewBinder.showPopupMenu(activity, anchor, data as Array<String>)
            }
            7 -> showRoute(data as? NavigationRoute)
            8 -> {
                val status = data as? RouteStatus
                mapFragment.mapViewHelper?.setRoute(status?.route, true)
            }
            9 -> updateManeuver(activity, data as? RouteSession)
        }
    }

    /**
     * Any input-mode change turns follow off; the button is only updated when the flag actually
     * flips.
     */
    override fun onModeChanged(mode: InputMode) {
        if (followEnabled) {
            followEnabled = false
            updateFollowButton()
        }
    }

    /**
     * Undoes onPause's registrations, removing this overlay as keep-screen-on stopper and as
     * heading listener.
     */
    override fun onHide() {
        popup?.dismiss()
        popup = null

        (mapFragment.activity as? MainActivity)?.also { activity ->
            activity.removeKeepScreenOnStopper(this)
            activity.navigationController.removeListener(this)
        }
    }

    /**
     * Makes the map interactive, refreshes every part of the panel, then registers for compass
     * headings only when the route's mode asks the map to rotate with them.
     */
    override fun onPause() {
        val mapFragment = mapFragment
        val activity = mapFragment.activity as? MainActivity ?: return

        mapFragment.interactive = true

        activity.addKeepScreenOnStopper(this)

        views?.apply {
            // The TTS icon mirrors the global setting.
            btnTTS.setImageDrawable(ContextCompat.getDrawable(activity, if (AppSettings.isTtsEnabled) R.drawable.ic_volume_on else R.drawable.ic_volume_off))
        }

        val controller = activity.mainController
        showRoute(controller.routeParams)

        val status = controller.routeStatus
        mapFragment.mapViewHelper?.setRoute(status?.route, true)
        updateManeuver(activity, controller.routeSession)
        updateCamera(activity, true)

        // Without route params nothing more is decided and state keeps its previous value.
        val routeParams = activity.mainController.routeParams ?: return

        var needScreenOnStopper = false
        var needHeadingListener = false

        // Only modes 3 and 2 can need headings, each through its own rotate setting; every other
        // mode ends with state 1.
        when (routeParams.mode) {
            3 -> if (AppSettings.navigationStraightRotateModeSetting == 0) {
                needHeadingListener = true
            }

            2 -> if (AppSettings.navigationPedestrianRotateModeSetting == 0) {
                needHeadingListener = true
            }
        }

        if (needHeadingListener) {
            activity.navigationController.addListener(this)
        } else {
            needScreenOnStopper = true
        }

        // For example mode 2 with the pedestrian rotate setting at 0 registers the listener and
        // gives state 0.
        state = if (needScreenOnStopper) 1 else 0
    }

    /**
     * Takes a compass heading. In mode 3 routes it is shown as degrees in both duration fields,
     * and with follow on the map turns to it.
     */
    override fun accept(heading: Float) {
        val views = views ?: return
        val mapFragment = mapFragment
        var renderer: GLMapViewRenderer? = null
        (mapFragment.activity as? MainActivity)?.also { activity ->
            activity.mainController?.also { controller ->
                controller.routeStatus?.also { status ->
                    status.params?.also { params ->
                        if (params.mode == 3) {
                            val str = UnitFormatter.formatDegrees(heading)
                            views.routeStats.setDurationValue(str)
                            views.routeDuration.text = str
                        }
                    }
                }
            }
        }
        mapFragment.mapViewHelper?.also { helper ->
            renderer = helper.renderer
        }

        if (followEnabled && renderer != null) {
            val angle = renderer!!.mapAngle
            val diff = ViewUtils.angleDifference(heading, angle)
            // Differences of 2 degrees or less are ignored so small jitter doesn't restart the
            // rotation; e.g. map at 90 and heading 91.5 leave the map still, heading 95 animates
            // it.
            if (abs(diff) > 2.0f) {
                renderer!!.animate(MapAngleAnimation(renderer!!, heading, 1))
            }
        }
    }

    /**
     * Stop and Edit pass through confirmRouteChange so a changed saved route can be saved first;
     * Stop then sends the pending track, Edit runs a deferred task.
     */
    override fun onClick(v: View) {
        val mapFragment = mapFragment
        val activity = mapFragment.activity as? MainActivity ?: return
        val id = v.id

        when (id) {
            R.id.btnStop -> {
                if (AppSettings.isAppAnalyticsSend2) {
                    AnalyticsTracker.instance.logEvent("Stop Navigation")
                }
                confirmRouteChange(activity) { mapFragment.sendPendingTrack() }
            }
            R.id.btnEdit -> {
                if (AppSettings.isAppAnalyticsSend2) {
                    AnalyticsTracker.instance.logEvent("Edit Route")
                }
                confirmRouteChange(activity, DeferredActionTask(activity, 12, this))
            }
            R.id.btnLocation -> handleBack(activity)
            R.id.btnTTS -> {
                // Flips the global TTS setting and swaps the icon to match.
                AppSettings.isTtsEnabled = !AppSettings.isTtsEnabled
                views?.also {
                    it.btnTTS.setImageDrawable(ContextCompat.getDrawable(activity, if (AppSettings.isTtsEnabled) R.drawable.ic_volume_on else R.drawable.ic_volume_off))
                }
            }
            // Next and previous step the active target through the route points.
            R.id.targetNext -> {
                cycleTarget(activity, 1)
            }
            R.id.targetPrev -> {
                cycleTarget(activity, -1)
            }
        }
    }

    /**
     * A long press on the TTS button calls onReady on the location service, dropping the service
     * on a RemoteException; every long click is consumed.
     */
    override fun onLongClick(v: View): Boolean {
        val views = views
        if (v == views?.btnTTS) {
            val activity = mapFragment.activity as? MainActivity ?: return true

            val controller = activity.mainController
            controller?.locationService?.also { service ->
                try {
                    service.onReady()
                } catch (e: RemoteException) {
                    controller.locationService = null
                    e.printStackTrace()
                }
            }
            return true
        }
        return true
    }

    /**
     * A tap on the slider toggles the panel open or closed.
     */
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        onDetach()
        return true
    }

    /**
     * Returning false lets the down event reach the MotionLayout in onTouch, so dragging the
     * slider still moves the panel.
     */
    override fun onDown(e: MotionEvent) = false

    override fun onShowPress(e: MotionEvent) {
    }

    /**
     * Scrolls are left to the MotionLayout so slider drags animate the panel.
     */
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float) = false

    override fun onLongPress(e: MotionEvent) {
    }

    /**
     * Flings are left to the MotionLayout as well.
     */
    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float) = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Without bound views or a map gesture detector the touch is not consumed.
        val views = views ?: return false
        val gesturesDetector = mapFragment.gesturesDetector ?: return false

        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            // touches starting on the slider drive the panel, the rest go to the map
            views.slider.getHitRect(hitRect)
            touchInside = hitRect.contains(event.x.toInt(), event.y.toInt())
        }
        if (touchInside) {
            // A handled tap stops here; otherwise the panel's own MotionLayout takes the event and
            // drives the drag transition.
            if (gestureDetector.onTouchEvent(event)) {
                return true
            } else {
                return views.root.onTouchEvent(event)
            }
        } else {
            // Touches that began outside the slider go to the map's gesture detector, with the
            // panel layout passed as the view.
            return gesturesDetector.onTouch(motionLayout, event)
        }
    }

    /**
     * Switches the map into navigation: navigating and location tracking on, main-panel value
     * hidden, guide line cleared, sniper shown only when the routing mode setting is 0, and the
     * map origin moved. Then it restyles the status bar, places the scale ruler and runs the panel
     * to its end state.
     */
    override fun onStart() {
        val mapFragment = mapFragment
        val activity = mapFragment.activity as? MainActivity ?: return

        mapFragment.mapViewHelper?.also { helper ->
            helper.setNavigating(true)
            helper.setTrackingLocation(true)

            helper.valueOnMainPanelVisible = false
            helper.showLineTo(null, 0)
            val sniperVisible = AppSettings.getRoutingMode2() == 0
            // updateSniper runs only when the sniper's visibility actually changes.
            if (helper.sniperVisible != sniperVisible) {
                helper.sniperVisible = sniperVisible
                helper.updateSniper()
            }
            // Puts the map origin at half the width and a quarter of the height instead of the
            // center.
            helper.renderer.setMapOrigin(0.5f, 0.25f)
        }

        // The status bar background and color are set only on API 23 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.window.also {
                it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                it.statusBarColor = ContextCompat.getColor(activity, R.color.map_popup_color)
            }
        }

        mapFragment.mapViewHelper?.scaleRuler?.also { ruler ->
            ruler.setPlacement(6, 0, 10, 250.0)
        }

        val layout = motionLayout ?: return

        // transitionToEnd runs this runnable once the end state is reached.
        val runnable = d_2(13, layout)
        layout.transitionToEnd(runnable)
    }

    // MARK: - Internals

    fun inflateViews(halfVisible: Boolean) {
        // Leaves views unbound when the fragment isn't attached to a MainActivity.
        val activity = mapFragment.activity as? MainActivity ?: return

        // Clearing it makes the next updateManeuver rebuild the target row on the new views.
        currentTarget = null

        val view = activity.layoutInflater.inflate(R.layout.map_overlay_routing, null, false)
        // id of the view that failed to bind
        var missingId = R.id.btnEdit
        // Each required child is looked up in order with missingId set first, so an early
        // return@run leaves missingId naming the failed view; e.g. a layout without targetPrev
        // throws naming targetPrev. handle, imgExpand, sepActions and speedometer must exist but
        // are not kept.
        run {
            val btnEdit = ViewBinder.findChildViewById(view, R.id.btnEdit) as AppCompatImageButton? ?: return@run
            missingId = R.id.btnLocation
            val btnLocation = ViewBinder.findChildViewById(view, R.id.btnLocation) as AppCompatImageButton? ?: return@run
            missingId = R.id.btnStop
            val btnStop = ViewBinder.findChildViewById(view, R.id.btnStop) as AppCompatImageButton? ?: return@run
            missingId = R.id.btnTTS
            val btnTTS = ViewBinder.findChildViewById(view, R.id.btnTTS) as AppCompatImageButton? ?: return@run
            missingId = R.id.distanceToManeuver
            val distanceToManeuver = ViewBinder.findChildViewById(view, R.id.distanceToManeuver) as TextView? ?: return@run
            missingId = R.id.handle
            ViewBinder.findChildViewById(view, R.id.handle) as ImageView? ?: return@run
            missingId = R.id.imgExpand
            ViewBinder.findChildViewById(view, R.id.imgExpand) as AppCompatImageView? ?: return@run
            missingId = R.id.primaryArrow
            val primaryArrow = ViewBinder.findChildViewById(view, R.id.primaryArrow) as ImageView? ?: return@run
            missingId = R.id.routeDuration
            val routeDuration = ViewBinder.findChildViewById(view, R.id.routeDuration) as TextView? ?: return@run
            missingId = R.id.routeLength
            val routeLength = ViewBinder.findChildViewById(view, R.id.routeLength) as TextView? ?: return@run
            missingId = R.id.routeStats
            val routeStats = ViewBinder.findChildViewById(view, R.id.routeStats) as RouteStats? ?: return@run
            missingId = R.id.routeTime
            val routeTime = ViewBinder.findChildViewById(view, R.id.routeTime) as TextView? ?: return@run
            missingId = R.id.secondaryArrow
            val secondaryArrow = ViewBinder.findChildViewById(view, R.id.secondaryArrow) as ImageView? ?: return@run
            missingId = R.id.sepActions
            ViewBinder.findChildViewById(view, R.id.sepActions) ?: return@run
            missingId = R.id.sepTarget
            val sepTarget = ViewBinder.findChildViewById(view, R.id.sepTarget) ?: return@run
            missingId = R.id.slider
            val slider = ViewBinder.findChildViewById(view, R.id.slider) ?: return@run
            missingId = R.id.speedometer
            ViewBinder.findChildViewById(view, R.id.speedometer) ?: return@run
            missingId = R.id.speedometerCount
            val speedometerCount = ViewBinder.findChildViewById(view, R.id.speedometerCount) as TextView? ?: return@run
            missingId = R.id.speedometerUnits
            val speedometerUnits = ViewBinder.findChildViewById(view, R.id.speedometerUnits) as TextView? ?: return@run
            missingId = R.id.streetName
            val streetName = ViewBinder.findChildViewById(view, R.id.streetName) as TextView? ?: return@run
            missingId = R.id.targetBackground
            val targetBackground = ViewBinder.findChildViewById(view, R.id.targetBackground) ?: return@run
            missingId = R.id.targetImage
            val targetImage = ViewBinder.findChildViewById(view, R.id.targetImage) as ImageView? ?: return@run
            missingId = R.id.targetName
            val targetName = ViewBinder.findChildViewById(view, R.id.targetName) as TextView? ?: return@run
            missingId = R.id.targetNext
            val targetNext = ViewBinder.findChildViewById(view, R.id.targetNext) as ImageButton? ?: return@run
            missingId = R.id.targetPrev
            val targetPrev = ViewBinder.findChildViewById(view, R.id.targetPrev) as ImageButton? ?: return@run
            missingId = R.id.targetStats
            val targetStats = ViewBinder.findChildViewById(view, R.id.targetStats) as TextView? ?: return@run

            // The inflated root has to be a MotionLayout; the cast throws otherwise.
            val layout = view as MotionLayout
            views = OverlayViews(layout,
                    btnEdit,
                    btnLocation,
                    btnStop,
                    btnTTS,
                    distanceToManeuver,
                    primaryArrow,
                    routeDuration,
                    routeLength,
                    routeStats,
                    routeTime,
                    secondaryArrow,
                    sepTarget,
                    slider,
                    speedometerCount,
                    speedometerUnits,
                    streetName,
                    targetBackground,
                    targetImage,
                    targetName,
                    targetNext,
                    targetPrev,
                    targetStats
            )

            // Stored in motionLayout, which onAttach, onTouch and onStart use.
            motionLayout = layout

            // Top padding of the status bar height keeps the panel content below it.
            layout.setPadding(0, activity.statusBarHeight, 0, 0)
            // halfVisible chooses between two transitions, and the layout starts at that
            // transition's start state.
            layout.setTransition(if (halfVisible) R.id.half_visible_visible else R.id.show)
            layout.transitionToStart()
            // This overlay handles the layout's touches, so onTouch can split slider and map
            // gestures.
            layout.setOnTouchListener(this)

            ViewBinder.enableMarquee(streetName)
            ViewBinder.enableMarquee(distanceToManeuver)

            btnLocation.setOnClickListener(this)
            btnEdit.setOnClickListener(this)
            btnStop.setOnClickListener(this)
            btnTTS.setOnClickListener(this)
            btnTTS.setOnLongClickListener(this)

            targetNext.setOnClickListener(this)
            targetPrev.setOnClickListener(this)

            // Sets the location button to match followEnabled on the fresh views.
            updateFollowButton()
            // Success returns here; reaching the lines below means some lookup failed.
            return
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Refreshes the speedometer, picks the drawn user position and bearing, draws the guide line
     * or remaining route and, with follow on, animates the camera to fit origin and user at a
     * speed-based zoom. Status, session, map helper and views are all required, or it returns
     * early.
     */
    fun updateCamera(activity: MainActivity, animated: Boolean) {
        val controller = activity.mainController
        val status = controller.routeStatus ?: return
        val session = controller.routeSession ?: return

        val helper = mapFragment.mapViewHelper ?: return
        val views = views ?: return

        val track = controller.trackListener
        // heading holds the track's speed, NaN without a track listener; it drives both the
        // speedometer and the auto zoom.
        val heading: Double = if (track != null) track.speed.toDouble() else Double.NaN

        val speedUnit = UnitFormatter.chooseSpeedUnit(AppSettings.localeSettings2.unitSystem)
        // NaN or infinite speed shows "---"; otherwise the m/s value is converted and rounded,
        // e.g. 10 m/s in km/h shows 36.
        val speedValue =
                if (heading.isInfinite() || heading.isNaN()) "---" else SpeedUnit.MetersPerSecond.convert(heading, speedUnit).roundToInt().toString()
        val formattedValue = FormattedValue(speedValue, 1, speedUnitLabel(speedUnit))

        views.speedometerCount.text = formattedValue.value
        views.speedometerUnits.text = formattedValue.unit

        // The rest needs a track listener; without one only the speedometer changed.
        val location = track ?: return

        // These refs carry the final bearing and point into the MapAnimateCallback built below.
        val dp = FloatRef().apply { element = location.bearing }
        val current = location.location
        val displayLocation = MapGeoPoint(current.latitude, current.longitude)
        val cp = ObjectRef<MapPoint>().apply { element = MapPoint(displayLocation) }
        // flags starts at 5 when the speed is positive and 4 otherwise. It becomes 6 below when
        // the drawn position moves to the session's route point.
        var flags = if (location.speed > 0) 5 else 4

        val params = status.params
        // Mode 3 draws either a line to the session origin or the remaining target points as the
        // route track.
        if (params.mode == 3) {
            if (AppSettings.navigationStraightShowOriginalRouteSetting) {
                helper.showLineTo(session.origin, 3)
            } else {
                val color = MapColor.swapRedBlue(Common.trackColorWithName(7))
                // Track point count is remaining targets plus one, e.g. 5 target points with 2
                // passed gives 4.
                val count = status.route.numberOfTargetPoints + 1 - session.passedTargetCount

                val data = GLMapTrackData(RoutePointsCallback(displayLocation, color, status, session), count)
                helper.routeTrackOverlay?.layers?.firstOrNull()?.track?.setData(data, TrackStyles.routeStyle, null)
            }
        } else {
            // In visit-places routes on route in mode 0, the user marker snaps to the session's
            // route point and route bearing.
            if (params.kind == RouteMode.VisitPlaces) {
                if (session.isOnRoute) {
                    helper.showLineTo(null, 0)
                    if (params.mode == 0) {
                        val routePoint = session.routePoint
                        if (routePoint != null) {
                            cp.element = routePoint
                        }
                        dp.element = session.routeBearing
                        flags = 6
                    }
                } else {
                    // Off route, a guide line leads to the session's route point.
                    helper.showLineTo(session.routePoint, 3)
                }
            } else {
                if (session.isOnRoute) {
                    helper.showLineTo(null, 0)
                } else {
                    helper.showLineTo(session.routePoint, 3)
                }
            }
        }

        // The marker is drawn with the final flags, point and bearing, plus the fix accuracy.
        helper.setUserLocation(flags, cp.element as MapPoint, location.location.accuracy, dp.element)
        val renderer = helper.renderer
        renderer.animate(CallbackDispatcher(helper, 8, session))
        if (followEnabled) {
            // The box holds the session origin when set and the user point, so the zoom tries to
            // keep both in view.
            val label = GLMapBBox()
            val origin = session.origin
            if (origin != null) {
                label.addPoint(origin)
            }
            label.addPoint(cp.element as MapPoint)

            val zoom: Double = if (AppSettings.isNavigationAutoZoomSetting) {
                if (heading.isInfinite() || heading.isNaN()) {
                    renderer.mapZoom
                } else {
                    // The value from trackListener.speed is in meters per second here,
                    // as in the speedometer above; times 3.6 gives km/h, e.g. 12.5 gives 45 km/h.
                    val speedKph = heading * 3.6

                    // Piecewise-linear minimum zoom by speed: 17 standing still, 16.5 at 30, 15.5
                    // at 60, 14.5 from 120 up; e.g. 45 km/h gives 16.5 - 15/30 = 16.0.
                    val minZoom = if (speedKph <= 0.0) {
                        17.0
                    } else if (speedKph <= 30.0) {
                        17.0 - (speedKph - 0.0) * 0.5 / 30.0
                    } else if (speedKph <= 60.0) {
                        16.5 - (speedKph - 30.0) * 1.0 / 30.0
                    } else if (speedKph <= 120.0) {
                        15.5 - (speedKph - 60.0) * 1.0 / 60.0
                    } else {
                        14.5
                    }
                    val maxZoom = 1 + minZoom
                    // Zoom that fits the box into the full width and 60% of the height; e.g. 18.2
                    // at 45 km/h is clamped into 16.0 to 17.0, giving 17.0.
                    val bboxZoom = renderer.mapZoomForBBox(label, renderer.surfaceWidth, renderer.surfaceHeight * 60 / 100)

                    // fit the route ahead, but stay within one level above the speed-based zoom
                    bboxZoom.coerceIn(minZoom, maxZoom)
                }
            } else {
                // With auto zoom off, NaN is passed on as the zoom.
                Double.NaN
            }

            // The callback gets the animated flag, the zoom and the bearing and point refs.
            renderer.animate(MapAnimateCallback(animated, zoom, renderer, this, dp, cp))
        }
    }

    /**
     * Moves the active target to the next or previous route point (direction +1 or -1), wrapping
     * at the ends and skipping current-location and special points. Nothing is sent when the
     * current target isn't in the list or no other eligible point exists.
     */
    fun cycleTarget(activity: MainActivity, direction: Int) {
        val status = activity.mainController.routeSession ?: return
        val params = activity.mainController.routeParams ?: return

        val points = params.points
        val currentPoint = status.extra
        val currentIndex = points.indexOf(currentPoint)
        if (currentIndex < 0) return

        var index = currentIndex + direction

        // Stops at the first eligible point or on wrapping back to the start index; e.g. 4 points,
        // current 3 and direction +1 check 0, then 1, then 2.
        while (index != currentIndex) {
            if (index >= points.size) {
                index = 0
            }
            if (index < 0) {
                index = points.size - 1
            }
            if (!points[index].isCurrentLocation && !points[index].isSpecial()) {
                break
            }
            index += direction
        }

        if (index != currentIndex) {
            activity.mainController.sendRouteParams(params, points[index])
        }
    }

    /**
     * Passes the route to the map helper and shows the target row only when the route has more
     * than two places.
     */
    fun showRoute(route: NavigationRoute?) {
        route ?: return

        mapFragment.mapViewHelper?.setRouteParams(route)

        val visibility = if (route.placeCount > 2) View.VISIBLE else View.GONE
        with(views ?: return) {
            if (targetName.visibility == visibility) return // everything is configured
            targetImage.visibility = visibility
            targetName.visibility = visibility
            targetStats.visibility = visibility
            targetNext.visibility = visibility
            targetPrev.visibility = visibility
            sepTarget.visibility = visibility
            targetBackground.visibility = visibility
        }
    }

    /**
     * Opens a quick-action popup at a map point: with showBookmarks, a bookmark action (3) and,
     * when a track listener exists, a save-location action (4); a via action (1) is always added.
     * Returns false only when helper, renderer or activity is missing.
     */
    fun showPointMenu(point: MapPoint, text: String?, showBookmarks: Boolean): Boolean {
        val mapFragment = mapFragment
        val helper = mapFragment.mapViewHelper ?: return false
        val view = helper.renderer ?: return false
        val activity = mapFragment.activity as? MainActivity ?: return false
        val actions = ArrayList<QuickActionItem>()

        if (showBookmarks) {
            actions.add(QuickActionItem(3, R.drawable.action_place_bookmark))
            if (activity.mainController.trackListener != null) {
                actions.add(QuickActionItem(4, R.drawable.action_save_current_location))
            }
        }

        actions.add(QuickActionItem(1, R.drawable.nav_menu_via))

        // The screen position anchors the popup and is also handed to MapPointAddHandler.
        val location = view.convertInternalToDisplay(MapPoint(point))

        popup?.apply {
            dismiss()
        }

        popup = DialogUtils.showActionPopup(
                view.attachedView,
                location.x.toFloat(),
                location.y.toFloat(),
                actions,
                MapPointAddHandler(point, text, activity, this, location)
        )

        return true
    }

    /**
     * Fills the panel from a route session: target row, maneuver arrows, street name, distance to
     * the maneuver, and remaining distance, arrival time and duration. It does nothing for a null
     * session or before views are bound.
     */
    fun updateManeuver(activity: MainActivity, session: RouteSession?) {
        session ?: return

        val views = views ?: return
        val params = activity.mainController.routeParams
        val targetName = views.targetName

        // Target row content is filled only while the row is visible and params exist; otherwise
        // currentTarget resets.
        if (targetName.visibility == View.VISIBLE && params != null) {
            if (currentTarget != session.extra) {
                currentTarget = session.extra
                val index = params.points.indexOf(currentTarget)
                if (index >= 0) {
                    val point = params.points[index]
                    val drawable = MapIcons.getRoutePointDrawable(activity, point, params.lastPoint())
                    views.targetImage.setImageDrawable(drawable)

                    targetName.text = point.name
                } else {
                    targetName.text = null
                }
            }
            val status = activity.mainController.routeStatus
            val target = currentTarget
            val distanceExpireInfo = views.targetStats
            // The stats line hides with no status, no target, the last point as target, or a
            // target matched to no leg.
            if (status == null || target == null || target == status.params.lastPoint()) {
                distanceExpireInfo.visibility = View.GONE
            } else {
                val route = status.route
                val index = status.params.legIndexOf(route, target)
                if (index < 0) {
                    distanceExpireInfo.visibility = View.GONE
                } else {
                    distanceExpireInfo.visibility = View.VISIBLE

                    var eta = 0.0
                    var length = 0.0
                    // Sums legs 0 through index to get the time and length up to the target.
                    for (i in 0..index) {
                        eta += route.getDurationOfLeg(i)
                        length += route.getLengthOfLeg(i)
                    }

                    // Subtracts what is already done (total minus remaining); e.g. legs to target
                    // 1200 s, route 3000 s, remaining 2500 s give 1200 - 500 = 700 s. Negative
                    // results clamp to 0.
                    val arrival = (eta - (route.duration - session.south)).let { if (it < 0) 0.0 else it }

                    val distance = (length - (route.length - session.north)).let { if (it < 0) 0.0 else it }

                    val expire = UnitFormatter.formatHoursMinutes(arrival)
                    distanceExpireInfo.text = "${UnitFormatter.formatDistanceValue(distance).plainText()}, ${expire.shortText()}"
                }
            }
        } else {
            currentTarget = null
        }

        // width -1 keeps the previous primary arrow; other codes map to drawables, unknown ones to
        // straight.
        if (session.width != -1) {
            val primaryId = when (session.width) {
                2 -> R.drawable.ic_maneuver_right
                3 -> R.drawable.ic_maneuver_left
                4 -> R.drawable.ic_maneuver_finish
                5 -> R.drawable.ic_maneuver_finish_right
                6 -> R.drawable.ic_maneuver_finish_left
                9 -> R.drawable.ic_maneuver_right_45
                10 -> R.drawable.ic_maneuver_right_90
                11 -> R.drawable.ic_maneuver_right_135
                12 -> R.drawable.ic_maneuver_right_180
                13 -> R.drawable.ic_maneuver_left_180
                14 -> R.drawable.ic_maneuver_left_135
                15 -> R.drawable.ic_maneuver_left_90
                16 -> R.drawable.ic_maneuver_left_45
                18, 20, 23 -> R.drawable.ic_maneuver_right_45_plus
                19, 21, 24 -> R.drawable.ic_maneuver_left_45_plus
                25 -> R.drawable.ic_maneuver_join
                26 -> R.drawable.ic_maneuver_roundabout_enter
                27 -> R.drawable.ic_maneuver_roundabout_exit
                28 -> R.drawable.ic_maneuver_ferry_enter
                29 -> R.drawable.ic_maneuver_ferry_exit
                else -> R.drawable.ic_maneuver_straight
            }
            views.primaryArrow.setImageResource(primaryId)
        }

        // height 0 fades the secondary arrow out over 100 ms; any other code sets its icon and
        // fades it in, and nothing animates when alpha already matches.
        val visible = session.height != 0
        with (views.secondaryArrow) {
            if (visible) {
                val secondaryId = when (session.height) {
                    2 -> R.drawable.ic_maneuver_right
                    3 -> R.drawable.ic_maneuver_left
                    4 -> R.drawable.ic_maneuver_finish
                    5 -> R.drawable.ic_maneuver_finish_right
                    6 -> R.drawable.ic_maneuver_finish_left
                    9 -> R.drawable.ic_maneuver_right_45
                    10 -> R.drawable.ic_maneuver_right_90
                    11 -> R.drawable.ic_maneuver_right_135
                    12 -> R.drawable.ic_maneuver_right_180
                    13 -> R.drawable.ic_maneuver_left_180
                    14 -> R.drawable.ic_maneuver_left_135
                    15 -> R.drawable.ic_maneuver_left_90
                    16 -> R.drawable.ic_maneuver_left_45
                    18, 20, 23 -> R.drawable.ic_maneuver_right_45_plus
                    19, 21, 24 -> R.drawable.ic_maneuver_left_45_plus
                    25 -> R.drawable.ic_maneuver_join
                    26 -> R.drawable.ic_maneuver_roundabout_enter
                    27 -> R.drawable.ic_maneuver_roundabout_exit
                    28 -> R.drawable.ic_maneuver_ferry_enter
                    29 -> R.drawable.ic_maneuver_ferry_exit
                    else -> R.drawable.ic_maneuver_straight
                }
                setImageResource(secondaryId)
            }
            val alpha = if (visible) 1f else 0f
            if (this.alpha != alpha) {
                ObjectAnimator.ofFloat(this, "alpha", alpha).apply {
                    duration = 100
                    start()
                }
            }
        }
        if (session.name != null) {
            with(views.streetName) {
                visibility = View.VISIBLE
                text = session.name
            }
        } else {
            views.streetName.visibility = View.GONE
        }

        // east is the distance to the next maneuver.
        val tempStr = UnitFormatter.formatDistanceValue(session.east).plainText()

        views.distanceToManeuver.text = tempStr

        val distance = UnitFormatter.formatDistanceValue(session.north).styledText(activity)
        // Arrival clock time is south seconds times 1000 plus now in ms; e.g. 1800 s remaining
        // shows the time 30 minutes from now.
        val time = UnitFormatter.formatTimeOfDay(session.south * 1000 + System.currentTimeMillis().toDouble())
        val duration: CharSequence
        // Mode 3 shows the current compass heading in place of duration, as accept does.
        if (params != null && params.mode == 3) {
            duration = UnitFormatter.formatDegrees(activity.navigationController.heading)
        } else {
            duration = UnitFormatter.formatHoursMinutes(session.south).longText(activity)
        }

        views.routeStats.apply {
            setDistanceValue(distance)
            setEtaValue(time)
            setDurationValue(duration)
        }
        views.routeLength.text = distance
        views.routeTime.text = time
        views.routeDuration.text = duration

        val status = activity.mainController.routeStatus
        val helper = mapFragment.mapViewHelper
        if (status == null || helper == null) {
            return
        }

        // Mode 3 with the original-route setting redraws the line to the origin, as updateCamera
        // also does.
        if (status.params.mode == 3 && AppSettings.navigationStraightShowOriginalRouteSetting) {
            helper.showLineTo(session.origin, 3)
        }
    }

    /**
     * Runs andThen at once unless the route params are marked closed and a stored track is found
     * for params.name. Then it clears the mark and shows a sheet with save, save as new route and
     * close without saving, whose listener gets andThen.
     */
    fun confirmRouteChange(activity: MainActivity, andThen: () -> Any?) {
        val params = activity.mainController.routeParams
        val model = ModelTrack.findByUUID(params?.name, DatabaseHelper.getRealm())

        if (model != null && params != null && params.closed) {
            // closed is cleared before the sheet shows, so a second call goes straight to andThen
            // until it is set again.
            params.closed = false

            // The route name placeholder in the title is replaced with the track's display name.
            val title = activity.getString(R.string.route_changed).replace("[[[route name]]]", model.getDisplayName(activity.resources))
            val buttons = ArrayList<SheetButton>()
            buttons.add(SheetButton(activity.getText(R.string.save), false, null))
            buttons.add(SheetButton(activity.getText(R.string.save_as_new_route), false, null))
            buttons.add(SheetButton(activity.getText(R.string.close_without_saving), false, null))
            DialogUtils.showActionSheet(activity, "RouteChanged", message = title, buttons = buttons, listener = ErrorEmitter(activity, params, andThen, 0))
        } else {
            andThen()
        }
    }

    /**
     * The location button shows only while follow is off.
     */
    fun updateFollowButton() {
        views?.btnLocation?.setVisibility(if (followEnabled) View.GONE else View.VISIBLE)
    }

}

// The names this overlay uses for the analytics events it sends and for the service's alternate-route
// switch (the service's call 10, which switches the navigator to the alternate with this index).
private val AnalyticsTracker.instance get() = this
/**
 * Every event is logged under the ROUTE category.
 */
private fun AnalyticsTracker.logEvent(event: String) = logEvent(app.analytics.EventCategory.ROUTE, event)
/**
 * Used by onScroll2; the index is passed on unchanged.
 */
private fun app.location.MapDownloadListener.selectRoute(index: Int) = onSpeedChanged(index)
