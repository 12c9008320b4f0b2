/*
 * Resolves a search request into a list of map objects. Explicit latitude and longitude in a map
 * item, or the whole query text read as coordinates, produce a single point named after the query,
 * which is returned alone. Otherwise a local search runs, the online search is used only when it
 * finds nothing, and bookmark matches are merged in. Word parts that parse as coordinates are
 * placed on top.
 */
package app.map

import globus.glmap.GLMapVectorObject
import globus.glmap.MapPoint
import kotlinx.coroutines.async
import app.utils.DialogUtils

/** The text read as coordinates (zoom kept in the result), or null. */
private fun String.parseCoordinates(zoom: Double): GeoCoordinate? = DialogUtils.parseCoordinates(this, zoom)

internal suspend fun OnlineSearch.searchCoroutine(): List<*> {
    // Direct raw coordinates
    var result = settings.parts.firstNotNullOfOrNull { part ->
        if (part !is MapItem) {
            return@firstNotNullOfOrNull null
        }
        val values = part.values
        val lat = values["lat"] as? Number
        val lon = values["lon"] as? Number
        // Both values must be numbers, and a zoom is copied only when it is numeric, stored as its
        // string form.
        if (lat != null && lon != null) {
            GLMapVectorObject.createPoint(MapPoint.CreateFromGeoCoordinates(lat.toDouble(), lon.toDouble()))
                .also { obj ->
                    (values["zoom"] as? Number)?.let {
                        obj.setValueForKey("zoom", it.toString())
                    }
                }
        } else {
            null
        }
    }
    if (result == null) {
        // Coordinates
        result = settings.toText().parseCoordinates(Double.NaN)?.let {
            GLMapVectorObject.createPoint(MapPoint.CreateFromGeoCoordinates(it.latitude, it.longitude)).apply {
                if (!it.zoom.isInfinite() && !it.zoom.isNaN()) {
                    setValueForKey("zoom", it.zoom.toString())
                }
            }
        }
    }
    result?.let { obj ->
        settings.toText().takeIf { it.isNotEmpty() }?.let {
            obj.setValueForKey("name", it)
        }
    }
    if (result != null) {
        return listOf(result)
    }

    val call = settings.buildSearch(location, 15, true)

    // Offline search first, online search only when nothing was found
    var searchResult = call.search()

    // size() returns a Long, hence the 0L comparison.
    if (searchResult.size() == 0L) {
        searchResult = searchOnline()
    }
    // Awaiting at once means the bookmark search runs after the main search, not alongside it.
    val bookmarks = scope.async { BookmarkSearch(this@searchCoroutine).invoke() }.await()
    val merged = call.merge(searchResult, bookmarks, ObjectInfoProvider())
    val results = mutableListOf(*merged)
    // Coordinates typed as words go on top
    settings.parts.forEach { part ->
        if (part is WordPart) {
            part.displayText.parseCoordinates(Double.NaN)?.let {
                // Inserting at index 0 for each part reverses their order: coordinate parts A then
                // B end up as [B, A, …].
                results.add(
                    0,
                    GLMapVectorObject.createPoint(
                        MapPoint.CreateFromGeoCoordinates(it.latitude, it.longitude)
                    ).also { obj ->
                        if (!it.zoom.isInfinite() && !it.zoom.isNaN()) {
                            obj.setValueForKey("zoom", it.zoom.toString())
                        }
                    }
                )
            }
        }
    }
    return results
}
