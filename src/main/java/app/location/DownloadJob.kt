/*
 * Wraps one of several download-service actions, chosen by kind, as a zero-argument function: kind
 * 0 tells the app that downloads changed, kind 2 pushes client names to every registered callback,
 * kind 1 builds an ongoing silent download notification, and any other kind wraps a new kind-2 job
 * in a ClientRegistry.
 */
package app.location

import android.graphics.BitmapFactory
import android.os.RemoteException
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.R
import com.garvobex.galileo.services.MapDownloadService
import app.utils.ViewUtils
import androidx.core.app.NotificationCompat.Builder as q_2

class DownloadJob(
	private val service: MapDownloadService,
	private val kind: Int,
) : () -> Any? {
	fun perform() {
		when (kind) {
			0 -> {
				(service.application as GalileoApp).onDownloadsChanged()
			}

			else -> {
				// update statuses
				run {
					var i = 0
					while (i < service.callbacks.size()) {
						try {
							service.callbacks.valueAt(i).onRegionsReceived(service.eventBus.getClientNames())
							i++
						} catch (e: RemoteException) {
							e.printStackTrace()
							// A failed callback is removed, which shifts the next one into index
							// i, so i is not advanced here; only successful calls move the loop
							// forward.
							service.callbacks.removeAt(i)
						}
					}
				}
			}
		}
	}

	override fun invoke(): Any? = when (kind) {
		0 -> {
			perform()
			Unit
		}
		1 -> {
			q_2(service, "guru_maps_notification_channel_silent")
				.also { builder ->
					builder.setContentTitle(service.getString(R.string.downloading))
					builder.setLargeIcon(BitmapFactory.decodeResource(service.resources, R.mipmap.ic_launcher))
					builder.setSmallIcon(R.drawable.download_grey)
					builder.setOngoing(true)
					builder.setAutoCancel(false)
					ViewUtils.setOpenAppIntent(service, builder, "dlFragment")
				}
		}

		2 -> {
			perform()
			Unit
		}
		else -> ClientRegistry(DownloadJob(service, 2))
	}
}
