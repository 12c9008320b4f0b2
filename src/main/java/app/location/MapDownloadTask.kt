/*
 * A Runnable that performs one of two actions for the download service: kind 0 resets its
 * notification-scheduled flag, and any other kind makes the application refresh its map downloads.
 */
package app.location

import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.services.MapDownloadService

class MapDownloadTask(
    val service: MapDownloadService,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            // Kind 0 clears the service's scheduled flag
            0 -> {
                service.notificationTaskScheduled = false
            }
            else -> {
                val app = (service.getApplication() as GalileoApp)
                app.updateMapDownloads()
            }
        }
    }
}
