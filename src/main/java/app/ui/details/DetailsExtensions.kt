package app.ui.details

import actionsheet.SheetLayout
import android.content.Context
import android.os.Parcel
import androidx.core.content.ContextCompat
import app.boarding.ObservableValue
import app.account.DatabaseHelper
import app.location.LocationUpdate
import app.location.MapDownloadListener
import app.location.NavigationRoute
import app.location.RouteSession
import app.map.SearchQuery
import app.map.runSearch
import app.map.Settings as AppSettings
import app.map.UnitFormatter
import app.ui.ListItem
import app.utils.DialogUtils
import com.garvobex.galileo.R
import com.garvobex.galileo.models.ModelBookmark
import com.garvobex.galileo.models.ModelTrack
import com.garvobex.galileo.utils.Common
import com.garvobex.galileo.utils.LocationServiceConnection
import com.garvobex.galileo.utils.MapViewHelper
import globus.glmap.GLMapVectorObject
import io.realm.Realm
import globus.glmap.MapGeoPoint

// Names the details sheets call on classes of other parts, kept here because only these sheets
// call them.

/** The last location update the service sent, with its speed and bearing. */
val LocationServiceConnection.lastLocation: LocationUpdate? get() = trackListener

/** The uuid of the track being recorded. */
val LocationServiceConnection.currentTrackUuid: String? get() = trackUuid

/** The bound location service, null until connected. */
var LocationServiceConnection.service: MapDownloadListener?
    get() = locationService
    set(value) { locationService = value }

/** The main map's helper. */
val LocationServiceConnection.mapViewHelper: MapViewHelper? get() = activity.mapFragment.mapViewHelper

/** Call 3 of the location service interface: the service runs its action 2. */
fun MapDownloadListener.trigger() {
    val data = Parcel.obtain()
    val reply = Parcel.obtain()
    try {
        data.writeInterfaceToken("com.garvobex.galileo.services.ILocationService")
        asBinder().transact(3, data, reply, 0)
        reply.readException()
    } finally {
        reply.recycle()
        data.recycle()
    }
}

/** Redraws the selected track after its data changed. */
fun MapViewHelper.refreshTrack(track: ModelTrack) = loadTrack(track.uuid)

/** Draws the track of a track sheet on the sheet's map. */
fun MapViewHelper.updateTrack(track: ModelTrack) = showTrack(track)

fun MapViewHelper.selectObject(selection: app.map2.SelectedObject?, animated: Boolean) = select(selection)

fun MapViewHelper.selectTrack(selection: app.map2.SelectedObject?) = select(selection)

/** The map view the helper draws on. */
val MapViewHelper.mapView get() = renderer

/** The search the map screen shows now. */
val ObservableValue.current: Any? get() = value

/**
 * Starts a new search (null clears it at once), cancelling one still pending; it becomes the
 * current value, and the screen is updated, once its results are in. False when it is the search
 * already pending or shown.
 */
fun ObservableValue.start(search: Any?): Boolean {
    if ((pending ?: value) == search) return false
    (pending as? app.map.OnlineSearch)?.running?.set(true)
    pending = search
    if (search !is app.map.OnlineSearch) {
        pending = null
        ObservableValue.update(this, search)
    } else search.runSearch {
        if (pending === search) { pending = null; ObservableValue.update(this, search) }
    }
    return true
}

/** A route along the saved track's points, or null when the track has too few of them. */
fun DialogUtils.Companion.convertTrack(track: ModelTrack?): RouteSession? {
    if (track == null) return null
    val route = Common.routeFromTrackData(track.data, track.extra, false) ?: return null
    return RouteSession(route, NavigationRoute(track.uuid, false))
}

/** Lets the sheet fill the screen (the search field has focus) or return to its normal size. */
fun SheetLayout.setFullScreen(value: Boolean) {
    fullScreen = value
}

/** A search history row: the query's text under the search icon, with subtitle when given. */
fun DialogUtils.Companion.searchQueryItem(context: Context, query: SearchQuery, subtitle: String?): ListItem {
    val item = ListItem(text = query.query(), icon = ContextCompat.getDrawable(context, R.drawable.ic_search))
    subtitle?.let { item.setSubtitle(it) }
    return item
}

/**
 * A search result row for a map object: its localized name, then its category and, once a location
 * is known, its distance from there.
 */
fun DialogUtils.Companion.vectorObjectItem(obj: GLMapVectorObject, location: LocationUpdate?): ListItem {
    val description = describeVectorObject(obj, AppSettings.getLocaleSettings2())
    val item = ListItem(text = description.title?.string)
    item.extras.put(18, obj) // the row's tap (ActionClickListener 7) opens the object
    var subtitle = description.descr?.string ?: ""
    if (location != null) {
        val position = MapGeoPoint(location.location.latitude, location.location.longitude)
        val distance = UnitFormatter.formatLength(position.distanceToPoint(obj.point()))
        subtitle = if (subtitle.isEmpty()) distance else "$subtitle \u2022 $distance"
    }
    item.setSubtitle(subtitle)
    return item
}

/** Shows or hides every bookmark of the folder and its subfolders; runs in the caller's transaction. */
fun DialogUtils.Companion.setTextMarkersVisible(realm: Realm, folderUuid: String, visible: Boolean) {
    val bookmarks = realm.where(ModelBookmark::class.java)
        .`in`("folderUuid", DatabaseHelper.collectFolderUuids(realm, folderUuid)).findAll()
    for (bookmark in bookmarks) {
        bookmark.visible = visible
    }
}

/**
 * Shows or hides every track of the folder and its subfolders, and on the map when a map is given;
 * runs in the caller's transaction.
 */
fun DialogUtils.Companion.setFolderVisible(realm: Realm, folderUuid: String, visible: Boolean, mapViewHelper: MapViewHelper?) {
    val tracks = realm.where(ModelTrack::class.java)
        .`in`("folderUuid", DatabaseHelper.collectFolderUuids(realm, folderUuid)).findAll()
    for (track in tracks) {
        track.visible = visible
        mapViewHelper?.updateTrackVisibility(track)
    }
}

/** The bookmark's stored colour category. */
val com.garvobex.galileo.models.BookmarkItem.dbCategory: Int get() = category

/** The object's localized name. */
val app.map.VectorObjectDescription.name: globus.glmap.GLMapValue? get() = title

/** The name of the object's category. */
val app.map.VectorObjectDescription.description: globus.glmap.GLMapValue? get() = descr

/** The object's icon, whose name picks the colour of a bookmark made from it. */
val app.map.VectorObjectDescription.type: app.map.MapIcon get() = icon

/** A route from the current location to the point, under the creator name callers use. */
fun app.location.RoutePointCreator.buildDefaultRoute(lat: Double, lon: Double, name: String?, activity: com.garvobex.galileo.MainActivity): NavigationRoute =
    app.location.RoutePointCreator.buildDefaultRoute(lat, lon, name, activity)

/** The points of a VisitPlaces route, placeholders included. */
val NavigationRoute.mapPoints: List<app.location.RoutePoint> get() = points

/** The track a FollowTrack route follows (its name holds the track's uuid). */
val NavigationRoute.id: String? get() = name

/** The engine's route of the session. */
val RouteSession.glRoute: globus.glroute.GLRoute get() = route

/** The string resource naming the unit. */
fun app.map.DistanceUnit.titleRes(): Int = count

/** The maps being downloaded, each removed once its download ends. */
val app.map.MapDownloadConnection.queue: androidx.collection.LongSparseArray<*> get() = mapStates

/** How many downloads are still running. */
fun androidx.collection.LongSparseArray<*>.pendingCount(): Int = size()

/** A route point at the given place, marked when it stands for the current location. */
fun RoutePoint(lat: Double, lon: Double, name: String, isCurrentLocation: Boolean): app.location.RoutePoint =
    app.location.RoutePoint(lat, lon, name, 0, isCurrentLocation)

/** Turns the map's location following on or off. */
fun MapViewHelper.setFollowing(follow: Boolean) = setFollowLocation(follow)

/** A route along the relation, e.g. a hiking route; null when the relation has no track data. */
fun DialogUtils.Companion.buildRoute(activity: com.garvobex.galileo.MainActivity, relation: globus.glmap.GLMapRelation, followed: Boolean): RouteSession? =
    DialogUtils.loadRelationRoute(activity, relation, followed)

/** The relation's track data and its stats, as the pair a saved track takes; null without track data. */
fun DialogUtils.Companion.buildTrackData(activity: com.garvobex.galileo.MainActivity, relation: globus.glmap.GLMapRelation, withExtra: Boolean): Array<ByteArray>? {
    val data = DialogUtils.loadRelationCharts(activity, relation, withExtra)?.firstOrNull() ?: return null
    val stats = Common.trackStatsDataFromTrackData(data, null) ?: return null
    return arrayOf(data, stats)
}

/**
 * Redraws the swiped row at position of the collections list: a pending row comes back as its undo
 * cell (ActionClickListener 15 reads it from items), any other row returns to its place.
 */
fun app.boarding.SearchResultsAdapter.removeAt(position: Int) {
    notifyItemChanged(position)
}
