package app.location

import com.garvobex.galileo.services.RoutingEngine
import globus.glmap.GLMapError
import globus.glmap.GLMapInfo
import globus.glroute.GLRoute
import globus.glroute.GLRouteRequest

/**
 * Receives the results of a [RouteController]: routes, errors, the map needed for offline
 * routing, and every change of its pending requests (onCancel).
 */
interface RouteListener {
    fun onRouteReady(request: GLRouteRequest?, route: GLRoute?)

    fun onRouteError(code: GLMapError)

    fun onRouteStarted(request: GLRouteRequest?)

    fun onCancel()

    fun onReset()

    fun onMapInfo(map: GLMapInfo)

    fun currentLocation(): LocationUpdate? = null

    /** Where the user is and heads, for current-location points; null keeps the stored point. */
    fun getView(): RoutingEngine? = null
}
