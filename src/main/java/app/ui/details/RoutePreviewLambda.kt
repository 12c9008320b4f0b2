/*
 * Builds a default route to the point, titled with the place title if any, logs a search-sourced
 * route preview, saves the object to search history, then opens the route.
 */
package app.ui.details

import app.location.NavigationRoute
import app.map.AnalyticsEvent
import app.map.Importer
import app.map2.VectorObjectKey
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.models.ModelSearchHistoryItem
import globus.glmap.MapGeoPoint

class RoutePreviewLambda(val item: ContactSection, val point: MapGeoPoint, val activity: MainActivity) :
    () -> Unit {
    override operator fun invoke() {
        val route: NavigationRoute = NavigationRoute.CREATOR.buildDefaultRoute(
            point.lat,
            point.lon,
            this.item.placeInfo.title?.getString(), activity
        )
        Importer.trackEvent(AnalyticsEvent.RoutePreview, "source", "search")
        // item.selection must be a VectorObjectKey; any other key throws ClassCastException before
        // the route is opened.
        ModelSearchHistoryItem.saveToHistory((this.item.selection as VectorObjectKey).vectorObject, activity)
        activity.openDownloadedMap(route)
    }
}
