/*
 * Turns the bytes an online search returns into map objects and hands them to a suspended caller
 * through the continuation. A network error, a missing body or GeoJSON that fails to parse each
 * resumes it with a failure. A parsed result is stored in the app's shared search cache under the
 * query text when it holds fewer than 100 objects. It is logged to analytics when that setting is
 * on, then resumed as a success. The cache map changes only while its write lock is held.
 */
package app.map

import app.map.Settings as AppSettings
import app.map.OnlineSearch as SearchRequest
import kotlin.concurrent.write
import com.garvobex.galileo.GalileoApp
import app.analytics.EventCategory
import app.analytics.Analytics
import globus.glmap.GLMapError
import globus.glmap.GLMapVectorObject
import globus.glmap.GLMapVectorObjectList
import globus.glmap.NetworkTask
import java.nio.ByteBuffer
import kotlin.coroutines.Continuation
import app.utils.ViewUtils

class GeoJsonSearchCallback(val request: SearchRequest, resultCallback: Continuation<GLMapVectorObjectList>): NetworkTask.Callback {
    val resultCallback: Continuation<GLMapVectorObjectList> = resultCallback

    override fun onFinished(data: ByteBuffer?, error_code: Long, error: GLMapError?) {
        val result: Result<GLMapVectorObjectList> = if (error != null) {
            Result.failure(Exception(ViewUtils.errorMessage(error)))
        } else if (data != null) {
            val text = Charsets.UTF_8.decode(data).toString()
            val vectorObjects = try {
                GLMapVectorObject.createFromGeoJSONOrThrow(text)
            } catch (e: Exception) {
                // A parse failure resumes here and returns at once, so it is neither cached nor
                // logged.
                resultCallback.resumeWith(Result.failure(e))
                return
            }
            if (vectorObjects.size() < 100) {
                val app = request.activity.application as GalileoApp
                val cache = app.searchCache
                val key = request.settings.query()
                cache.lock.write {
                val items = cache.entries
                // Eviction runs before the insert, and only when the map already holds more than
                // capacity entries; writing an existing key just replaces its value.
                if (items.size > cache.capacity) {
                    // drop the oldest cached entry
                    val iterator = items.entries.iterator()
                    iterator.next()
                    iterator.remove()
                }
                items[key] = vectorObjects
                }
            }
            val attrs = linkedMapOf("result" to "success", "query" to request.settings.query())
            if (AppSettings.isAppAnalyticsSend2) {
                Analytics.logEvent(EventCategory.SEARCH, "Online Search", properties = attrs)
            }
            Result.success(vectorObjects)
        } else {
            Result.failure(Exception("Error: no data"))
        }
        resultCallback.resumeWith(result)
    }
}
