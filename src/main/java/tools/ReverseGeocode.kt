package tools

import globus.glmap.GLMapLocaleSettings
import globus.glmap.GLMapValue
import globus.glmap.MapGeoPoint
import globus.glmap.MapPoint
import globus.glsearch.GLSearch

/** The names of a place: its title (name or address) and a subtitle (the next address line). */
class PlaceNames(val title: GLMapValue?, val subtitle: GLMapValue?) {
    val primaryName: GLMapValue? get() = title
    val secondaryName: GLMapValue? get() = subtitle
}

/** Names the place at [point] from the nearest object of the offline map data. */
fun reverseGeocode(point: MapGeoPoint, settings: GLMapLocaleSettings): PlaceNames {
    val search = GLSearch()
    search.setCenter(MapPoint(point))
    search.setLocaleSettings(settings)
    search.setLimit(1)
    val nearest = search.search().toArray().firstOrNull() ?: return PlaceNames(null, null)
    val names = GLSearch.LocalizedAddressNames(nearest, settings)
    return PlaceNames(names.getOrNull(0), names.getOrNull(1))
}
