/*
 * Applies a saved state to a map, if that map and the state exist, and posts an event for it. It
 * then schedules the owner's refresh task 200 ms later.
 */
package app.map

import com.garvobex.galileo.GalileoApp
import app.map.ObserverRegistry as MapEvents
import globus.glmap.GLMapManager

class MapStateRestorer(
    private val mapId: Long, private val mapState: ByteArray?,
    private val flags: Int, private val owner: MapDownloadConnection
) : Runnable {

    override fun run() {
        val map = GLMapManager.GetMapWithID(mapId)
        owner.apply {
            if (map != null && mapState != null) {
                map.deserializeState(flags, mapState, activity.assets)
                MapEvents.post(14, mapId)
            }

            val handler = (activity.application as GalileoApp).handler
            // Removing the task first keeps a single pending refresh, so repeated runs push it
            // back.
            handler.removeCallbacks(refreshTask)
            handler.postDelayed(refreshTask, 200)
        }
    }
}
