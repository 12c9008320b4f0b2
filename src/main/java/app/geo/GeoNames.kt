package app.geo

import globus.glmap.GLMapLocaleSettings
import globus.glmap.MapGeoPoint
import tools.PlaceNames
import tools.reverseGeocode

/** Names places for route points (see [reverseGeocode]). */
object GeoNames {
    fun lookup(point: MapGeoPoint, settings: GLMapLocaleSettings): PlaceNames = reverseGeocode(point, settings)
}
