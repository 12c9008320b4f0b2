package app.ui.details

import actionsheet.ActionPopup
import actionsheet.SheetButton
import actionsheet.SheetLayout
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentResultListener
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.account.DatabaseHelper
import app.actions.RouteAction
import app.boarding.GestureCallbacks
import app.boarding.MapBaseFragment
import app.boarding.PanGestureHandler
import app.location.NavigationRoute
import app.location.RouteController
import app.location.RouteMode
import app.location.RouteSession
import app.map.AnalyticsEvent
import app.map.Importer
import app.map.MapIcons
import app.map.Settings
import app.map.UnitFormatter
import app.map2.ParamsKey
import app.map2.MapSelect
import app.map2.SelectedObject
import app.map3.MapControlsController
import app.map3.MapFragment
import app.map3.RouteSetModeHandler
import app.ui.ItemViewHolder
import app.ui.ListItem
import app.utils.DialogUtils
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.services.RoutingEngine
import com.garvobex.galileo.utils.AltitudeViewHelper
import com.garvobex.galileo.utils.MapViewHelper
import com.garvobex.galileo.views.RouteStats
import globus.glmap.GLMapBBox
import globus.glmap.GLMapDrawable
import globus.glmap.GLMapInfo
import globus.glmap.GLMapViewRenderer
import globus.glmap.MapGeoPoint
import globus.glmap.MapPoint
import globus.glroute.GLRoute
import tools.reverseGeocode
import java.util.Date

/*
 * The parts RouteSetSheet (the route planning sheet) is built from: the names it uses for the
 * list, route, map and drawer classes of this version, and the small helpers it creates (point
 * rows, map popups, point drag, stats row, the download-map answer).
 */

typealias CellItem = ListItem
typealias RoutePoint = app.location.RoutePoint

/** A point row: mask bit 1 gives the default cell layout; the point is kept under key 18. */
fun CellItem(mask: Int, routePoint: RoutePoint): ListItem = ListItem(0, null, null, null, routePoint, mask)

/** A default row with text (key 0), icon (key 7) and icon colour (key 8). */
fun CellItem(text: CharSequence?, icon: Any?, iconColor: Int?): ListItem =
    ListItem(R.layout.cell_default, text, icon, iconColor, null)

/** A named point that is neither the current location nor numbered yet. */
fun RoutePoint(lat: Double, lon: Double, name: String): RoutePoint = RoutePoint(lat, lon, name, 0, false)

val app.ui.CellHolder.item: ListItem? get() = boundItem
fun app.ui.CellAdapter.positionOf(layoutId: Int) = indexOfLayout(layoutId)
val com.garvobex.galileo.viewholders.RecyclerViewCell.accessory2IconView: android.widget.ImageView get() = getAccessory2IconView()

/** The map-source selection the sheet's menu opens. */
val MapSourceObject: MapSelect get() = MapSelect.instance

// The sheet's names for the list controller, its drawer and its selection.
val ListController.currentObject: SelectedObject get() = selection
fun ListController.updateObject(obj: SelectedObject) = changeSelection(obj)
val ParamsKey.plannedRoute: RouteSession? get() = options

val MapBaseFragment.drawer: SheetLayout? get() = detailsView
fun MapBaseFragment.addGestureListener(listener: GestureCallbacks) = addListener(listener)
fun MapBaseFragment.removeGestureListener(listener: GestureCallbacks) = removeListener(listener)
fun MapBaseFragment.showObject(obj: SelectedObject?, gravity: Int, permissive: Boolean) = showObjectDetails(obj, gravity, permissive)
fun MapBaseFragment.showDetails(details: ListController, gravity: Int, animated: Boolean) = pushDetails(details, gravity, animated)
var MapBaseFragment.dragHandler: PanGestureHandler?
    get() = pendingCallback
    set(value) { pendingCallback = value }

val MapFragment.topPanel get() = mode
fun MapFragment.replaceTopPanel(collapse: Boolean, panel: () -> Any?) = replaceMode(collapse, panel)

val SheetLayout.pendingActions get() = pendingLayouts
fun SheetLayout.requestUpdate() = requestRelayout()

/** Opens the sheet to the full height of its content once it is measured. */
fun SheetLayout.show(animated: Boolean, listener: (() -> Unit)?) {
    pendingLayouts.add { height ->
        if (animated) animateBottomDistance(bottomDistance, height, listener) else {
            targetBottomDistance = height
            bottomDistance = height
            requestLayout()
            listener?.invoke()
        }
    }
    requestRelayout()
}

// The route controller under the planner's names.
fun RouteController.update(newParams: NavigationRoute, activity: MainActivity) = updateRoute(newParams, activity)
fun RouteController.cancel() = cancelRequests()
fun RouteController.replaceParams(newParams: NavigationRoute) { params = newParams }
val RouteController.routeTask: Long? get() = requestId
val RouteController.optimizeTask: Long? get() = offlineRequestId
val RouteController.pendingTask: Long? get() = elevationRequestId
val RouteController.route: NavigationRoute get() = params
val RouteController.profile: String get() = costingJson
fun RouteController.Companion.profileFor(mode: Int): String = getCostingJson(mode)

/** A picked alternate becomes the route whose heights are loaded, as a delivered route is. */
fun RouteController.setCurrentRoute(route: GLRoute?) {
    route?.let { requestElevation(it) }
}

// Route parameters: optimize is kept in reversed, the direction of a track or relation in
// followed, and the track a plan came from in name.
val NavigationRoute.type: RouteMode get() = kind
val NavigationRoute.pointCount: Int get() = placeCount
val NavigationRoute.optimize: Boolean get() = reversed
val NavigationRoute.trackPath: String? get() = name
fun NavigationRoute.withPoint(point: RoutePoint, before: RoutePoint?) = replacePoint(point, before)
fun NavigationRoute.withReplacedPoint(old: RoutePoint, point: RoutePoint) = swapPoint(old, point)
fun NavigationRoute.startPoint() = firstPoint()
fun NavigationRoute.finishPoint() = lastPoint()
fun NavigationRoute.legIndex(route: GLRoute, point: RoutePoint) = legIndexOf(route, point)
fun NavigationRoute.pointAt(point: MapPoint, renderer: GLMapViewRenderer) = findPointNear(point, renderer)

fun RoutePoint.isPlaceholder() = isSpecial()
fun RoutePoint.isFinish() = isEnd()
val RoutePoint.latitude: Double get() = lat
val RoutePoint.longitude: Double get() = lon

/** Saves the changed route into the track it was built from, while that track exists. */
fun RouteSession.updateTrack(trackId: String) {
    if (com.garvobex.galileo.models.ModelTrack.findByUUID(trackId, DatabaseHelper.getRealm()) != null) {
        createTrack(trackId)
    }
}

/** Saves the route as a new track and opens it. */
fun RouteAction.save() = performAction()

/** Starts turn-by-turn navigation along the route. */
fun MainActivity.startNavigation(route: RouteSession) = RouteAction(this, route, 1).performAction()

/** Where the user is for the route's current-location points. */
fun MainActivity.navigationState() = CurrentPositionSource(this)

class CurrentPositionSource(val activity: MainActivity) {
    /** Null while there is no location fix, so the points keep their stored coordinates. */
    val routingEngine: RoutingEngine?
        get() {
            val location = activity.mainController.currentLocation ?: return null
            return CurrentPosition(location, if (location.hasBearing()) location.bearing.toDouble() else Double.NaN)
        }
}

class CurrentPosition(override val currentLocation: Location, override val courseHeading: Double) : RoutingEngine

fun Importer.post(event: AnalyticsEvent, params: Map<String, String>?) = sendAnalytics(event, params)
fun DatabaseHelper.context() = getRealm()

// The map helper under the sheet's names.
val MapViewHelper.routeOverlay get() = routeTrackOverlay
/** The drawn line of one route of the overlay, by its track data (which knows its bounds). */
val app.map.RouteTrackOverlay.line: globus.glmap.GLMapTrackData get() = trackData
fun MapViewHelper.showRoutePoints(params: NavigationRoute?) = setRouteStops(params)
fun MapViewHelper.convertToMap(x: Float, y: Float): MapPoint = convertDisplayToInternal(x, y).let { MapPoint(it.x, it.y) }
fun MapViewHelper.alternateRouteAt(point: MapPoint, x: Float, y: Float) = hitTestRoute(point, x, y)
@Suppress("UNCHECKED_CAST")
val MapViewHelper.pointDrawables: Map<String?, GLMapDrawable> get() = routePointImages as Map<String?, GLMapDrawable>
fun MapViewHelper.Companion.pointKey(point: RoutePoint, last: RoutePoint?) = markerKey(point, last)

/** Stops the map from following the location, so a search can move it. */
fun MapViewHelper.setFollowLocation(follow: Boolean) {
    if (!follow) (activity.getMapFragment().mode as? MapControlsController)?.setTrackingMode(0)
}

/**
 * Fits the map to bbox; mask bit 8 leaves the zoom limit at its default and bit 64 the top
 * padding.
 */
fun MapViewHelper.Companion.fitBounds(
    helper: MapViewHelper, bbox: GLMapBBox, fragment: MapBaseFragment, maxZoom: Double,
    animate: Boolean, extraPadding: Boolean, topPadding: Boolean, mask: Int,
) = helper.moveToBoundingBox(
    bbox, fragment,
    maxZoom = if (mask and 8 != 0) Float.NaN else maxZoom.toFloat(),
    animate = animate, extraPadding = extraPadding,
    topPadding = if (mask and 64 != 0) false else topPadding,
)

val AltitudeViewHelper.binding get() = this.views

/** The altitude panel's root (the binding AltitudeViewHelper builds over altitude_gradient). */
val app.dispatch2.ItemInfoBinding.b: View get() = container
fun AltitudeViewHelper.update() = reloadTrack()

/** The helper redraws its cursor for the map centre after every move. */
fun AltitudeViewHelper.hidePointer() = updateCursor()

/** The name a point picked on the map gets: what is there, else its coordinates. */
fun placeName(point: MapGeoPoint): String {
    val names = reverseGeocode(point, Settings.localeSettings())
    val name = names.title?.string ?: names.subtitle?.string
    return if (name.isNullOrEmpty()) UnitFormatter.formatCoordinates(point.lat, point.lon) else name
}

/** A message with buttons; the callback gets the tapped button's request code. */
fun showMessageDialog(
    activity: FragmentActivity, tag: String, title: CharSequence?, message: CharSequence?,
    buttons: List<SheetButton>, callback: FragmentResultListener,
) = DialogUtils.showActionSheet(activity, tag, title, message, ArrayList(buttons), callback)

/** Answer of the "no navigation data" message: kind 1 downloads the map that has the route. */
class DialogCallback(val activity: MainActivity, val map: GLMapInfo, val kind: Int) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        if (kind == 1 && result.getInt("resultCode", -1) == 1) {
            activity.downloadConnection.prepareDownload(map, GLMapInfo.DataSetMask.NAVIGATION)
        }
    }
}

/** Icons of the point rows: start, finish, or the via point's label on the via marker. */
object RoutePointIcons {
    fun iconFor(activity: MainActivity, point: RoutePoint, finish: RoutePoint?): Any {
        if (point == finish) return R.drawable.nav_cell_finish
        if (point.index == 0) return R.drawable.nav_cell_start
        val marker = ContextCompat.getDrawable(activity, R.drawable.nav_cell_via) ?: return R.drawable.nav_cell_via
        return BitmapDrawable(activity.resources, MapIcons.textMarkerBitmap(activity, marker, point.getLabel(), 14.0f))
    }
}

/** Puts the sheet's own map panel (route set mode) on top of the map. */
class PanelFactory(val fragment: MapFragment, val kind: Int) : () -> Unit {
    override fun invoke() {
        fragment.setMode(RouteSetModeHandler(fragment))
    }
}

/** The remove button of a point row (kind 1). */
class PointMenuAction(val sheet: RouteSetSheet, val point: RoutePoint, val activity: MainActivity, val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 1) {
            val controller = sheet.routeController
            controller.update(controller.params.removePoint(point), activity)
        }
    }
}

/**
 * The popup shown on a map tap. Kind 0 (target a MapGeoPoint): 3 makes it the start, 1 adds it as
 * a via point, 4 makes it the finish. Kind 1 (target a RoutePoint): 2 removes the point.
 */
class MapMenuAction(val sheet: RouteSetSheet, val target: Any, val activity: MainActivity, val kind: Int) :
    (ActionPopup, Int) -> Any? {
    override fun invoke(popup: ActionPopup, actionId: Int): Any? {
        val controller = sheet.routeController
        val params = controller.params
        val newParams = if (kind == 0) {
            val geo = target as MapGeoPoint
            val point = RoutePoint(geo.lat, geo.lon, placeName(geo))
            val replaced = when (actionId) {
                3 -> params.startPoint()
                4 -> params.finishPoint()
                1 -> null
                else -> return null
            }
            if (replaced != null) params.withReplacedPoint(replaced, point) else params.withPoint(point, null)
        } else {
            if (actionId != 2) return null
            params.removePoint(target as RoutePoint)
        }
        controller.update(newParams, activity)
        return null
    }
}

/** Drags a route point's marker on the map; on release the point moves there. */
class PointDragHandler(
    val drawable: GLMapDrawable, val renderer: GLMapViewRenderer, val sheet: RouteSetSheet, val point: RoutePoint,
) : PanGestureHandler() {
    private val delta = MapPoint()

    override fun onScroll(x: Float, y: Float) {
        val position = drawable.position
        position.add(renderer.convertDisplayDeltaToInternal(delta.assign(-x.toDouble(), -y.toDouble())))
        drawable.setPosition(position)
    }

    override fun onReset() {
        val activity = sheet.fragment.activity as? MainActivity ?: return
        val geo = MapGeoPoint(drawable.position)
        val moved = RoutePoint(geo.lat, geo.lon, placeName(geo))
        val controller = sheet.routeController
        controller.update(controller.params.withReplacedPoint(point, moved), activity)
    }
}

/** Reorders the point rows by drag (started from the arrange icon); the new order is applied on drop. */
class PointMoveCallback(val activity: MainActivity, val sheet: RouteSetSheet) : ItemTouchHelper.Callback() {
    private var moved = false

    private fun pointOf(holder: RecyclerView.ViewHolder): RoutePoint? =
        sheet.adapter.getItemAt(holder.adapterPosition)?.extras?.get(18) as? RoutePoint

    override fun isLongPressDragEnabled() = false

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (pointOf(viewHolder) != null) makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) else 0

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        if (pointOf(target) == null) return false
        sheet.adapter.moveItem(viewHolder.adapterPosition, target.adapterPosition)
        moved = true
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        if (!moved) return
        moved = false
        val points = sheet.adapter.items.mapNotNull { it.extras.get(18) as? RoutePoint }
        val params = sheet.routeController.params
        sheet.routeController.update(NavigationRoute(points, params.mode, params.reversed, params.name), activity)
    }
}

/** The stats row: distance, duration and arrival time of the route, and the start button. */
class RouteStatsHolder(val sheet: RouteSetSheet, view: View) : ItemViewHolder(view) {
    private val stats: RouteStats = view.findViewById(R.id.routeStats)
    private val startButton: ImageButton = view.findViewById(R.id.startButton)

    init {
        startButton.setOnClickListener(sheet)
    }

    override fun bind(item: ListItem) {
        (sheet.fragment.activity as? MainActivity)?.let { bind(it) }
    }

    fun bind(activity: MainActivity) {
        val route = (sheet.currentObject as? ParamsKey)?.plannedRoute?.route
        if (route == null) {
            stats.distanceValue = ""
            stats.durationValue = ""
            stats.etaValue = ""
            startButton.isEnabled = false
            return
        }
        stats.distanceValue = UnitFormatter.formatDistanceValue(route.length).toDisplayString()
        stats.durationValue = UnitFormatter.formatDuration(route.duration).toShortString()
        stats.etaValue = DateFormat.getTimeFormat(activity).format(Date(System.currentTimeMillis() + (route.duration * 1000).toLong()))
        startButton.isEnabled = true
    }
}
