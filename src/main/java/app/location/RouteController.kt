/*
 * Builds and runs route requests for a NavigationRoute and reports the outcome to a RouteListener.
 * updateRoute chooses the source by route kind: visit-places routes go through requestRoute, which
 * may query an online service and an offline engine at the same time, while tracks and relations
 * are converted directly. Online and offline results are stored in separate fields. deliverResult
 * prefers the online route and waits until no request id is pending before it requests elevation,
 * offers a missing map or reports an error. Request ids also mark cancellation: clearing an id
 * turns its later callback into a no-op, and each change of an id calls listener.onCancel.
 */
package app.location

import app.account.DatabaseHelper
import app.map.AnalyticsEvent
import app.map.Settings as AppSettings
import app.map.Importer
import app.utils.DialogUtils
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.models.ModelTrack
import com.garvobex.galileo.utils.Common
import globus.glmap.GLMapError
import globus.glmap.GLMapInfo
import globus.glmap.GLMapManager
import globus.glmap.MapPoint
import globus.glroute.CostingOptions
import globus.glroute.GLRoute
import globus.glroute.GLRouteElevation
import globus.glroute.GLRoutePoint
import globus.glroute.GLRouteRequest
import app.utils.ViewUtils
import java.io.IOException
import java.io.InputStreamReader
import java.util.HashMap
import kotlin.concurrent.withLock

class RouteController(
    params: NavigationRoute,
    @JvmField val listener: RouteListener,
) {
    /**
     * Id of the pending online request, or null when none is pending; a result that arrives after
     * this is cleared is ignored.
     */
    @JvmField var requestId: Long? = null
    /**
     * startOfflineRoute sets this to 0 when no local map has routing data, so that
     * onOfflineRouteResult passes its null check.
     */
    var offlineRequestId: Long? = null
    var elevationRequestId: Long? = null
        private set
    private var onlineRoute: GLRoute? = null
    private var offlineRoute: GLRoute? = null
    private var onlineError: GLMapError? = null
    private var offlineError: GLMapError? = null
    @JvmField var request: GLRouteRequest? = null

    /**
     * Assigning a different value calls listener.onReset after the new value is stored; assigning
     * an equal value does not.
     */
    var params: NavigationRoute = params
        set(value) {
            val old = field
            field = value;
            if (old != value) {
                listener.onReset()
            }
        }

    /**
     * requestRoute recomputes this from the mode; until then it comes from the constructor's
     * params.
     */
    var costingJson: String = getCostingJson(params.mode)

    companion object {
        // Sends a RouteRequest analytics event with the mode name and a network label. On error it
        // adds the code, the domain and the message if one exists; otherwise it records success.
        fun reportRouteEvent(params: NavigationRoute, network: String, error: GLMapError?) = Importer.sendAnalytics(
            AnalyticsEvent.RouteRequest, HashMap<String, String>().also {
                it["type"] = ViewUtils.routeModeName(params.mode)
                it["network"] = network
                if (error != null) {
                    it["result"] = "error"
                    it["code"] = error.getErrorCode().toString()
                    it["domain"] = error.getErrorDomain()
                    val message = error.message
                    if (message != null) {
                        it["message"] = message
                    }
                } else {
                    it["result"] = "success"
                }
            },
        )

        // Mode 0 is auto, 1 bicycle, 2 pedestrian, 6 truck and 9 motorcycle; every other mode,
        // including 3, gets straight-line options.
        fun getCostingJson(mode: Int): String = when (mode) {
            0 -> AppSettings.navigationAutoOptions2
            1 -> AppSettings.navigationBicycleOptions2
            2 -> AppSettings.navigationPedestrianOptions2
            6 -> AppSettings.navigationTruckOptions2
            9 -> AppSettings.navigationMotorcycleOptions2
            else -> CostingOptions.Straight()
        }.getJson()
    }

    /**
     * Each id is cleared before it is cancelled, so a late callback for it sees null and returns
     * early. The elevation id goes through setElevationRequestId, so it also triggers onCancel.
     */
    fun cancelRequests() {
        requestId?.let {
            requestId = null
            listener.onCancel()
            GLRouteRequest.cancel(it)
        }
        offlineRequestId?.let {
            offlineRequestId = null
            listener.onCancel()
            GLRouteRequest.cancel(it)
        }
        elevationRequestId?.let {
            setElevationRequestId(null)
            GLRouteElevation.cancelRequest(it)
        }
    }

    /**
     * Every assignment, including null, notifies the listener through onCancel.
     */
    fun setElevationRequestId(value: Long?) {
        elevationRequestId = value
        listener.onCancel()
    }

    fun updateRoute(newParams: NavigationRoute, activity: MainActivity) {
        // Assigning params first means a change fires onReset before the pending requests are
        // cancelled.
        params = newParams
        cancelRequests()
        when (params.kind) {
            RouteMode.VisitPlaces -> {
                requestRoute(activity.application as GalileoApp)
            }

            RouteMode.FollowTrack -> {
                val track = ModelTrack.findByUUID(params.name, DatabaseHelper.getRealm())
                var newNavigationRoute: GLRoute? = null
                if (track != null) {
                    newNavigationRoute = Common.routeFromTrackData(track.data, track.extra, params.followed)
                }
                // A missing track, or a track that yields no route, leads to onRouteReady with a
                // null route.
                val newSession = if (track != null && newNavigationRoute != null) {
                    RouteSession(
                        newNavigationRoute,
                        NavigationRoute(track.uuid, params.followed)
                    )
                } else {
                    null
                }
                listener.onRouteReady(request, newSession?.route)
            }

            RouteMode.FollowRelation -> {
                val newSession =
                    DialogUtils.loadRelationRoute(activity, params.relation, params.followed)
                listener.onRouteReady(request, newSession?.route)
            }
        }
    }

    fun requestElevation(route: GLRoute) {
        if (route.getHeightData() == null) {
            // Heights are requested only for pedestrian (2) and bicycle (1) routes
            if (params.mode == 2 || params.mode == 1) {
                // Heights are requested only when the route has none; the retry callback receives
                // this controller and the route.
                setElevationRequestId(GLRouteElevation.requestOfflineHeightForRoute(route, false, RouteElevationRetryCallback(this, route)))
            }
        }
    }

    /**
     * A route can be delivered twice. For example, if the offline result arrives first it is shown
     * and the method returns while the online request is pending; the online route then replaces
     * it and triggers elevation.
     */
    fun deliverResult(offlineInfo: GLMapInfo?) {
        val bestRoute = onlineRoute ?: offlineRoute
        bestRoute?.let {
            listener.onRouteReady(request, it)
        }

        if (requestId != null || offlineRequestId != null) {
            return
        }

        // A route wins over a missing map, and a missing map wins over an error; the online error
        // is preferred to the offline error.
        if (bestRoute != null) {
            requestElevation(bestRoute)
        } else if (offlineInfo != null) {
            // No route, show required map
            listener.onMapInfo(offlineInfo)
        } else {
            (onlineError ?: offlineError)?.let {
                listener.onRouteError(it)
            }
        }
    }

    fun requestRoute(app: GalileoApp) {
        // Only the online error is reset here, so offlineError keeps its value until the next
        // offline result.
        onlineRoute = null
        onlineError = null
        offlineRoute = null

        if (params.placeCount < 2) {
            // No Route
            listener.onRouteReady(null, null)
            return
        }

        val newRequest = GLRouteRequest()
        newRequest.setLocale(AppSettings.ttsLocale2)
        newRequest.setUnitSystem(AppSettings.localeSettings2.unitSystem)
        // The optimize flag set from params.reversed later chooses between the fallback path and
        // the cache path.
        newRequest.setOptimize(params.reversed)
        costingJson = getCostingJson(params.mode)
        // Modes other than 0, 1, 2, 3, 6 and 9 set no costing on the request.
        when (params.mode) {
            0 -> newRequest.setAutoWithOptions(AppSettings.navigationAutoOptions2)
            6 -> newRequest.setTruckWithOptions(AppSettings.navigationTruckOptions2)
            9 -> newRequest.setMotorcycleWithOptions(AppSettings.navigationMotorcycleOptions2)
            1 -> newRequest.setBicycleWithOptions(AppSettings.navigationBicycleOptions2)
            2 -> newRequest.setPedestrianWithOptions(AppSettings.navigationPedestrianOptions2)
            3 -> newRequest.setStraightWithOptions(CostingOptions.Straight())
        }

        val firstPoint = params.firstPoint();
        val lastPoint = params.lastPoint();
        for (point in params.points) {
            if (point.isSpecial) {
                continue;
            }
            // Special points are skipped, and the last argument is true only for the points equal
            // to the first or the last point.
            val r = GLRoutePoint(
                point.lat,
                point.lon,
                Double.NaN,
                true,
                (point == firstPoint) || (point == lastPoint)
            )
            // If the listener has no view, the stored coordinates are kept and no heading is set.
            if (point.isCurrentLocation) {
                // Use current location instead of stored point
                listener.getView()?.let { view ->
                    val location = view.currentLocation
                    r.lat = location.latitude
                    r.lon = location.longitude
                    r.heading = view.courseHeading
                }
            }
            newRequest.addPoint(r)
        }

        // Straight routes (3) never go online
        val netRequired = params.mode != 3 && (
                AppSettings.navigationMode == 0
                        || AppSettings.navigationMode == 1)

        // Any navigationMode setting other than 0 or 1 keeps the routing offline.
        request = newRequest

        // With optimize set, online and offline are alternatives: offline runs when the network is
        // not required or not available; otherwise only the online request starts, with a fallback
        // callback.
        if (newRequest.getOptimize()) {
            if (!netRequired || !ViewUtils.isNetworkAvailable(app)) {
                startOfflineRoute(app, newRequest, params)
            } else {
                requestId = newRequest.start(RouteFallbackCallback(this, app, newRequest))
                listener.onCancel()
            }
        } else {
            // Without optimize, a cache entry keyed by the request JSON is parsed and delivered as
            // an offline route, and no request starts.
            var cachedRoute: GLRoute? = null
            val callback = RouteForwardCallback(this)
            run {
                val json = newRequest.getJson()
                val routeCache = app.routeCache
                // The read lock is held for both the lookup and the parse.
                routeCache.lock.readLock().withLock {
                    routeCache.routes[json]?.let {
                        cachedRoute = GLRoute.ParseFromJSON(it)
                    }
                }
            }
            cachedRoute?.let {
                offlineRoute = it
                deliverResult(null)
            } ?: run {
                // On a cache miss, online (when allowed) and offline run at the same time;
                // requestId is set first, so startOfflineRoute skips its map-coverage check.
                if (netRequired && ViewUtils.isNetworkAvailable(app)) {
                    requestId = newRequest.start(callback)
                    listener.onCancel()
                }
                startOfflineRoute(app, newRequest, params)
            }
        }
    }

    fun onOnlineRouteResult(
        route: GLRoute?,
        error: GLMapError?,
    ) {
        // request was canceled
        if (requestId == null) {
            // Returning here also skips the analytics event for a cancelled request.
            return
        }
        reportRouteEvent(params, "online", error)
        val offlineId = offlineRequestId
        // A successful online route cancels a pending offline request; an online error leaves the
        // offline request running, so it can still supply a route.
        if (route != null && offlineId != null) {
            offlineRequestId = null;
            listener.onCancel()
            // Online route has succeeded, abort offline request
            GLRouteRequest.cancel(offlineId)
        }
        requestId = null
        listener.onCancel()
        onlineRoute = route
        onlineError = error
        deliverResult(null)
    }

    fun onOfflineRouteResult(
        route: GLRoute?,
        error: GLMapError?,
        offlineInfo: GLMapInfo?,
    ) {
        // request was canceled
        if (offlineRequestId == null) {
            // Returning here also skips the analytics event for a cancelled request.
            return
        }
        reportRouteEvent(params, "offline", error)
        offlineRequestId = null
        listener.onCancel()
        offlineRoute = route
        offlineError = error
        deliverResult(offlineInfo)
    }

    /**
     * The map-coverage check runs only when no online request is pending and the mode is not 3.
     */
    fun startOfflineRoute(app: GalileoApp, request: GLRouteRequest, routeParams: NavigationRoute) {
        // Check if we have any suitable map for route at all
        if (requestId == null && routeParams.mode != 3) {
            var brokenInfo: GLMapInfo? = null
            for (p in routeParams.points) {
                if (p.isSpecial) {
                    continue
                }
                val foundMaps = GLMapManager.MapsAtPoint(
                    MapPoint.CreateFromGeoCoordinates(
                        p.lat,
                        p.lon
                    )
                )
                // Points with no map at all are ignored and do not count as missing a map.
                if (foundMaps == null || foundMaps.isEmpty()) {
                    continue
                }
                // Offer a map only when none of the maps here has routing data on disk
                brokenInfo = foundMaps.first()
                for (map in foundMaps) {
                    if (map.getSizeOnDisk(2) > 0L) {
                        brokenInfo = null
                        break
                    }
                }
                if (brokenInfo != null) {
                    break
                }
            }
            // The first such map is reported through the normal offline result path, which then
            // asks the listener to show it.
            if (brokenInfo != null) {
                offlineRequestId = 0L
                listener.onCancel()
                onOfflineRouteResult(null, null, brokenInfo)
                return
            }
        }

        // Reads the raw resource in chunks of 4096 characters; on IOException the stack trace is
        // printed and the request starts with an empty config.
        val routingConfigJsString = try {
            val reader = InputStreamReader(app.resources.openRawResource(R.raw.valhalla), "UTF-8")
            val builder = StringBuilder()
            val buffer = CharArray(4096)
            while (true) {
                val read = reader.read(buffer, 0, 4096)
                if (read < 0) {
                    break
                }
                builder.append(buffer, 0, read)
            }
            builder.toString()
        } catch (e: IOException) {
            e.printStackTrace()
            ""
        }

        request.setOfflineWithConfig(routingConfigJsString)

        // The offline id is set only after start returns, so the callback checks this field after
        // assignment.
        offlineRequestId = request.start(RouteMessageCallback(app, this))
        listener.onCancel()
    }
}
