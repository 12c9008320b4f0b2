/*
 * Runnable that removes one cache id's map state from the connection, lowers the pending-download
 * count and notifies observers with code 13, then reschedules the connection's refresh task.
 */
package app.map

import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.utils.Common
import app.map.ObserverRegistry.notifyObservers

class CacheEntryRemover(private val mapDownloadConnection: MapDownloadConnection, private val cacheId: Long) : Runnable {
    override fun run() {
        val mapStates = mapDownloadConnection.mapStates
        val index = mapStates.indexOfKey(cacheId)
        if (index >= 0) {
            mapStates.removeAt(index)
            // Its downloads ended (finished, cancelled or failed): the map no longer counts as queued.
            Common.pendingDownloads = maxOf(0, Common.pendingDownloads - 1)
            notifyObservers(13, cacheId)
        }

        val handler = (mapDownloadConnection.activity.application as GalileoApp).handler
        // Removing first leaves a single pending refresh, which runs 200 ms later even when no
        // entry was found.
        handler.removeCallbacks(mapDownloadConnection.refreshTask)
        handler.postDelayed(mapDownloadConnection.refreshTask, 200L)
    }

}
