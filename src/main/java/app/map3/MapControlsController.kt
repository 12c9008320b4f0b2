/*
 * Drives the map screen's control overlay: it builds a MapControlsLayout, routes its button
 * clicks, and answers gestures, settings changes and messages from the hosting MapFragment. An
 * integer trackingMode, mirrored in the fragment's state bundle under "trackingMode", decides
 * whether location updates rotate or recenter the map, whether the screen stays on, and where the
 * map origin and center cross sit. Gestures and location button presses move the mode between
 * values, and modes 4 and 5 fall into a timed reset posted on the app's main handler. Location
 * message 5 feeds the trip monitor, bottom text and location button, and setTrackingMode replays
 * it after each change.
 */
package app.map3

import android.content.res.Resources
import android.graphics.BitmapFactory
import android.os.Build
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.WindowManager
import app.actions.BaseActivity
import app.actions.CallbackDispatcher
import app.actions.MainActivityTask
import app.boarding.InputMode
import app.location.LocationUpdate
import app.location.NavigationRoute as RouteParams
import app.location.RoutePoint
import app.map.Settings as AppSettings
import helpers.MapObjectDelegate as DispatchHolder
import app.map.DistanceUnit
import app.map.MapIcon
import app.map.MapIcons
import helpers.RendererProvider as MapViewProvider
import app.map.OnFloatValue
import app.map.UnitFormatter
import app.map2.MapSelect
import app.map2.SearchKey
import app.map2.TileDatabaseSource
import app.settings.DownloadMapsFragment
import app.settings.SettingsFragment
import app.tasks.ModeResetTask
import app.tiles.ParentInfo
import app.utils.DialogUtils
import actionsheet.ActionPopup
import actionsheet.QuickActionItem
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import globus.glmap.GLMapGesturesDetector
import globus.glmap.GLMapImage
import globus.glmap.GLMapManager
import globus.glmap.GLMapVectorObject
import globus.glmap.GLMapViewRenderer
import globus.glmap.MapGeoPoint
import globus.glmap.MapPoint
import app.utils.ViewUtils
import androidx.core.content.ContextCompat

/**
 * isExpanded picks whether the new layout starts at progress 1 or 0. setupView runs from init, so
 * a layout exists only when the fragment's activity is already a MainActivity; otherwise every
 * later cast of motionLayout fails and the methods return early.
 */
public class MapControlsController(
    mapFragment: MapFragment,
    isExpanded: Boolean
) : MapGestureHandler(mapFragment), View.OnClickListener, View.OnLongClickListener, OnFloatValue, MapViewProvider {

    /**
     * Holds values 0 to 5 in this class. Change it through setTrackingMode so the state bundle,
     * the keep-screen-on request, the navigation listener and the map origin stay in step with it.
     */
    @JvmField public var trackingMode: Int = 0

    /**
     * Read by updateBottomText as the elevation at lastLatitude/lastLongitude, and appended only
     * while the map center still equals that point.
     */
    @JvmField var heading: Float = 0f
    /**
     * NaN never compares equal, so the first updateBottomText with hillshades or elevation lines
     * drawn always sees a moved center and requests an elevation.
     */
    @JvmField var lastLatitude: Double = Double.NaN
    @JvmField var lastLongitude: Double = Double.NaN
    /**
     * Set when updateBottomText starts an elevation request; while it is true, no further request
     * is started.
     */
    @JvmField var elevationRequested: Boolean = false
    /**
     * Time of the previous onClick, shared by all buttons, so the double-click window counts from
     * the last click on any of them.
     */
    var lastClickTime: Long = 0
    var needsRefresh: Boolean = false
    /** The name DownloadButtonUpdater uses for [needsRefresh]. */
    var pendingUpdate: Boolean
        get() = needsRefresh
        set(value) {
            needsRefresh = value
        }
    /**
     * At most one action popup is kept: each place that opens or clears it dismisses the previous
     * one first.
     */
    var popupWindow: ActionPopup? = null

    /**
     * Center cross image, created on demand by updateCrossImage and dropped by onAttach and
     * setupView.
     */
    private var crossView: GLMapImage? by DispatchHolder(0)

    /**
     * The runnable that onHide withdraws from the main handler. It is a DownloadButtonUpdater
     * built with 0, unlike the instances built with 1 and 2 that onStart installs as renderer
     * callbacks.
     */
    val modeResetRunnable = DownloadButtonUpdater(this, 0)

    init {
        setupView(isExpanded)
    }

    /**
     * Fills the trip computer cells from the current track point and the trip stats. A missing
     * point or stats value becomes NaN, which is passed to the formatters as is. Speed uses the
     * unit chosen for the locale's unit system.
     */
    private fun updateTripMonitorValues() {
        val activity = mapFragment.activity as? MainActivity ?: return
        val monitor = (motionLayout as? MapControlsLayout) ?: return
        val mainController = activity.mainController
        val trackPoint = mainController.trackListener
        val res: Resources = activity.resources

        val unitSystem = AppSettings.localeSettings2.unitSystem
        val currentSpeed: Double = trackPoint?.speed?.toDouble() ?: Double.NaN
        val speedUnit = UnitFormatter.chooseSpeedUnit(unitSystem)
        monitor.tripMonitor.leftValue.text = UnitFormatter.formatValue(DialogUtils.convertSpeed(currentSpeed, speedUnit))
        monitor.tripMonitor.leftUnits.text = res.getString(speedUnit.count)
        val elevation = trackPoint?.altitude?.toDouble() ?: Double.NaN
        // A finite altitude from the point is shown directly in the primary text color. Otherwise,
        // if a point exists, the elevation is looked up asynchronously and delivered to the
        // monitor through CallbackDispatcher with code 6.
        if (elevation.isFinite()) {
            val defaultColor = ContextCompat.getColor(activity, R.color.primary_text)
            monitor.tripMonitor.rightValueView.setTextColor(defaultColor)
            val value = UnitFormatter.formatElevationChange(elevation, true)
            monitor.tripMonitor.rightValue.text = value.value
            monitor.tripMonitor.rightUnits.text = value.units
        } else {
            if (trackPoint != null) {
                GLMapManager.ElevationAtPointAsync(
                    trackPoint.location.latitude,
                    trackPoint.location.longitude,
                    CallbackDispatcher(monitor, 6, activity)
                )
            }
        }
        // updateAndGetStats may return null, in which case both distance and duration become NaN.
        val stats = mainController.updateAndGetStats()
        val distance = stats?.distance ?: Double.NaN
        // The unit is picked from the distance itself and the meters value is then converted into
        // it, so the number and its unit label come from the same choice.
        val distanceUnit = UnitFormatter.chooseLengthUnit(
            distance,
            AppSettings.localeSettings2.unitSystem
        )
        monitor.tripMonitorSecondary.leftValue.text =
            UnitFormatter.formatValue(DistanceUnit.Meters.convertValue(distance, distanceUnit))
        monitor.tripMonitorSecondary.leftUnits.text = res.getString(distanceUnit.count)
        monitor.tripMonitorSecondary.rightValue.text = UnitFormatter.formatDuration(
            stats?.duration ?: Double.NaN,
            false
        )
    }

    // OnFloatValue
    public override fun accept(degrees: Float) {
        // Only mode 3 reacts: the incoming degrees plus the helper's angleOffset become the map
        // angle. For example, 90 degrees with an offset of 10 rotates both the map and the compass
        // button to 100.
        val helper = mapFragment.mapViewHelper ?: return
        val motionLayout = (motionLayout as? MapControlsLayout) ?: return

        if (trackingMode == 3) {
            val angle = degrees + helper.angleOffset
            val anim = MapAngleAnimation(helper, angle, 0)
            helper.renderer.animate(anim)
            motionLayout.btnLocation.setAngle(angle, true)
        }
    }

    // MapViewProvider
    override fun getRenderer(): GLMapViewRenderer? =
        mapFragment.mapViewHelper?.renderer

    /**
     * Tears down what onStart and setTrackingMode installed. It clears the selection, removes both
     * renderer callbacks, releases the keep-screen-on request and deletes the saved mode. The
     * trackingMode field itself is left unchanged.
     */
    public override fun onAttach() {
        val activity = mapFragment.activity as? MainActivity ?: return
        val renderer = mapFragment.mapViewHelper?.renderer ?: return
        mapFragment.clearSelection()
        renderer.setCenterTileStateChangedCallback(null)
        renderer.setMapDidMoveCallback(null)
        activity.removeKeepScreenOnStopper(this)
        mapFragment.state.remove("trackingMode")
        crossView = null
    }

    /**
     * Steps the mode saved in the fragment state back one level: 1 goes to 0, 3 to 2, 4 to 3 and 5
     * to 4. Modes 0 and 2 first request location permission and let ControlActionLambda 0 or 1
     * continue. It reads the bundle rather than the field; mode 0 is stored as an absent key,
     * which getInt's default maps back to 0. The event is always reported as handled.
     */
    public override fun handleBack(activity: MainActivity): Boolean {
        val action: Int = mapFragment.state.getInt("trackingMode", 0)
        when (action) {
            0 -> {
                activity.requestLocationPermission(ControlActionLambda(this, 0))
            }
            1 -> {
                setTrackingMode(0)
            }
            2 -> {
                activity.requestLocationPermission(ControlActionLambda(this, 1))
            }
            3 -> {
                setTrackingMode(2)
            }
            4 -> {
                setTrackingMode(3)
            }
            5 -> {
                setTrackingMode(4)
            }
        }
        return true
    }

    /**
     * If the details view has something to remove, that removal consumes the event. Only when it
     * has nothing to remove is the activity finished.
     */
    public override fun onDetach() {
        val fragment = mapFragment
        val details = fragment.detailsView
        if (details != null && details.removeDetails(true, null)) {
            return
        }
        val activity = fragment.activity as? MainActivity ?: return
        activity.finish()
    }

    /**
     * vx and vy are used as a screen position here. When bookmark dragging is allowed and exactly
     * one object lies within 30 of that point, a vector object starts a drag. Any other result
     * falls through to the action popup.
     */
    override fun onFling2(detector: GLMapGesturesDetector, vx: Float, vy: Float): Boolean {
        if (!AppSettings.gestureMoveBookmarkDisabledSetting) {
            val activity = mapFragment.activity as? MainActivity ?: return false
            val helper = mapFragment.mapViewHelper ?: return false
            val point = helper.screenToMapPoint(vx, vy)
            val layer = helper.markerLayer()
            val renderer = helper.renderer
            val objects = layer?.objectsNearPoint(renderer, point, 30.0)
            if (objects != null && objects.size == 1) {
                val first = objects[0]
                if (first is GLMapVectorObject) {
                    val vectorObject: GLMapVectorObject = first
                    // Only objects that carry an _id start a drag. A vector object without one
                    // still returns true, so no popup opens for it.
                    val valueForKey = vectorObject.valueForKey("_id")
                    if (valueForKey != null) {
                        val valueString = valueForKey.string ?: return true
                        val i = MapIcons.getStyleIndex(vectorObject) / 2
                        val iconSize = ViewUtils.screenScale(activity)
                        val icon = MapIcons.createMarkerBitmap(
                            activity, MapIcon.bg_marker_expand,
                            iconSize, iconSize, i, false
                        )

                        // A hidden image copy of the marker is added to the renderer before the
                        // original is hidden. Offsets of half the bitmap size center the copy on
                        // the object's point.
                        val markerView = GLMapImage(16)
                        markerView.setBitmap(icon)
                        markerView.setHidden(true)
                        markerView.setPosition(vectorObject.point())
                        val markerOffsetX = icon.width / 2
                        val markerOffsetY = icon.height / 2
                        markerView.setOffset(markerOffsetX, markerOffsetY)
                        renderer.add(markerView)

                        // The drag handler is stored on the fragment as pendingCallback, together
                        // with the image, its offsets and the original object.
                        mapFragment.pendingCallback = MapDragHandler(
                            markerView,
                            renderer,
                            valueString,
                            helper,
                            markerOffsetX,
                            markerOffsetY,
                            vectorObject
                        )
                        val objectsChangedCallback = DragImageRunnable(
                            markerOffsetX,
                            markerOffsetY,
                            markerView,
                            renderer
                        )
                        // Marking the object hidden and modifying the layer hides the original
                        // marker. DragImageRunnable is passed to modify as the layer's
                        // objects-changed callback, along with the image and its offsets.
                        vectorObject.setValueForKey("hidden", "1")
                        helper.markerLayer()?.modify(null, null, false, objectsChangedCallback)
                    }
                    return true
                }
            }
        }
        // Reaching this point means no drag started, so touch detection stops and a quick-action
        // popup opens at the touched position.
        detector.stopDetectingTouches()

        val activity = mapFragment.activity as? MainActivity ?: return true
        val helper = mapFragment.mapViewHelper ?: return true
        val renderer = helper.renderer ?: return true
        val actions =
            arrayListOf(*arrayOf(
                QuickActionItem(5, R.drawable.action_place_bookmark)
            ))

        // Actions 6 and 7 are offered only when trackListener has a current point. Action 5 is
        // always present.
        val track = activity.mainController.trackListener
        if (track != null) {
            actions.add(QuickActionItem(6, R.drawable.action_save_current_location))
            actions.add(QuickActionItem(7, R.drawable.action_route))
        }
        popupWindow?.dismiss()
        popupWindow = null

        val fragmentView = renderer.attachedView
        // MapTapHandler receives the chosen action together with the original screen position and
        // the activity.
        popupWindow = DialogUtils.showActionPopup(
            fragmentView,
            vx,
            vy,
            actions,
            MapTapHandler(this, vx, vy, activity)
        )
        return true
    }

    public override fun onScroll2(dx: Float, dy: Float): Boolean {
        // Scroll deltas go to the fragment's handleMapTap with the fixed codes 15 and 2, and its
        // result is returned as is.
        return mapFragment.handleMapTap(15, 2, dx, dy)
    }

    public override fun onShow() {
        // Resets the map view and rebuilds a fully expanded layout. This replaces the previous
        // MapControlsLayout and reapplies the saved tracking mode.
        val helper = mapFragment.mapViewHelper ?: return
        helper.resetView()
        setupView(true)
    }

    /**
     * Message 4 refreshes the secondary trip monitor and the record button, 5 carries a location
     * update, and 12, 13 and 14 refresh the download button. Other codes are ignored. Nothing
     * happens without an activity, a helper and a layout.
     */
    public override fun onMessage(msg: Int, value: Any?) {
        val fragment = mapFragment
        val activity = fragment.activity as? MainActivity ?: return
        val helper = mapFragment.mapViewHelper ?: return
        val layout = (motionLayout as? MapControlsLayout) ?: return

        when (msg) {
            4 -> {
                updateSecondaryTripMonitor()
                updateRecordButton()
            }
            5 -> {
                // value may be null or something other than a LocationUpdate. The helper is then
                // called with null, and centering on the location is skipped.
                val point = value as? LocationUpdate
                helper.updateLocation(point)
                if (AppSettings.isShowTripComputer) {
                    updateTripMonitorValues()
                }
                if (AppSettings.showAzimuthAndDistanceSetting) {
                    updateBottomText()
                }
                layout.btnLocation.updateState(activity, trackingMode, helper.renderer.getMapAngle())
                val renderer: GLMapViewRenderer = mapFragment.mapViewHelper?.renderer ?: return
                // Target angle: 0 in modes 0 and 2, the navigation azimuth in mode 3, and the
                // fix's bearing in mode 4 only while speed is above 0; NaN otherwise. NaN leaves
                // the rotation alone. For example, mode 4 at speed 0 still recenters the map but
                // does not rotate it.
                val mode = trackingMode
                val angle: Float
                if (mode == 0 || mode == 2) {
                    angle = 0f
                } else if (mode == 3) {
                    val nav = (fragment.activity as? MainActivity)?.navigationController
                    angle = nav?.lastAzimuth ?: Float.NaN
                } else if (mode == 4 && point != null && point.speed > 0f) {
                    angle = point.bearing
                } else {
                    angle = Float.NaN
                }
                // Rotation is animated only when the angle differs from the current one, and
                // centering happens only in modes 2, 3 and 4. Both run in a single animation.
                val needRotate = angle.isFinite() && renderer.getMapAngle() != angle
                val needMove = point != null
                        && (trackingMode == 4 || trackingMode == 2 || trackingMode == 3)
                if (needRotate || needMove) {
                    val anim = RotateAndCenterAnimation(
                        needRotate,
                        renderer,
                        angle,
                        layout,
                        needMove,
                        point
                    )
                    renderer.animate(anim)
                }
            }
            12 -> layout.btnDownload.updateProgress(activity, helper.renderer)
            13 -> layout.btnDownload.updateMap(activity, helper.renderer, false)
            14 -> layout.btnDownload.updateProgress(activity, helper.renderer)
        }
    }

    /**
     * Input mode ZoomTo drops any mode to 0. Other input modes downgrade the mode: 2 goes to 0, 3
     * goes to 0 when the map angle is exactly 0 and to 1 when the map is rotated, and 4 or 5
     * restart the timed reset. Modes 0 and 1 stay as they are.
     */
    public override fun onModeChanged(mode: InputMode) {
        if (mode == InputMode.ZoomTo) {
            if (trackingMode != 0) {
                setTrackingMode(0)
            }
        } else {
            when (trackingMode) {
                2 -> {
                    setTrackingMode(0)
                }
                3 -> {
                    val angle = mapFragment.mapViewHelper?.renderer?.getMapAngle()
                    val newMode = if (angle != null && angle == 0f) {
                        0
                    } else {
                        1
                    }
                    setTrackingMode(newMode)
                }
                4 -> {
                    scheduleModeReset()
                }
                5 -> {
                    scheduleModeReset()
                }
            }
        }
    }

    public override fun onHide() {
        // Undoes what onPause registers. It dismisses the popup, removes this controller's
        // settings and navigation listeners, and withdraws modeResetRunnable from the main
        // handler.
        popupWindow?.dismiss()
        popupWindow = null
        AppSettings.removeListeners(this)
        val activity = mapFragment.activity as? MainActivity ?: return
        activity.navigationController.removeListener(this)
        (activity.application as GalileoApp).mainHandler().removeCallbacks(modeResetRunnable)
        // The withdrawn refresh is no longer pending, so the next map move schedules one again.
        needsRefresh = false
    }

    /**
     * factor is treated as a map angle, with 0 meaning unrotated; setCompassVisible passes the
     * renderer's mapAngle. Mode 0 becomes 1 once rotated. Modes 1 and 3 return to 0 at angle 0;
     * otherwise they end in 1 and turn the compass. Mode 2 always becomes 0, and modes 4 and 5
     * restart the timed reset.
     */
    public override fun onScale(factor: Float) {
        val layout = (motionLayout as? MapControlsLayout) ?: return
        when (trackingMode) {
            0 -> {
                if (factor != 0f) setTrackingMode(1)
            }
            1 -> {
                if (factor == 0f) {
                    setTrackingMode(0)
                } else {
                    layout.btnLocation.setAngle(factor, true)
                }
            }
            2 -> {
                setTrackingMode(0)
            }
            3 -> {
                if (factor == 0f) {
                    setTrackingMode(0)
                } else {
                    setTrackingMode(1)
                    layout.btnLocation.setAngle(factor, true)
                }
            }
            4, 5 -> {
                scheduleModeReset()
            }
        }
    }

    /**
     * Refreshes the download button, the bottom text, the record button and the cross, then
     * replays the latest location through message 5. It registers listeners on two settings with
     * ControlActionLambda codes 2 and 3, and in mode 3 also listens to navigation. onHide removes
     * these listeners.
     */
    public override fun onPause() {
        val activity = mapFragment.activity as? MainActivity ?: return
        val helper = mapFragment.mapViewHelper ?: return
        val renderer = helper.renderer ?: return
        val layout = (motionLayout as? MapControlsLayout) ?: return

        layout.btnDownload.updateMap(activity, renderer, false)
        updateBottomText()
        updateRecordButton()
        updateCrossImage()
        onMessage(5, activity.mainController.trackListener)
        AppSettings.addNamedListener(
            "newUIEnabled", this, true,
            ControlActionLambda(this, 2)
        )
        AppSettings.addNamedListener(
            "showTripComputer", this, true,
            ControlActionLambda(this, 3)
        )
        if (trackingMode == 3) {
            activity.navigationController.addListener(this)
        }
    }

    public override fun onCreate() {
        // Only refreshes the search button's icon and tint.
        updateSearchButton()
    }

    public override fun onDestroy() {
        // Same refresh as onCreate.
        updateSearchButton()
    }

    // View.OnLongClickListener
    public override fun onLongClick(v: View): Boolean {
        // Only the search button handles long clicks, by starting voice input. For other views it
        // returns false so normal handling continues.
        val layout = motionLayout as? MapControlsLayout
        if (v === layout?.btnSearch) {
            val activity = mapFragment.activity as? MainActivity
            activity?.startVoiceInput()
            return true
        }
        return false
    }

    public override fun onStart() {
        // Installs the map-move and center-tile callbacks, DownloadButtonUpdater 1 and 2, that
        // onAttach removes. It clears the highlighted object, the selected route and the popup,
        // colors the status bar on Android M and later, and moves the motion layout to its end
        // state.
        val activity = mapFragment.activity as? MainActivity ?: return
        val helper = mapFragment.mapViewHelper ?: return
        val renderer = helper.renderer
        val func = DownloadButtonUpdater(this, 1)
        renderer.setMapDidMoveCallback(func)
        renderer.setCenterTileStateChangedCallback(DownloadButtonUpdater(this, 2))
        helper.setHighlightedObject(null, false)
        helper.setSelectedRoute(null)
        popupWindow?.dismiss()
        popupWindow = null

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = activity.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(activity, R.color.colorStatusBar)
        }

        motionLayout?.transitionToEnd()
    }

    private fun setupView(isExpanded: Boolean) {
        // Replaces motionLayout with a new MapControlsLayout, padded below the status bar and
        // starting collapsed or expanded. Every button routes its clicks to onClick, and search
        // also its long clicks. It ends by refreshing monitors and buttons and reapplying the
        // saved mode, which also restores the screen-on request, the origin and the cross.
        val activity = mapFragment.activity as? MainActivity ?: return

        val layout = MapControlsLayout(activity)
        motionLayout = layout

        layout.setPadding(0, activity.statusBarHeight, 0, 0)

        layout.progress = if (isExpanded) 1f else 0f
        // Dropped so that updateCrossImage creates a new cross when one is needed.
        crossView = null

        layout.btnCollections.setOnClickListener(this)
        layout.btnSettings.setOnClickListener(this)
        layout.btnMapSource.setOnClickListener(this)
        layout.btnLocation.setOnClickListener(this)
        layout.btnRoute.setOnClickListener(this)
        layout.btnRecord.setOnClickListener(this)
        layout.btnZoomIn.setOnClickListener(this)
        layout.btnZoomOut.setOnClickListener(this)
        layout.btnDownload.setOnClickListener(this)

        layout.btnSearch.setOnClickListener(this)
        layout.btnSearch.setOnLongClickListener(this)

        updateTripMonitor()
        updateButtonVisibility()
        updateRecordButton()
        updateSearchButton()
        setTrackingMode(mapFragment.state.getInt("trackingMode", 0))
    }

    /**
     * v is compared by identity against each of the layout's buttons.
     */
    public override fun onClick(v: View) {
        val activity = mapFragment.activity as? MainActivity ?: return
        val helper = mapFragment.mapViewHelper ?: return
        val layout = (motionLayout as? MapControlsLayout) ?: return

        val currentTime = SystemClock.elapsedRealtime()
        // A click counts as double when it comes less than 250 ms after the previous one. Clicks
        // at 1000 and 1200 ms give 200, which is below 250. lastClickTime is updated on every
        // click, on any button.
        val isDoubleClick = currentTime - lastClickTime < 250
        lastClickTime = currentTime

        // Search toggles: if search details are showing they are removed, otherwise search details
        // are opened.
        if (v === layout.btnSearch) {
            val details = mapFragment.detailsView
            if (details?.currentObject is SearchKey) {
                mapFragment.detailsView?.removeDetails(true, null)
            } else {
                mapFragment.showObjectDetails(SearchKey.INSTANCE, 2, false)
            }
        } else if (v === layout.btnCollections) {
            activity.runWhenResumed2(
                MainActivityTask(activity, 10)
            )
        } else if (v === layout.btnSettings) {
            activity.addFragment(SettingsFragment())
        } else if (v === layout.btnLocation) {
            // The location button uses the same step-down logic as the back handling.
            handleBack(activity)
        } else if (v === layout.btnRoute) {
            // Route planning starts from two points. The first is the current location when
            // routePointFor returns one; otherwise it is a placeholder, and the destination is a
            // placeholder too. Both placeholders sit at 0,0 and differ only in index.
            val currentls = DialogUtils.routePointFor(
                activity.mainController.trackListener, activity
            )
            val pts = arrayListOf(
                *arrayOf(
                    currentls
                        ?: RoutePoint(
                            0.0,
                            0.0,
                            "",
                            -2147483646
                        ),
                    RoutePoint(0.0, 0.0, "", Int.MIN_VALUE)
                )
            )
            val routeParams = RouteParams(pts, AppSettings.routingMode2, false, null)
            mapFragment.showSettings(routeParams, false)
        } else if (v === layout.btnRecord) {
            activity.toggleTrackRecording()
        } else if (v === layout.btnMapSource) {
            // A double click swaps the current and previous map source before the picker opens,
            // and changes nothing when both are already the same. A single click only opens the
            // picker.
            if (isDoubleClick) {
                // Swap the current and the previous map source
                val previous = AppSettings.prevMapSourceSetting
                val current = AppSettings.mapSourceName2
                if (previous != current) {
                    AppSettings.prevMapSourceSetting = current
                    AppSettings.tileSourceSetting = previous
                }
            }
            mapFragment.showObjectDetails(MapSelect.instance, 0, false)
        } else {
            val renderer = helper.renderer
            if (v === layout.btnZoomIn || v === layout.btnZoomOut) {
                val isPositive = v === layout.btnZoomIn
                // Any current movement is stopped first, so the zoom animation starts from a still
                // map.
                helper.stopMovement()
                val anim = ZoomAnimation(renderer, isPositive)
                renderer.animate(anim)
            } else if (v === layout.btnDownload) {
                Log.v("GuruMaps", "MapFragment.downloadMapButton.onClick")
                val mapSource = AppSettings.mapSource
                // Type 1 flies to the first tile found in the source's tile database, and does
                // nothing when the source or database yields none. Type 3 downloads the map the
                // button offers, or opens the download list when it offers none. Other types are
                // ignored.
                when (mapSource.type) {
                    1 -> {
                        val dbSource = mapSource.getTileSource(activity.application as GalileoApp)
                            as? TileDatabaseSource
                        val cachedTile = dbSource?.database?.findFirstTile() ?: return

                        // Center of the cached tile in internal map coordinates
                        val zoom = cachedTile.tileZ
                        // A tile spans 2^30 map units at zoom 0, halved at each zoom level, and
                        // rows are counted from the opposite edge. For zoom 1 and tile (0,0) the
                        // size is 536870912, so x = 0.5 × size = 268435456 and y = (2 − 0 − 0.5) ×
                        // size = 805306368.
                        val mapSize = (1073741824 shr zoom).toDouble()
                        val x = (cachedTile.tileX + 0.5) * mapSize
                        val y = ((1 shl zoom) - cachedTile.tileY - 0.5) * mapSize
                        val point = MapPoint(x, y)
                        renderer.animate(ParentInfo(renderer, cachedTile, point, 1))
                    }
                    3 -> {
                        val maps = layout.btnDownload.mapToDownload
                        if (maps == null) {
                            val fragment = DownloadMapsFragment()
                            activity.addFragment(fragment)
                        } else {
                            activity.downloadConnection.download(maps, 7)
                        }
                    }
                }
            }
        }
    }

    public fun scheduleModeReset() {
        // Enters mode 5 and restarts a 3000 ms timer. Any task stored under key 5 is cancelled
        // first, then a ModeResetTask is posted on the main handler and stored under the same key,
        // so repeated gestures keep pushing the reset back. Without a BaseActivity the mode still
        // changes but no task is posted.
        val timeout = 3000L
        val key: Int = 5
        setTrackingMode(5)
        mapFragment.cancelPending(key)
        val activity = mapFragment.activity as? BaseActivity
        if (activity != null) {
            val runnable = ModeResetTask(mapFragment, key, this, 4)
            (activity.application as GalileoApp).mainHandler().postDelayed(runnable, timeout)
            mapFragment.pendingCallbacks.put(key, runnable)
        }
    }

    /** Shows the compass on the location button while the map is rotated, as a rotation does. */
    fun setCompassVisible(visible: Boolean) {
        // Hiding passes 0, which onScale treats as unrotated. Showing passes the map angle, or 0
        // when there is no renderer.
        onScale(if (visible) getRenderer()?.mapAngle ?: 0f else 0f)
    }

    public fun setTrackingMode(mode: Int) {
        // The field and the state bundle are written before the activity and helper checks, so the
        // mode is recorded even when the view side is unavailable. Mode 0 is stored by removing
        // the key, and getInt's default restores it as 0.
        trackingMode = mode
        val fragment = mapFragment
        if (mode == 0) {
            fragment.state.remove("trackingMode")
        } else {
            fragment.state.putInt("trackingMode", mode)
        }
        val activity = fragment.activity as? MainActivity ?: return
        val helper = fragment.mapViewHelper ?: return

        // Modes 2 and 4 jump straight to the current location when a point is known, keeping the
        // current zoom.
        if (mode == 2 || mode == 4) {
            val track = activity.mainController.trackListener
            if (track != null) {
                val point = MapPoint.CreateFromGeoCoordinates(
                    track.location.latitude, track.location.longitude
                )
                fragment.animateTo(point, helper.renderer.getMapZoom(), false)
            }
        }
        // Every mode other than 0 and 1 keeps the screen on, and this controller is the key the
        // stopper is registered under.
        if (mode != 0 && mode != 1) {
            activity.addKeepScreenOnStopper(this)
        } else {
            activity.removeKeepScreenOnStopper(this)
        }
        updateBottomText()
        updateCrossImage()
        // Only mode 3 listens to navigation, whose lastAzimuth drives the rotation in onMessage.
        if (mode == 3) {
            activity.navigationController.addListener(this)
        } else {
            activity.navigationController.removeListener(this)
        }
        // Replaying message 5 applies the new mode's rotation and centering without waiting for
        // the next location fix.
        onMessage(5, activity.mainController.trackListener)
        Log.v("GuruMaps", "MapFragment.setTrackingMode : $mode")
    }

    /**
     * Builds the scale ruler's bottom text from two optional parts. The first is coordinates and
     * zoom, plus elevation when hillshades or elevation lines are drawn. The second, on a new
     * line, is the bearing and distance from the current location to the map center. With both
     * settings off the text is empty.
     */
    fun updateBottomText() {
        val activity = mapFragment.activity as? MainActivity ?: return
        val helper = mapFragment.mapViewHelper ?: return
        val renderer = helper.renderer
        val center = renderer.getMapGeoCenter()
        val show = AppSettings.showCoordinatesSetting
        var text = ""
        if (show) {
            text += UnitFormatter.formatCurrentCoordinates(
                center.lat,
                center.lon
            ) + ", " + UnitFormatter.formatValue(renderer.getMapZoom())
            if (renderer.getDrawHillshades() || renderer.getDrawElevationLines()) {
                // A moved center starts one asynchronous elevation lookup, reported through
                // CallbackDispatcher code 7 with that center, and shows no elevation yet. heading
                // is appended only when the center matches lastLatitude/lastLongitude, and only if
                // it is finite.
                if (lastLatitude != center.lat || lastLongitude != center.lon) {
                    if (!elevationRequested) {
                        elevationRequested = true
                        GLMapManager.ElevationAtPointAsync(
                            center.lat, center.lon,
                            CallbackDispatcher(this, 7, center)
                        )
                    }
                } else {
                    val height = heading
                    if (height.isFinite()) {
                        text += ", \u200E" + UnitFormatter.formatElevationChange(
                            heading.toDouble(),
                            false
                        ).text()
                    }
                }
            }
        }
        val point = activity.mainController.trackListener
        if (AppSettings.showAzimuthAndDistanceSetting && point != null) {
            text += "\n\u200E" + UnitFormatter.formatBearing(
                MapGeoPoint(point.location.latitude, point.location.longitude)
                    .bearingAngle(center)
            ) + ", " + UnitFormatter.formatLength(
                MapGeoPoint(point.location.latitude, point.location.longitude)
                    .distanceToGeoPoint(center)
            )
        }
        helper.scaleRuler.setBottomText(text)
    }

    fun updateButtonVisibility() {
        val layout = (motionLayout as? MapControlsLayout) ?: return
        // Applies the button-side setting. Hidden zoom, routing and map-source buttons use GONE,
        // so they take up no space in the layout.
        layout.setButtonsAtRight(AppSettings.newUiEnabledSetting)

        val showZoomButtons = AppSettings.showZoomButtonsSetting
        var visibility = if (showZoomButtons) View.VISIBLE else View.GONE
        layout.btnZoomOut.setVisibility(visibility)
        layout.btnZoomIn.setVisibility(visibility)

        var button: View = layout.btnRoute
        visibility = if (AppSettings.showRoutingButtonSetting) View.VISIBLE else View.GONE
        button.setVisibility(visibility)

        button = layout.btnMapSource
        visibility = if (AppSettings.showMapSourceButtonSetting) View.VISIBLE else View.GONE
        button.setVisibility(visibility)
    }

    private fun updateCrossImage() {
        // Besides handling the cross, it returns the helper to plain browsing: the fragment is
        // made interactive, edit and measure modes are turned off, the overlay is hidden and the
        // controls are shown.
        val helper = mapFragment.mapViewHelper ?: return
        mapFragment.interactive = true
        helper.setEditMode(false)
        helper.setMeasureMode(false)
        if (helper.overlayShown) {
            helper.overlayShown = false
            helper.updateOverlay()
        }
        helper.controlsVisible = true
        helper.updateControls()
        val trackingMode = trackingMode
        val verticalShift: Float
        // Modes 3, 4 and 5 place the vertical map origin at 0.382 instead of the middle, 0.5.
        if (trackingMode == 3
            || trackingMode == 4
            || trackingMode == 5) {
            verticalShift = 0.38199997f
        } else {
            verticalShift = 0.5f
        }
        helper.renderer.setMapOrigin(0.5f, verticalShift)
        helper.scaleRuler?.setPlacement(4, 0, 10, 250.0)
        // The cross is hidden in modes 2, 3 and 4, and whenever neither coordinates nor azimuth
        // are shown. Mode 5 keeps it.
        if (trackingMode == 2
            || trackingMode == 4
            || trackingMode == 3
            || !AppSettings.showCoordinatesSetting && !AppSettings.showAzimuthAndDistanceSetting) {
            crossView?.setHidden(true)
            return
        }
        // Created on first need from the cross drawable and centered on its point by half-bitmap
        // offsets. An existing cross is only unhidden.
        if (crossView == null) {
            val cross = GLMapImage(8)
            val context = mapFragment.activity ?: return
            val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.cross)
            cross.setBitmap(bitmap)
            cross.setOffset(bitmap.width / 2, bitmap.height / 2)
            cross.setTransformMode(2)
            crossView = cross
        } else {
            val cross = crossView ?: return
            cross.setHidden(false)
        }
    }

    private fun updateRecordButton() {
        val activity = mapFragment.activity as? MainActivity ?: return
        val layout = (motionLayout as? MapControlsLayout) ?: return

        // A non-null trackUuid means recording, which switches the button to the record selector
        // with a white icon.
        val isRecording = activity.mainController.trackUuid != null
        val selector = if (isRecording) R.drawable.rec_button_selector
        else R.drawable.main_screen_button_selector
        layout.btnRecord.setBackgroundResource(selector)
        val color = ContextCompat.getColor(
            activity, if (isRecording) R.color.white
            else R.color.buttonIcon
        )
        layout.btnRecord.setColorFilter(color)
    }

    private fun updateSearchButton() {
        val activity = mapFragment.activity as? MainActivity ?: return
        val layout = (motionLayout as? MapControlsLayout) ?: return

        // The icon shows whether search results exist. The tint is the accent color while search
        // details are the shown object.
        val searchResults = mapFragment.searchStateHolder.value
        val index = if (searchResults != null) {
            R.drawable.ic_search_results
        } else {
            R.drawable.ic_search
        }

        layout.btnSearch.setImageDrawable(ContextCompat.getDrawable(activity, index))
        val helper = mapFragment.mapViewHelper
        val details = helper?.shownObject
        if (details is SearchKey) {
            ViewUtils.setTint(layout.btnSearch, R.color.accent_color)
        } else {
            ViewUtils.setTint(layout.btnSearch, R.color.buttonIcon)
        }
    }

    private fun updateSecondaryTripMonitor() {
        val activity = mapFragment.activity as? MainActivity ?: return
        val layout = (motionLayout as? MapControlsLayout) ?: return
        // The secondary monitor shows only when the trip computer setting is on and a recording is
        // active.
        if (AppSettings.isShowTripComputer && activity.mainController.trackUuid != null) {
            layout.tripMonitorSecondary.visibility = View.VISIBLE
        } else {
            layout.tripMonitorSecondary.visibility = View.GONE
        }
    }

    fun updateTripMonitor() {
        val layout = (motionLayout as? MapControlsLayout) ?: return
        // Values are filled only while the primary monitor is visible. The secondary monitor's
        // visibility is re-evaluated in either case.
        if (AppSettings.isShowTripComputer) {
            layout.tripMonitor.visibility = View.VISIBLE
            updateTripMonitorValues()
        } else {
            layout.tripMonitor.visibility = View.GONE
        }
        updateSecondaryTripMonitor()
    }
}

// The names this controller uses for the compass button's rotation and the trip monitor's value view.
private fun actionsheet.CompassButton.setAngle(angle: Float, animate: Boolean) = rotateTo(angle, animate)
private val actionsheet.TripMonitorCell.rightValueView get() = rightValue

/** A route point with [index], not the current location. */
private fun RoutePoint(lat: Double, lon: Double, name: String, index: Int) = RoutePoint(lat, lon, name, index, false)
