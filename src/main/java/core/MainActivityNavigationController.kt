package core

import android.net.Uri
import app.actions.BuildRouteFromUriAction
import app.location.RouteSession
import app.map.GeoCoordinate
import app.map.OnFloatValue
import app.map.OrientationSensor
import com.garvobex.galileo.MainActivity

/**
 * The activity's routing entry points (routes from links, a route to show) and its compass: the
 * heading from the orientation sensor, which the map controls and the routing overlay listen to.
 */
class MainActivityNavigationController(val activity: MainActivity) {
    private val sensor = OrientationSensor(activity)

    fun addListener(listener: OnFloatValue) = sensor.addListener(listener)
    fun removeListener(listener: OnFloatValue) = sensor.removeListener(listener)
    val lastAzimuth: Float? get() = sensor.lastAzimuth
    val heading: Float? get() = lastAzimuth

    /** Builds a route from start (or the current location) over the link's "via" points to end. */
    fun buildRoute(start: GeoCoordinate?, uri: Uri, end: GeoCoordinate) {
        BuildRouteFromUriAction(start, activity, uri, end).invoke()
    }

    fun showRoute(route: RouteSession) = activity.getMapFragment().showRoute(route)
}
