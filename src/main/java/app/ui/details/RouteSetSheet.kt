/*
 * Runs a bottom-drawer panel for planning a route: a route controller built from the passed params
 * computes routes, and this sheet turns its points and the returned route's maneuvers into list
 * rows. Map gestures, toolbar buttons, tabs and menu items build new params and hand them to the
 * controller, whose listener callbacks (onRouteReady, onRouteStarted, onRouteError, onCancel)
 * store the result as the current object and refresh the rows and the altitude view. pointCells
 * and directionCells are the shared state: rebuildPointCells and rebuildDirections fill them, and
 * rebuildAllCells merges both with the stats row into the adapter, so it has to run after them.
 * attachBottomDrawer sets the adapter and registers the settings observer and gesture listener,
 * and onPause cancels routing and removes those registrations again.
 */
package app.ui.details

import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnLayout
import androidx.core.view.get
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import app.actions.ActionLambda as DrawerTask
import app.actions.RouteAction as RouteSaver
import app.actions.SettingToggle as SheetTask

import app.ui.ItemViewHolder as BaseCellHolder
import com.garvobex.galileo.viewholders.RecyclerViewCell as Cell
import app.ui.CellAdapter
import app.ui.CellHolder
import app.ui.ViewHolderFactory as CellListener

import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.models.ModelBookmark
import com.garvobex.galileo.models.ModelSearchHistoryItem
import app.location.RouteSession as PlannedRoute
import app.location.NavigationRoute as RouteParams
import app.location.RouteController as RoutePlanner
import app.location.RouteListener as RoutePlannerListener
import app.location.RouteMode as RouteType
import com.garvobex.galileo.services.RoutingEngine
import com.garvobex.galileo.utils.AltitudeViewHelper
import com.garvobex.galileo.utils.Common
import com.garvobex.galileo.utils.MapViewHelper
import com.garvobex.galileo.viewholders.RecyclerViewCell
import com.google.android.material.tabs.TabLayout

import app.map.UnitFormatter as Formatter
import app.map.Settings
import app.map.AnalyticsEvent as StatusEvent
import app.map.Importer as StatusEvents

import app.account.DatabaseHelper as DownloadsView

import actionsheet.SheetLayout as BottomDrawer
import actionsheet.SheetButton as DialogButton
import actionsheet.ActionPopup as MapPopupMenu
import actionsheet.QuickActionItem as PopupMenuItem

import globus.glmap.GLMapBBox
import globus.glmap.GLMapDrawable
import globus.glmap.GLMapError
import globus.glmap.GLMapGesturesDetector
import globus.glmap.GLMapInfo
import globus.glmap.GLMapRelation
import globus.glmap.GLMapVectorObject
import globus.glmap.MapGeoPoint
import globus.glmap.MapPoint
import globus.glroute.GLRoute
import globus.glroute.GLRouteRequest


import androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener as r2_2
import androidx.appcompat.widget.PopupMenu as w_2

import app.boarding.MapBaseFragment as MapFragment
import app.boarding.GestureCallbacks as MapGestureListener
import app.boarding.InputMode as MapMoveMode

import app.map2.BookmarkSelection as BookmarkDetails
import app.map2.VectorObjectKey as MapObjectDetails
import app.map2.ParamsKey as RouteDetailsObject

import app.map.GeoCoordinate as LocationObject

import app.map3.MapFragment as MainMapFragment
import app.map3.RouteSetModeHandler as RoutePanel

import app.settings.NavigationSettingsFragment as RoutingSettingsFragment

import app.utils.DialogUtils.Companion.header as headerCell
import tools.reverseGeocode
import app.utils.DialogUtils.Companion.separatorItem as separatorCell
import app.utils.DialogUtils.Companion.showActionPopup as showPopupMenu
import androidx.core.content.ContextCompat
import app.utils.ViewUtils
import app.ui.details.VisibilityState as Importance
import app.ui.details.SearchBottomPanel as SearchDetails
import app.ui.details.ActionClickListener as PointAction
import app.ui.TextIconViewHolder
import app.ui.details.ListController as BottomDetails
import com.garvobex.galileo.utils.segments

/**
 * Acts as the routing listener, click and menu handler, map gesture listener, cell factory and tab
 * listener all at once, so every callback below works on the same controller and cell lists.
 */
class RouteSetSheet(
    activity: MainActivity,
    drawerLayout: MapFragment,
    detailsObj: RouteDetailsObject,
    withRestoredState: Boolean,
    private val autoStartRoute: Boolean
) : BottomDetails(activity, drawerLayout, detailsObj, withRestoredState, R.layout.bottom_details),
    RoutePlannerListener,
    View.OnClickListener,
    r2_2,
    MapGestureListener,
    CellListener,
    TabLayout.OnTabSelectedListener {

    /**
     * One row per route point, placeholders included, rebuilt by rebuildPointCells and copied into
     * the adapter by rebuildAllCells.
     */
    private val pointCells = ArrayList<CellItem>()
    /**
     * Maneuver rows for the current route; rebuildDirections clears and refills this list, and it
     * is empty whenever no route is computed.
     */
    private val directionCells = ArrayList<CellItem>()
    /**
     * Attached to the recycler view at construction; onSlide starts drags through it when a touch
     * lands on a row's drag handle.
     */
    private val dragHelper = ItemTouchHelper(PointMoveCallback(activity, this))
    /**
     * Set only through setAltitudeHelper, which keeps the fragment lifecycle registration in step
     * with this field.
     */
    private var altitudeHelper: AltitudeViewHelper? = null
    /**
     * The last popup shown over the map, dismissed before a new one opens and in onPause, so at
     * most one is open.
     */
    private var popupWindow: MapPopupMenu? = null

    /** Cleared by any map move other than ZoomTo; onRouteStarted refits the map only while it is set. */
    var zoomToRoute = true

    /** Whether this sheet is the one its drawer shows now. */
    val shown: Boolean get() = bottomDrawer?.currentDetails === this

    /** The drawer this sheet was attached to (the same as bottomDrawer), for the Java callers. */
    @JvmField var sheet: BottomDrawer? = null

    /**
     * Owns the current route params and the routing tasks; this sheet is its listener, so its
     * results arrive in onRouteReady, onRouteStarted and onRouteError.
     */
    @JvmField val routeController: RoutePlanner

    init {
        // The controller is given this sheet as its listener, so a request started here reports
        // back through the callbacks at the end of the class.
        routeController = RoutePlanner(detailsObj.params, this)

        dragHelper.attachToRecyclerView(recyclerView)
    }

    /**
     * super runs first so bottomDrawer is set before the rows are built and rebuildAllCells queues
     * its drawer update.
     */
    override fun attachBottomDrawer(drawer: BottomDrawer) {
        super.attachBottomDrawer(drawer)
        sheet = drawer

        val drawerLayout = fragment as? MapFragment ?: return

        // Only swaps the top panel when it is not already a RoutePanel, so attaching the sheet
        // again does not rebuild it.
        if (drawerLayout is MainMapFragment && drawerLayout.topPanel !is RoutePanel) {
            drawerLayout.replaceTopPanel(false, PanelFactory(drawerLayout, 0))
        }

        // The adapter starts empty; the rebuild calls below fill it.
        val adapter = CellAdapter(drawerLayout, this, ArrayList())
        this.adapter = adapter
        recyclerView.setAdapter(adapter)
        // CellAdapter has no row selection in this version, so there is none to switch off.

        rebuildPointCells()
        rebuildDirections((currentObject as? RouteDetailsObject)?.plannedRoute?.route)
        updateStatsCell()

        // When the speech locale setting changes, the direction rows are rebuilt on the UI thread
        // from whatever route is current in the drawer at that moment.
        Settings.observe("ttsLocale", this, false) {
            drawerLayout.activity?.runOnUiThread {
                rebuildDirections((drawerLayout.drawer?.currentObject as? RouteDetailsObject)?.plannedRoute?.route)
            }
        }

        drawerLayout.addGestureListener(this)

        // May start the first route request, or re-request when the routing mode changed while the
        // sheet was away.
        recalculateVisitOrder()
    }

    /**
     * Accepts only the three object kinds tested below; for them it adds the route bar to
     * containerView (attach flag true) and routes the from, via and to buttons to onClick, which
     * places the shown object as a route point.
     */
    override fun canShowIn(activity: MainActivity?, obj: Any, containerView: ViewGroup): Boolean {
        val activity = activity ?: return false
        if (
            (
                (obj is GLMapVectorObject && obj.type == 1) ||
                obj is LocationObject ||
                obj is ModelBookmark
            )
        ) {
            val toolbar = activity.layoutInflater.inflate(R.layout.bottom_bar_route_set, containerView, true)
            toolbar.findViewById<ImageButton>(R.id.navFrom).setOnClickListener(this)
            toolbar.findViewById<ImageButton>(R.id.navVia).setOnClickListener(this)
            toolbar.findViewById<ImageButton>(R.id.navTo).setOnClickListener(this)

            return true
        }

        return false
    }

    /**
     * Checks again on each start whether the mode or profile changed and a new route is needed.
     */
    override fun onStart() {
        recalculateVisitOrder()
    }

    /**
     * Cancels any routing task still running so no callback reaches a destroyed sheet.
     */
    override fun onDestroy() {
        routeController.cancel()
    }

    /**
     * Builds the toolbar for the current route type, a row of routing-mode buttons for VisitPlaces
     * and forward/backward tabs otherwise, puts the altitude view in the bottom slot, and returns
     * Visible once an activity and toolbar exist.
     */
    override fun getImportance(withRestoredState: Boolean): Importance {
        val drawerLayout = fragment

        val activity = drawerLayout.activity as? MainActivity ?: return Importance.NotImportant
        val drawerView = drawerLayout.toolbar ?: return Importance.NotImportant

        val params = routeController.params
        if (params.type == RouteType.VisitPlaces) {
            val titleView = drawerView.titleView as? LinearLayout
            // The existing title view is reused only when it is the mode-button layout; anything
            // else is replaced by a freshly inflated one.
            val topLayout = if (titleView == null || titleView.id != R.id.toolbar_route_set_mode) {
                (activity.layoutInflater.inflate(R.layout.toolbar_route_set_mode, drawerView, false) as LinearLayout).also {
                    drawerView.titleView = it
                }
            } else {
                titleView
            }

            val models = Settings.routingModes()
            val tintSelected = ContextCompat.getColor(activity, R.color.accent_color)
            val tintDefault = ContextCompat.getColor(activity, R.color.barButtonColor)
            val buttonSize = activity.resources.getDimensionPixelSize(R.dimen.toolbar_height)
            // Buttons are matched to modes by position: with 3 modes and 5 existing buttons, the
            // first 3 are reused and the loop below removes the last 2; with 3 modes and 1 button,
            // 2 new ones are added.
            models.forEachIndexed { i, model ->
                // Reuse the existing mode button at this position, if any
                val view = (if (i < topLayout.childCount) topLayout[i] else null) as? ImageButton
                    ?: ImageButton(activity).apply {
                        layoutParams = LinearLayout.LayoutParams(buttonSize, buttonSize).apply {
                            weight = 1.0f
                        }
                        ViewUtils.setRippleBackground(this)
                        topLayout.addView(this)
                    }
                view.setOnClickListener(this)
                // The tag carries the mode, which onClick and rebuildPointCells read back; the
                // icon is set again only when the mode at this position changed.
                if (view.tag != model) {
                    view.tag = model
                    view.setImageResource(ViewUtils.routeModeIcon(model))
                }
                val selected = routeController.params.mode == model
                view.setColorFilter(
                    if (selected) tintSelected else tintDefault
                )
            }

            while (topLayout.childCount > models.size) {
                topLayout.removeViewAt(topLayout.childCount - 1)
            }
        } else {
            var topLayout = drawerView.titleView as? TabLayout
            // A followed route starts on the second tab (index 1, backward), any other route on
            // the first.
            val presetDirection = if (params.followed) 1 else 0

            if (topLayout != null && drawerView.titleView?.id == R.id.toolbar_route_set_direction) {
                topLayout.getTabAt(presetDirection)?.select()
            } else {
                topLayout = activity.layoutInflater.inflate(R.layout.toolbar_route_set_direction, drawerView, false) as TabLayout
                drawerView.titleView = topLayout
                val forwardTab = topLayout.newTab()
                forwardTab.setText(R.string.forward)
                // On a new tab layout the preset tab is selected while it is added, before this
                // sheet becomes its listener.
                topLayout.addTab(forwardTab, presetDirection == 0)
                val backwardTab = topLayout.newTab()
                backwardTab.setText(R.string.backward)
                topLayout.addTab(backwardTab, presetDirection == 1)
            }
            // Clearing first keeps repeated calls from stacking this sheet as a listener several
            // times, which would rebuild the route once per copy.
            topLayout.clearOnTabSelectedListeners()
            topLayout.addOnTabSelectedListener(this)
        }

        val bottomView = drawerView.bottomView
        // When the bottom slot already holds the altitude view, a helper is only created if none
        // exists, wrapping that view.
        if (bottomView != null && bottomView.id == R.id.altitude_gradient) {
            if (altitudeHelper == null) {
                setAltitudeHelper(AltitudeViewHelper(drawerLayout, bottomView))
            }
        } else {
            // Otherwise the existing helper is reused, or a new altitude view is inflated and
            // wrapped, and its root becomes the bottom view.
            val helper = altitudeHelper ?: run {
                val layout = activity.layoutInflater.inflate(R.layout.altitude_gradient, drawerView, false)
                AltitudeViewHelper(drawerLayout, layout).also {
                    setAltitudeHelper(it)
                }
            }
            drawerView.bottomView = helper.binding.b as ConstraintLayout
        }

        drawerView.setupMenuButton(this)
        drawerView.backButton.setOnClickListener(this)

        return Importance.Visible
    }

    /**
     * The identity check keeps a helper from being registered twice; the old helper is removed
     * from the fragment lifecycle and paused, and passing null detaches without a replacement.
     */
    fun setAltitudeHelper(item: AltitudeViewHelper?) {
        if (altitudeHelper == item) return
        val oldValue = altitudeHelper
        altitudeHelper = item
        val drawerLayout = fragment
        oldValue?.let { helper ->
            drawerLayout.lifecycle.removeObserver(helper)
            helper.onPause(drawerLayout)
        }
        item?.let { helper ->
            drawerLayout.lifecycle.addObserver(helper)
        }
    }

    /**
     * Does nothing until a route has been computed; otherwise starts navigation on that route with
     * the controller's current params.
     */
    fun showCurrentRoute() {
        val activity = fragment.activity as? MainActivity ?: return
        val route = (currentObject as? RouteDetailsObject)?.plannedRoute?.route ?: return
        val startRoute = PlannedRoute(route, routeController.params)

        activity.startNavigation(startRoute)
    }

    /**
     * Undoes what attachBottomDrawer and getImportance set up: stops routing, detaches the
     * altitude helper, closes any popup and drops the gesture listener and settings observers.
     */
    override fun onPause() {
        routeController.cancel()
        setAltitudeHelper(null)
        popupWindow?.dismiss()
        fragment.removeGestureListener(this)
        Settings.removeObservers(this)
    }

    /**
     * Applies only to VisitPlaces routes: it either starts the first request or re-requests when
     * the routing mode or its profile no longer matches.
     */
    fun recalculateVisitOrder() {
        val activity = fragment.activity as? MainActivity ?: return
        val route = (currentObject as? RouteDetailsObject)?.plannedRoute?.route

        val controller = routeController
        val params = controller.params
        if (params.type == RouteType.VisitPlaces) {
            // The first request runs only when no route exists, at least 2 points are set and no
            // route, optimize or pending task is running, so a request already in flight is not
            // doubled.
            if (route == null && params.pointCount >= 2 && controller.routeTask == null &&
                controller.optimizeTask == null && controller.pendingTask == null
            ) {
                controller.update(params, activity)
            } else {
                // A route that follows a track keeps its own mode; every other route follows the
                // routing mode from settings.
                val mode = if (params.trackPath != null) params.mode else Settings.routingMode
                val current = controller.params
                if (current.mode != mode) {
                    controller.update(
                        if (mode != current.mode) RouteParams(current.points, mode, current.optimize, current.trackPath) else current,
                        activity
                    )
                } else if (controller.profile != RoutePlanner.profileFor(mode)) {
                    controller.update(controller.params, activity)
                }
            }
        }
    }

    /**
     * When the map becomes available it is fitted to the route without updating the details.
     */
    override fun attachMap(mapViewHelper: MapViewHelper) {
        fitMapToRoute(false)
    }

    /**
     * Builds one bounding box from every route segment plus every real route point and fits the
     * map to it; nothing happens while no route overlay is shown.
     */
    fun fitMapToRoute(updateDetails: Boolean) {
        val mapView = fragment.mapViewHelper ?: return
        mapView.routeOverlay?.let { route ->
            val bbox = GLMapBBox()

            for (segment in route.segments) {
                bbox.addBBox(segment.line.getBBox())
            }

            val points = routeController.params.points
            for (point in points) {
                // Placeholder points have no location, so they are left out of the box.
                if (!point.isPlaceholder()) {
                    bbox.addPoint(MapPoint.CreateFromGeoCoordinates(point.latitude, point.longitude))
                }
            }

            if (bbox.size_x >= 0.0) {
                MapViewHelper.fitBounds(mapView, bbox, fragment, 0.0, updateDetails, true, false, 72)
            }
        }
    }

    /**
     * A null index adds the location as a new point; otherwise the location replaces that point,
     * which is how the from and to buttons overwrite the start and finish.
     */
    fun addCurrentPoint(index: RoutePoint?) {
        val activity = fragment.activity as? MainActivity ?: return
        val object_ = fragment.drawer?.currentObject

        // The location comes from what the drawer shows now: a map object or a bookmark; for any
        // other object the method returns without changing the route.
        val location = when (object_) {
            is MapObjectDetails -> {
                val point = MapGeoPoint(object_.vectorObject.point())
                val settings = Settings.localeSettings()
                var name = describeVectorObject(object_.vectorObject, settings).title?.string
                // Picking a map object as a route point also records it in the search history.
                ModelSearchHistoryItem.saveToHistory(object_.vectorObject, activity)

                val lat = point.lat
                val lon = point.lon
                // Name fallback order: the object's own title, then the reverse-geocoded title,
                // then its subtitle, and finally the formatted coordinates when both are null or
                // empty.
                if (name == null) {
                    // Fall back to the address of the point, then to its coordinates
                    var address = reverseGeocode(MapGeoPoint(lat, lon), Settings.localeSettings()).title?.string
                    if (address == null) {
                        address = reverseGeocode(MapGeoPoint(lat, lon), Settings.localeSettings()).subtitle?.string
                    }
                    name = if (address.isNullOrEmpty()) Formatter.formatCoordinates(lat, lon) else address
                }

                RoutePoint(lat, lon, name)
            }
            is BookmarkDetails -> {
                RoutePoint(
                    object_.bookmark.latitude,
                    object_.bookmark.longitude,
                    object_.bookmark.getDisplayName(activity.resources),
                )
            }
            else -> return
        }

        routeController.update(
            if (index == null) {
                routeController.params.withPoint(location, null)
            } else {
                routeController.params.withReplacedPoint(index, location)
            },
            activity
        )
    }

    fun onItemClick(cell: Cell?, item: CellItem) {
    }

    override fun onItemRecycled(item: CellItem) {
        // Do nothing
    }

    override fun bindViewHolder(viewHolder: TextIconViewHolder, item: CellItem) {
        viewHolder.bind(item)
    }

    /**
     * Cell types are layout ids; only the stats layout gets a holder from here, and every other
     * type returns null.
     */
    override fun createViewHolder(cellType: Int, inflater: LayoutInflater, parent: RecyclerView): BaseCellHolder? {
        var holder: BaseCellHolder? = null
        val layoutId = cellType
        if (layoutId == R.layout.cell_route_set_stats) {
            val layout = inflater.inflate(R.layout.cell_route_set_stats, parent, false)
            holder = RouteStatsHolder(this, layout)
        }

        return holder
    }

    /**
     * Also ensures the current object exists, recolors the mode buttons or selects the direction
     * tab, and shows the points on the map.
     */
    fun rebuildPointCells() {
        val drawerLayout = fragment
        val activity = drawerLayout.activity as? MainActivity ?: return

        val route = (currentObject as? RouteDetailsObject)?.plannedRoute

        val controller = routeController
        // With no route yet, the current object is set to the params without a route so later code
        // always finds params there.
        if (route == null) {
            updateObject(RouteDetailsObject(controller.params, null))
        }

        val params = controller.params
        // A mode button is highlighted only when its tag is an Int equal to the current mode.
        if (params.type == RouteType.VisitPlaces) {
            val selectedColor = ContextCompat.getColor(activity, R.color.accent_color)
            val defaultColor = ContextCompat.getColor(activity, R.color.barButtonColor)
            val settingsBar = drawerLayout.toolbar?.titleView as? ViewGroup
            if (settingsBar != null) {
                for (i in 0 until settingsBar.childCount) {
                    val button = settingsBar.getChildAt(i) as? ImageButton ?: continue
                    val mode = controller.params.mode
                    val tag = button.tag
                    button.setColorFilter(
                        if (tag !is Int || mode != tag) defaultColor else selectedColor
                    )
                }
            }
        } else {
            (drawerLayout.toolbar?.titleView as? TabLayout)?.let { tabs ->
                tabs.getTabAt(
                    if (params.followed) 1 else 0
                )?.select()
            }
        }

        pointCells.clear()
        for (point in controller.params.points) {
            val cell = CellItem(1, routePoint = point)
            val data = cell.values

            // Placeholder rows show a prompt chosen by position (from, to or add) and an add
            // action, and have no remove button or menu.
            if (point.isPlaceholder()) {
                data.put(19, PointAction(this, 4, point))
                data.put(7, R.drawable.ic_nav_plus)
                data.put(1, R.color.secondary_text)

                val title = when {
                    point.isStart() -> activity.getString(R.string.route_point_from)
                    point.isFinish() -> activity.getString(R.string.route_point_to)
                    else -> activity.getString(R.string.route_point_add)
                }
                // An empty prompt string removes the text key instead of storing an empty title.
                if (title.isNotEmpty()) {
                    data.put(0, title)
                } else {
                    data.remove(0)
                }
            } else {
                val name = point.name
                if (name.isNullOrEmpty()) {
                    data.remove(0)
                } else {
                    data.put(0, name)
                }
                // The icon depends on the point and the finish point, so the start, via and finish
                // markers can differ.
                data.put(7, RoutePointIcons.iconFor(activity, point, controller.params.finishPoint()))
                data.put(10, R.drawable.ic_remove_route_point_button)
                data.put(21, PointMenuAction(this, point, activity, 1))
            }
            // Every point row gets the arrange drawable under key 12, which onSlide checks before
            // starting a drag.
            data.put(12, R.drawable.ic_arrange)

            pointCells.add(cell)
        }

        drawerLayout.mapViewHelper?.showRoutePoints(controller.params)
    }

    /**
     * The route argument is the previous route and is used only to compare durations after
     * optimization; the rows are built from the route in the current object.
     */
    fun rebuildDirections(route: GLRoute?) {
        directionCells.clear()

        val curRoute = (currentObject as? RouteDetailsObject)?.plannedRoute?.route
        val controller = routeController
        // Without a current route the object is reset to params only and no direction rows are
        // built.
        if (curRoute == null) {
            updateObject(RouteDetailsObject(controller.params, null))
        } else {
            val params = controller.params
            // After an optimized request the points are put in the route's order, for example [A,
            // placeholder, B, C] with target indices 0, 2, 1 gives [A, C, B], and the placeholder
            // is put back at index 1 to give [A, placeholder, C, B].
            if (params.optimize) {
                // Put the points into the order chosen by the optimized route
                val filtered = ArrayList<RoutePoint>()
                for (point in params.points) {
                    if (!point.isPlaceholder()) {
                        filtered.add(point)
                    }
                }
                val points = ArrayList(filtered)
                for (i in 0 until curRoute.numberOfTargetPoints) {
                    points[i] = filtered[curRoute.getTargetPoint(i).originalIndex]
                }
                val size = controller.params.points.size
                for (i in 0 until size) {
                    val point = controller.params.points[i]
                    if (point.isPlaceholder()) {
                        points.add(i, point)
                    }
                }
                val current = controller.params
                // Optimize is set to false in the replaced params, so the reordering and the toast
                // happen once per optimize request.
                controller.replaceParams(RouteParams(points, current.mode, false, current.trackPath))

                val activity = fragment.activity as? MainActivity
                if (route != null && activity != null) {
                    // A positive difference means the new route is faster: 900 seconds before and
                    // 780 after gives 120, formatted into the saved-time message; zero or less
                    // shows the already-optimal message.
                    val timeDifference = route.duration - curRoute.duration
                    val message = if (timeDifference > 0.0) {
                        val formattedTime = Formatter.formatDuration(timeDifference).toShortString()
                        activity.getString(R.string.route_optimized).replace("[[[1h 12 min]]]", formattedTime)
                    } else {
                        activity.getString(R.string.route_is_optimal)
                    }
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                }
            }
            var maneuver = curRoute.firstManeuver
            while (maneuver != null) {
                var maneuverText = maneuver.transitionInstruction
                // Falls back to the spoken instruction text, and maneuvers with no text at all get
                // no row.
                if (maneuverText.isEmpty()) {
                    maneuverText = maneuver.verbalTransitionInstruction
                }
                if (maneuverText.isNotEmpty()) {
                    // Maneuver types are mapped to turn, finish, roundabout, ferry and join icons;
                    // every type not listed gets the straight icon.
                    val icon = when (maneuver.type) {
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
                    val data = CellItem(text = maneuverText, icon = icon, iconColor = R.color.tableIcon)
                    data.values.put(9, 0.5f)
                    directionCells += data
                }

                maneuver = curRoute.getNextManeuver(maneuver)
            }
        }

        // The altitude view gets the current route too, which is null when routing failed.
        altitudeHelper?.let {
            it.route = curRoute
            it.update()
        }

        rebuildAllCells()
    }

    /**
     * Rebinds only the stats row that is currently on screen; when it is off screen there is no
     * holder to update.
     */
    fun updateStatsCell() {
        val activity = fragment.activity as? MainActivity ?: return

        val statsCell = adapter.positionOf(R.layout.cell_route_set_stats)
        (recyclerView.findViewHolderForAdapterPosition(statsCell) as? RouteStatsHolder)?.bind(activity)
    }

    /**
     * Row order: stats, separator, point rows, then a directions header and the maneuver rows when
     * there are any.
     */
    fun rebuildAllCells() {
        val activity = fragment.activity as? MainActivity ?: return

        val data = ArrayList<CellItem>()
        data += CellItem(R.layout.cell_route_set_stats)
        data += separatorCell()
        data += pointCells

        val curRoute = (currentObject as? RouteDetailsObject)?.plannedRoute?.route
        // Leg text is shown only with more than one leg; a single-leg route would repeat the
        // totals from the stats row.
        if (curRoute == null || curRoute.numberOfLegs <= 1) {
            for (item in pointCells) {
                item.values.remove(4)
            }
        } else {
            for (item in pointCells) {
                // Each point row is matched to the leg that reaches it; a point with no leg (index
                // below 0) loses its leg text.
                val index = routeController.params.legIndex(curRoute, item.values.get(18) as RoutePoint)
                val text =
                    if (index >= 0) "${Formatter.formatDistanceValue(curRoute.getLengthOfLeg(index)).toDisplayString()}, ${Formatter.formatDuration(curRoute.getDurationOfLeg(index)).toShortString()}"
                    else null
                val values = item.values
                if (!text.isNullOrEmpty()) {
                    values.put(4, text)
                } else {
                    values.remove(4)
                }
            }
        }

        if (directionCells.size > 0) {
            data += headerCell(activity.getString(R.string.directions))
            data += directionCells
        }

        adapter.setItems(data)
        // CellAdapter keeps no selected row, so setItems leaves nothing selected.
        bottomDrawer?.let { drawer ->
            drawer.pendingActions.add(DrawerTask(drawer, 14, SheetTask(3, this)))
            drawer.requestUpdate()
        }
    }

    /**
     * For VisitPlaces only: a touch away from any point opens a from/via/to popup for that map
     * position, and a touch on a point starts dragging its marker; both cases consume the gesture.
     */
    override fun onFling2(mapObject: GLMapGesturesDetector, fX: Float, fY: Float): Boolean {
        val params = routeController.params
        if (params.type != RouteType.VisitPlaces) return false

        val drawerLayout = fragment
        val mapView = drawerLayout.mapViewHelper ?: return false

        val renderer = mapView.renderer
        val point = params.pointAt(mapView.convertToMap(fX, fY), renderer)
        if (point == null) {
            // Touch detection is stopped so the rest of this gesture does not also move the map
            // while the popup opens.
            mapObject.stopDetectingTouches()

            val activity = drawerLayout.activity as? MainActivity
            if (activity != null) {
                val helper = drawerLayout.mapViewHelper
                if (helper != null) {
                    val geoPoint = MapGeoPoint(helper.convertToMap(fX, fY))

                    popupWindow?.dismiss()

                    val items = listOf(
                        PopupMenuItem(3, R.drawable.nav_menu_from),
                        PopupMenuItem(1, R.drawable.nav_menu_via),
                        PopupMenuItem(4, R.drawable.nav_menu_to),
                    )

                    popupWindow = showPopupMenu(
                        helper.renderer.attachedView, fX, fY, items,
                        MapMenuAction(this, geoPoint, activity, 0)
                    )
                }
            }
        } else {
            // The marker is looked up by the same key the map uses for the point and the finish
            // point; no drag starts when no marker is found.
            val selected = mapView.pointDrawables.get(MapViewHelper.pointKey(point, routeController.params.finishPoint())) as GLMapDrawable?
            if (selected != null) {
                drawerLayout.dragHandler = PointDragHandler(selected, renderer, this, point)
            }
        }

        return true
    }

    /**
     * Checked in order: a route point under the touch opens a delete popup at the point's screen
     * position, a touched alternate route becomes the current route, and anything else goes to the
     * fragment's default tap handling.
     */
    override fun onScroll2(fX: Float, fY: Float): Boolean {
        val drawerLayout = fragment
        val mapView = drawerLayout.mapViewHelper ?: return false
        val latLon = mapView.convertToMap(fX, fY)

        val controller = routeController
        val point = controller.params.pointAt(latLon, mapView.renderer)
        if (point != null) {
            val activity = drawerLayout.activity as? MainActivity
            if (activity != null) {
                val helper = drawerLayout.mapViewHelper
                if (helper != null) {
                    val mapPoint = MapPoint.CreateFromGeoCoordinates(point.latitude, point.longitude)
                    val renderer = helper.renderer
                    val displayPoint = renderer.convertInternalToDisplay(mapPoint)

                    popupWindow?.dismiss()

                    val items = listOf(
                        PopupMenuItem(2, R.drawable.ic_delete),
                    )

                    popupWindow = showPopupMenu(
                        renderer.attachedView, displayPoint.x.toFloat(), displayPoint.y.toFloat(), items,
                        MapMenuAction(this, point, activity, 1)
                    )
                }
            }
            return true
        }

        val route = (currentObject as? RouteDetailsObject)?.plannedRoute?.route
        if (route != null) {
            val selectedIndex = mapView.alternateRouteAt(latLon, fX, fY)

            if (selectedIndex >= 0) {
                // Pending requests are cancelled first so an older result cannot overwrite the
                // alternate; the listener then handles it like a new result.
                val alternate = route.switchToAlternate(selectedIndex)
                controller.cancel()
                controller.listener.onRouteReady(controller.request, alternate)
                controller.setCurrentRoute(alternate)
                return true
            }
        }

        return drawerLayout.handleMapTap(11, 0, fX, fY)
    }

    /**
     * Tab 0 means forward and any other tab reversed; ordinal 0 keeps the params as they are,
     * while 1 and 2 rebuild them from the track path or the relation with the new direction.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        val activity = fragment.activity as? MainActivity ?: return

        val params = routeController.params
        val reversed = tab.position != 0
        val newParams = when (params.type.ordinal) {
            0 -> params
            1 -> RouteParams(params.trackPath as String, reversed)
            2 -> RouteParams(params.relation as GLMapRelation, reversed)
            else -> throw NoWhenBranchMatchedException()
        }
        routeController.update(newParams, activity)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    override fun onTabReselected(tab: TabLayout.Tab?) {}

    /**
     * A drag starts only on a row carrying the arrange handle, so only point rows, and only when
     * the touch is right of the left edge of that row's second accessory icon.
     */
    override fun onSlide(x: Float, y: Float) {
        val popupTarget = recyclerView.findChildViewUnder(x, y)

        val cell = popupTarget as? RecyclerViewCell ?: return

        val holder = recyclerView.getChildViewHolder(cell) as? CellHolder ?: return
        val cellData = holder.item ?: return
        if (cellData.values.get(12) == R.drawable.ic_arrange && x > cell.accessory2IconView.left) {
            dragHelper.startDrag(holder)
        }
    }

    /**
     * Any map move other than ZoomTo stops onRouteStarted from refitting the map to the route.
     */
    override fun onModeChanged(mode: MapMoveMode?) {
        altitudeHelper?.hidePointer()

        if (mode != MapMoveMode.ZoomTo) {
            zoomToRoute = false
        }
    }

    override fun onScale(scale: Float) {}

    /**
     * Rebuilds the rows from the controller's params, first the point rows and then the merged
     * list.
     */
    override fun onReset() {
        rebuildPointCells()
        rebuildAllCells()
    }

    /**
     * Item ids are the ones onClick adds to the menu; any other id, or no activity, returns false.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        val drawerLayout = fragment
        val activity = drawerLayout.activity as? MainActivity ?: return false

        when (item?.itemId) {
            0 -> {
                (drawerLayout.activity as? MainActivity)?.showFragment(RoutingSettingsFragment())
            }
            4 -> {
                drawerLayout.showObject(MapSourceObject, 0, false)
            }
            // Requests the route again with optimize on; rebuildDirections reorders the points
            // when the result comes back.
            1 -> {
                val params = routeController.params
                routeController.update(
                    RouteParams(params.points, params.mode, true, params.trackPath),
                    activity
                )
            }
            2 -> {
                (currentObject as? RouteDetailsObject)?.plannedRoute?.let {
                    val controller = RouteSaver(it, activity)
                    // Saves at once when within the limit; otherwise the saver is kept as the
                    // pending action and permission is requested, so saving can go on afterwards.
                    if (Common.isWithinLimit(1, DownloadsView.context())) {
                        controller.save()
                    } else {
                        activity.permissionHelper().pendingAction = controller
                        activity.requestPermission(1)
                    }
                }
            }
            3 -> {
                drawerLayout.mapViewHelper?.setFollowLocation(false)
                drawerLayout.showDetails(SearchDetails(activity, drawerLayout), 0, true)
            }
            else -> return false
        }

        return true
    }

    override fun onClick(view: View) {
        val id = view.id
        val drawerView = fragment

        if (id == R.id.btnBack) {
            drawerView.goBack()
        } else if (id == R.id.btnMenu) {
            // The menu is built on each tap: save only for a computed route without a track,
            // optimize only with at least 4 points, search only for VisitPlaces while search is
            // not already shown.
            val popup = w_2(view.context, view)
            if (routeController.params.trackPath == null && (currentObject as? RouteDetailsObject)?.plannedRoute != null) {
                popup.menu.add(0, 2, 0, view.context.getString(R.string.save_route))
            }
            if (routeController.params.pointCount >= 4) {
                popup.menu.add(0, 1, 1, view.context.getString(R.string.optimize_route))
            }
            popup.menu.add(0, 4, 2, view.context.getString(R.string.change_map_source))
            popup.menu.add(0, 0, 3, view.context.getString(R.string.routing_settings))
            if (routeController.params.type == RouteType.VisitPlaces && drawerView.drawer?.currentDetails !is SearchDetails) {
                popup.menu.add(0, 3, 4, view.context.getString(R.string.open_search))
            }
            popup.setOnMenuItemClickListener(this)
            // Show the menu unless it is already showing; it needs an anchor view
            popup.show()
        } else if (id == R.id.startButton) {
            showCurrentRoute()
        } else if (id == R.id.navFrom) {
            // From and to replace the current start or finish point, while via adds a new point;
            // the drawer is then shown again.
            addCurrentPoint(routeController.params.startPoint())
            drawerView.drawer?.show(true, null)
        } else if (id == R.id.navVia) {
            addCurrentPoint(null)
            drawerView.drawer?.show(true, null)
        } else if (id == R.id.navTo) {
            addCurrentPoint(routeController.params.finishPoint())
            drawerView.drawer?.show(true, null)
        } else {
            (view.tag as? Int)?.let { newTag ->
                if (routeController.params.mode != newTag) {
                    (drawerView.activity as? MainActivity)?.let { activity ->
                        Settings.routingMode = newTag
                        val params = routeController.params
                        routeController.update(
                            if (newTag != params.mode) {
                                RouteParams(params.points, newTag, params.optimize, params.trackPath)
                            } else {
                                params
                            },
                            activity
                        )
                    }
                }
            }
        }
    }

    override fun onItemLongClick(cell: RecyclerViewCell?, cellInfo: CellItem): Boolean {
        return false
    }

    /**
     * Shows a dialog offering to download navigation data, with the map's localized name put into
     * the message placeholder.
     */
    override fun onMapInfo(map: GLMapInfo) {
        val activity = fragment.activity as? MainActivity ?: return

        val mapName = map.getLocalizedName(Settings.localeSettings())
        val title = activity.getString(R.string.navigation_error)
        val text = activity.getString(R.string.no_nav_data_error).replace("[[[mapname]]]", mapName)
        val items = listOf(
            DialogButton(activity.getString(R.string.download), false, 1)
        )

        showMessageDialog(
            activity,
            "DownloadNavData",
            title,
            text,
            items,
            DialogCallback(activity, map, 1)
        )
    }

    /**
     * Hands the controller the routing engine from the activity's navigation state, or null
     * without an activity.
     */
    override fun getView(): RoutingEngine? {
        return (fragment.activity as? MainActivity)?.navigationState()?.routingEngine
    }

    /**
     * The previous route is read before the current object is replaced, so rebuildDirections can
     * compare durations after an optimize request.
     */
    override fun onRouteReady(request: GLRouteRequest?, route: GLRoute?) {
        val previousRoute = (currentObject as? RouteDetailsObject)?.plannedRoute?.route

        if (route != null && request != null) {
            val activity = fragment.activity as? MainActivity
            // Each result is cached under its request's JSON.
            if (activity != null) {
                (activity.application as GalileoApp).routeCache.putRoute(request.json, route)
            }
        }

        if (route != null) {
            val newRoute = PlannedRoute(route, routeController.params)
            updateObject(RouteDetailsObject(routeController.params, newRoute))
            val params = newRoute.params
            val trackPath = params.trackPath
            // Only VisitPlaces routes with a track path update their track here.
            if (trackPath != null && params.type == RouteType.VisitPlaces) {
                newRoute.updateTrack(trackPath)
            }
        }

        rebuildDirections(previousRoute)

        // With autoStartRoute, navigation starts as soon as each route arrives.
        if (autoStartRoute) {
            showCurrentRoute()
        }
    }

    override fun onRouteStarted(request: GLRouteRequest?) {
        val route = (currentObject as? RouteDetailsObject)?.plannedRoute?.route
        // Without an altitude helper the method returns at once: nothing is cached and the map is
        // not fitted.
        val altitudeHelper = altitudeHelper ?: return

        if (route != null && request != null) {
            val activity = fragment.activity as? MainActivity
            if (activity != null) {
                (activity.application as GalileoApp).routeCache.putRoute(request.json, route)
            }
        }

        altitudeHelper.apply {
            this.route = route
            update()
        }

        val view = altitudeHelper.binding.b as ConstraintLayout
        // The fit waits until the altitude view has been laid out, and runs only if the user has
        // not moved the map since the flag was set.
        view.doOnLayout {
            if (zoomToRoute) {
                fitMapToRoute(true)
            }
        }
    }

    /**
     * Routing-engine errors show their own message; network errors show a connection hint and post
     * an internet-disabled event.
     */
    override fun onRouteError(errorCode: GLMapError) {
        val activity = fragment.activity as? MainActivity ?: return

        if (errorCode.isValhallaError) {
            Toast.makeText(activity, errorCode.message, Toast.LENGTH_SHORT).show()
        } else if (errorCode.isCURLError) {
            Toast.makeText(activity, activity.getString(R.string.check_your_internet_connection), Toast.LENGTH_SHORT).show()
            StatusEvents.post(StatusEvent.InternetDisabled, null)
        }

        val route = (currentObject as? RouteDetailsObject)?.plannedRoute?.route
        // The old route is dropped from the current object, so the rows, altitude view and stats
        // reflect that no route exists.
        updateObject(RouteDetailsObject(routeController.params, null))
        rebuildDirections(route)
        updateStatsCell()
    }

    /**
     * A cancelled request only refreshes the stats row; the current route and rows stay as they
     * are.
     */
    override fun onCancel() {
        updateStatsCell()
    }

    override fun itemLimit(): Int = getPeekItemCount()

    // The stats cell and the separator come before the point cells
    fun getPeekItemCount(): Int {
        // Counts the stats row and separator above the point rows: 3 points gives 5; with no point
        // rows it returns Int.MAX_VALUE.
        return if (pointCells.isEmpty()) Int.MAX_VALUE else pointCells.size + 2
    }
}
