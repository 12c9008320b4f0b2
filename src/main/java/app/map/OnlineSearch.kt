/*
 * Holds one search request (query parts, map location and refresh flag) and turns it into list
 * results. interleaveResults starts several search jobs at once on the request's own scope, awaits
 * them in order and merges up to 15 items. searchOnline serves remote results from a shared cache
 * or from a POST request whose failures collapse to an empty list. toSearchResults converts vector
 * objects into deduplicated, styled list items. The running flag inherited from AtomicFlagHolder
 * starts false, and once it reads true the whole search is abandoned.
 */
package app.map

import app.map.Settings as AppSettings
import android.net.Uri
import app.analytics.Analytics
import app.analytics.EventCategory
import app.ui.ListItem
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.utils.MapViewHelper
import globus.glmap.GLMapVectorObject
import globus.glmap.GLMapVectorObjectList
import globus.glmap.GLMapVectorStyle
import globus.glmap.MapGeoPoint
import globus.glmap.MapPoint
import globus.glmap.NetworkTask
import globus.glsearch.GLSearch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.read
import kotlin.coroutines.suspendCoroutine

class OnlineSearch(
    @JvmField
    val activity: MainActivity,
    @JvmField
    val settings: SearchQuery,
    @JvmField
    val location: MapPoint,
    val forceRefresh: Boolean
) : AtomicFlagHolder() {
    var results: List<*>? = null

    init {
        // interleaveResults reads this after each job finishes and cancels every job once it is
        // true.
        running = AtomicBoolean(false)
    }
    /**
     * A dedicated Job means cancelling this scope stops only this request's jobs, and any async
     * started on it afterwards is cancelled at once.
     */
    val scope = CoroutineScope(Dispatchers.Default + Job())

    // Online search
    suspend fun searchOnline(): GLMapVectorObjectList {
        val app = activity.application as GalileoApp
        val cache = app.searchCache
        val query = settings.toText()
        // The cache is keyed by the query text and read under its read lock, and a hit returns
        // without any network request.
        val result = cache.lock.read { cache.entries[query] as GLMapVectorObjectList? }
        result?.let {
            return@searchOnline it
        }

        val point = MapGeoPoint(location)
        // The base address comes from the "search_server" preference when it is set, and q, lat
        // and lon are added as query parameters.
        val uriBuilder = Uri.parse((AppSettings.preferences().getString("search_server", null) ?: "https://cdn.search-service.example") + "/search/YOUR_APP_ID/search").buildUpon()
            .appendQueryParameter("q", settings.toText())
            .appendQueryParameter("lat", point.lat.toString())
            .appendQueryParameter("lon", point.lon.toString())
        val task = NetworkTask(uriBuilder.toString())
        task.setHeader("X-Android-Package", activity.packageName)
        task.setHeader("Accept-Language", Locale.getDefault().language)
        task.setHeader("Content-Type", "application/json")
        // Each query part becomes one JSON object with type code t (0 word, 1 category, 2 map item
        // with its values under d). Other part types get no t. Every part also gets l, its display
        // text length in UTF-8 bytes: "café" gives 5, because é takes two bytes.
        val postData = JSONArray()
        settings.parts.forEach {
            val text = it.displayText
            val part = JSONObject()
            if (it is WordPart) {
                part.put("t", 0)
            } else if (it is CategoryItem) {
                part.put("t", 1)
            } else if (it is MapItem) {
                part.put("t", 2)
                val data = JSONObject()
                it.values.forEach { entry -> data.put(entry.key.toString(), entry.value) }
                part.put("d", data)
            }
            val len = text.toByteArray().size
            part.put("l", len)
            postData.put(part)
        }
        val full = JSONObject()
        full.put("p", postData)
        task.setPostData(full.toString().toByteArray())

        // suspendCoroutine waits until the callback holding the continuation resumes it, and
        // runCatching turns a resumed or thrown exception into a failure.
        val json = runCatching { suspendCoroutine<GLMapVectorObjectList> { cont ->
            task.start(GeoJsonSearchCallback(this, cont))
        } }
        // A failure is logged only when analytics sending is enabled, and the caller then sees an
        // empty list rather than an exception.
        json.exceptionOrNull()?.let {
            val p = mutableMapOf<String, Any>("result" to "error")
            it.message?.let { message ->
                p.put("error", message)
            }
            if (AppSettings.isAppAnalyticsSend()) {
                Analytics.logEvent(EventCategory.SEARCH, "Online Search", null, p)
            }
            return@searchOnline GLMapVectorObjectList()
        }

        return json.getOrNull() as GLMapVectorObjectList
    }

    suspend fun interleaveResults(): ArrayList<Any?>? {
        // Takes items from all lists in turns, at most 15 in total
        fun List<List<*>>.interleave(): ArrayList<Any?> {
            val max = 15

            // indexes[num] ends up as the number of leading items taken from list num.
            val indexes = Array(size) { 0 }
            var count = 0
            // Round i takes the i-th item of each list that has one. Sizes [10, 2, 10] give 6
            // items after two rounds, then 2 per round until the 15th lands on list 0 in round 7,
            // leaving indexes [7, 2, 6].
            for (i in 1..max) {
                for (num in indices) {
                    if (i > this[num].size) {
                        continue
                    }
                    indexes[num] = i
                    count += 1
                    if (count >= max) {
                        break
                    }
                }
                if (count >= max) {
                    break
                }
            }

            // Items are appended list by list, so only the per-list counts are shared out and the
            // output stays grouped by source.
            val result = ArrayList<Any?>()
            for (num in indices) {
                result.addAll(this[num].subList(0, indexes[num]))
            }
            return result
        }

        // More searches unless the word parts hold at least two words
        var doFewSearches = true
        // The running total counts words across word parts only. "coffee" plus a category totals 1
        // and runs the three vector searches, while "coffee shop" reaches 2 and runs
        // SearchResultsJob alone.
        settings.parts.fold(0) { acc, part ->
            when (part) {
                is WordPart -> acc + part.words.size
                else -> acc
            }.also {
                if (it >= 2) {
                    doFewSearches = false
                    return@fold it
                }
            }
        }
        // async starts every job immediately, so all of them run concurrently on
        // Dispatchers.Default, and the map below only awaits them.
        val provideResults = listOf(
            scope.async { CategorySearch(this@OnlineSearch)() },
            scope.async { HistorySearch(this@OnlineSearch)() },
            scope.async { BookmarkSearch(this@OnlineSearch)() },
            scope.async { ParseCoordinatesJob(this@OnlineSearch)() },
        ) + if (doFewSearches) {
            listOf(
                scope.async { SearchVectorObjectsOrSkip(this@OnlineSearch)() },
                scope.async { NearbySearchAction(this@OnlineSearch)() },
                scope.async { SearchVectorObjects(this@OnlineSearch)() },
            )
        } else {
            listOf(
                scope.async { SearchResultsJob(this@OnlineSearch)() },
            )
        }

        // The jobs are awaited in list order, and the flag is checked after each one, so a later
        // job's results are never used once the flag is set.
        val interleaved = provideResults.map {
            val list = it.await()
            if (running.get()) {
                this@OnlineSearch.scope.cancel()
                return@interleaveResults null
            }
            list
        }.interleave()

        return interleaved
    }

    /**
     * An object that maps to a search category with an icon gets a tinted icon style for the
     * query's category. Anything else is drawn with a style built from the enabled map options and
     * night mode, and falls back to the activity's map style when that gives no icon.
     */
    private fun applyStyle(vectorObject: GLMapVectorObject, activity: MainActivity) {
        settings.findCategory()?.let {
            it.fillObjectCategory(vectorObject)
            val searchCategory = GLSearch.GetSearchCategory(vectorObject)
            val iconName = searchCategory?.iconName
            if (searchCategory != null && iconName != null) {
                vectorObject.drawAttributes = GLMapVectorStyle.createWithIconAndTint(
                    iconName,
                    activity.categoryColors(searchCategory).tint
                )
                return
            }
        }

        val uris = AppSettings.getEnabledMapOptions()
        val isNightModeOverride = activity.isNightMode
        // The style cached on the activity is dropped whenever night mode or the enabled options
        // change, so it is rebuilt below.
        if (activity.pendingRedirect != isNightModeOverride || uris != activity.pendingUris) {
            activity.pendingUris = HashSet(uris)
            activity.pendingRedirect = isNightModeOverride
            activity.alternateStyle = null
        }

        var style = activity.alternateStyle
        if (style == null) {
            val nightMode = isNightModeOverride
            // This throws if no style can be built, which fails the whole conversion.
            style = MapViewHelper.buildStyle(activity, nightMode, false, uris, null)!!
        }
        activity.alternateStyle = style
        vectorObject.updateDrawAttributes(style, AppSettings.getLocaleSettings(), 255)

        val attributes = vectorObject.drawAttributes
        if (attributes?.iconName == null) {
            vectorObject.updateDrawAttributes(activity.getMapStyle(), AppSettings.getLocaleSettings(), 255)
        }
    }

    fun toSearchResults(searchResults: GLMapVectorObjectList): ArrayList<Any> {
        val finalResults = ArrayList<Any>()
        val uniqueAddresses = HashSet<AddressKey>()
        val localeSettings = AppSettings.getLocaleSettings()

        val locationUpdate = (activity.mainController).trackListener

        // Results without a localized name are skipped. Results whose AddressKey of category and
        // name was already seen are skipped too, so the first occurrence wins.
        for (i in 0 until searchResults.size()) {
            val res = searchResults[i]
            val name = GLSearch.LocalizedAddressNames(res, localeSettings)
            if (name.isNullOrEmpty()) {
                continue
            }

            val key = AddressKey(GLSearch.GetSearchCategory(res), name)
            if (!uniqueAddresses.add(key)) {
                continue
            }

            applyStyle(res, activity)
            // The properties are copied by integer key onto a fresh item. Keys 5 and 7 are kept
            // when non-null, 8 when non-zero, and 0 and 4 when non-empty. Each key is otherwise
            // removed so nothing set by ListItem.create remains.
            val properties = res.toListItem(locationUpdate).properties
            val title = properties.get(0) as? CharSequence
            val subtitle = properties.get(4) as? CharSequence
            val item = ListItem.create(activity, res.displayName(title, subtitle), null)
            val itemProperties = item.properties

            val extra = properties.get(7)
            if (extra == null) {
                itemProperties.remove(7)
            } else {
                itemProperties.put(7, extra)
            }

            val color = properties.get(8) as? Int ?: 0
            if (color != 0) {
                itemProperties.put(8, color)
            } else {
                itemProperties.remove(8)
            }

            if (!title.isNullOrEmpty()) {
                itemProperties.put(0, title)
            } else {
                itemProperties.remove(0)
            }

            if (!subtitle.isNullOrEmpty()) {
                itemProperties.put(4, subtitle)
            } else {
                itemProperties.remove(4)
            }

            val details = properties.get(5) as? CharSequence
            if (details == null) {
                itemProperties.remove(5)
            } else {
                itemProperties.put(5, details)
            }

            // Key 6 defaults to the primary font size dimension when the source holds no Int.
            itemProperties.put(6, properties.get(6) as? Int ?: R.dimen.font_size_primary)
            finalResults.add(item)
        }
        return finalResults
    }

    /**
     * Two requests are equal when the refresh flag, location and settings all match.
     */
    override fun equals(other: Any?): Boolean =
        when (other) {
            !is OnlineSearch -> false
            else -> forceRefresh == other.forceRefresh && location == other.location && settings == other.settings
        }
    override fun hashCode(): Int {
        // The three hashes are summed, so their order does not matter.
        var result = forceRefresh.hashCode()
        result += location.hashCode()
        result += settings.parts.hashCode()
        return result
    }

    companion object {
        // The search jobs' static form of toSearchResults.
        @JvmStatic
        fun toSearchResults(request: OnlineSearch, searchResults: GLMapVectorObjectList) =
            request.toSearchResults(searchResults)
    }

}
