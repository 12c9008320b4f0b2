package app.dispatch

/* import analytics.EventQueue
import analytics.EventSerializerOptions */
import android.app.AlertDialog
import android.content.Context
import android.graphics.Typeface
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import app.account.DatabaseHelper
import app.boarding.MyCollectionsFragment
import app.location.LocationServiceCallback
import app.location.MapDownloadServiceCallback
import app.location.MapRegion
import app.location.NavigationRoute
import app.location.RouteController
import app.location.RouteSession
import app.map.DownloadProgress
import app.map.MapDownloadConnection
import app.map.ObserverRegistry
import app.map.UnitFormatter
import app.map3.MapFragment
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.models.ModelTrack
import com.garvobex.galileo.models.TrackStats
import com.garvobex.galileo.services.LocationService
import com.garvobex.galileo.services.MapDownloadService
import com.garvobex.galileo.utils.Common
import com.garvobex.galileo.utils.LocationServiceConnection
import com.posthog.PostHogEvent
import globus.glmap.GLMapError
import globus.glmap.GLMapImage
import globus.glmap.GLMapViewRenderer
import globus.glroute.GLRoute
import io.realm.mongodb.sync.Sync
import io.realm.mongodb.sync.SyncSession
import io.realm.mongodb.sync.Progress
/* import io.sentry.d3_2
import io.sentry.s2_2
import io.sentry.l_2
import io.sentry.k0_2
import io.sentry.e0_2
import io.sentry.cache.a_2
import io.sentry.cache.f_2
import io.sentry.cache.h_2
import io.sentry.protocol.q_2
import io.sentry.util.b_2 */
import java.io.File
import java.io.FileOutputStream
import java.util.Random
import java.util.UUID
// import layout.ViewTagConfig
import app.utils.ViewUtils

/**
 * `type` picks the branch, and target and arg are cast to that branch's types, so a mismatched
 * pair throws ClassCastException. Any type not listed runs the last branch.
 */
class DispatchRunnable(
    val target: Any?,
    val type: Int,
    val arg: Any?
) : Runnable {

    override fun run() {
        when (type) {
            0 -> error("kind 0: a lock of another version of the program") /* {
                val msg = target as RoutePoint
                val r = arg as Runnable
                try {
                    // release() runs even when the runnable throws.
                    r.run()
                } finally {
                    msg.release()
                }
            } */

            1 -> error("kind 1: a view-tag helper of another version of the program") /* {
                val config = target as ViewTagConfig
                val wrappers = arg as Array<View>
                // -1 means the key is not used. The time tag is set before the clear tag, so if
                // both keys are the same the tag ends up null.
                if (config.timeTagKey != -1) {
                    for (view in wrappers) {
                        view.setTag(config.timeTagKey, System.nanoTime())
                    }
                }
                if (config.clearTagKey != -1) {
                    for (view in wrappers) {
                        view.setTag(config.clearTagKey, null)
                    }
                }
            } */

            2 -> error("kind 2: a font callback inside the AndroidX core library") /* {
                val t = target as b_2
                val tf = arg as Typeface
                t.x1(tf)
            } */

            3 -> error("kind 3: a delayed task inside the profile-installer library") /* {
                val context = arg as Context
                val handler = if (Build.VERSION.SDK_INT >= 28) {
                    androidx.core.os.HandlerCompat.createAsync(Looper.getMainLooper())
                } else {
                    Handler(Looper.getMainLooper())
                }
                // Math.max(1000, 1) is 1000, so the delay is 0 to 999 ms and the task runs 5000 to
                // 5999 ms from now.
                val delay = Random().nextInt(Math.max(1000, 1))
                handler.postDelayed(
                    FolderBasePresenter(context, 1),
                    (5000 + delay).toLong()
                )
            } */

            4 -> {
                val action = target as String?
                val activity = arg as MainActivity

                // Null or any other action toggles the state: it starts when no track is active
                // and stops when one is.
                val isStart = when (action) {
                    "start" -> true
                    "stop" -> false
                    else -> activity.mainController.trackUuid == null
                }
                val currentActive = activity.mainController.trackUuid != null
                // When the requested state is already current, nothing is called.
                if (isStart != currentActive) {
                    if (isStart) {
                        activity.mainController.startTrackService(null, false)
                    } else {
                        activity.mainController.stopTrackService(false)
                    }
                }
            }

            5 -> {
                val dialog = target as AlertDialog
                val progress = arg as Progress
                // The dialog may lack this view, in which case the text is left unchanged.
                val textView = dialog.findViewById<TextView?>(R.id.text_view)
                textView?.text = UnitFormatter.formatFileSize(progress.transferredBytes) + "/" +
                    UnitFormatter.formatFileSize(progress.transferableBytes)
            }

            6 -> {
                val fragment = target as MyCollectionsFragment
                val query = arg as String
                fragment.filterItems(query)
            }

            7 -> {
                val fragment = target as MapFragment
                val layout = arg as MotionLayout
                // The pending callback runs at most once, because it is cleared straight after.
                fragment.pendingCallback2?.invoke()
                fragment.pendingCallback2 = null
                layout.setTransitionListener(null)
            }

            8 -> {
                val group = target as GLMapViewRenderer
                val marker = arg as GLMapImage
                group.remove(marker)
            }

            9 -> {
                val service = target as LocationService
                val callback = arg as LocationServiceCallback

                // The token is the counter's current value, and the counter moves on, so each
                // registration gets the next number. The listener is stored before any callback so
                // a RemoteException below can remove it again.
                val token = service.flags
                service.listeners.put(token, callback)
                service.flags++

                try {
                    callback.onStatus(token)
                    val provider = service.locationSource
                    // Without a provider the callback is told it is not in the foreground and no
                    // last fix is sent.
                    if (provider != null) {
                        callback.setForeground(provider.isActive)
                        service.lastState?.let { fix ->
                            val bundle = Bundle()
                            bundle.putParcelable("value", fix)
                            callback.onDataReceived(bundle, null)
                        }
                    } else {
                        callback.setForeground(false)
                    }
                    callback.onMessage(service.trackPath)
                    val bundle = Bundle()
                    // With no navigator the bundle carries null under "value".
                    bundle.putParcelable("value", service.navigator?.params)
                    callback.onBundleReceived(bundle)
                    callback.onFinished()
                    val bundle2 = Bundle()
                    bundle2.putParcelable("value", service.navigator?.state)
                    callback.onBundleUpdated(bundle2)
                    callback.onListReceived(service.lazyStore.getClientNames())
                } catch (e: RemoteException) {
                    e.printStackTrace()
                    service.listeners.remove(token)
                }
            }

            10 -> {
                val service = target as LocationService
                val path = arg as String

                service.lazyStore.onSettingChanged(path)
            }

            11 -> {
                val service = target as LocationService
                val location = arg as Location

                // The provider is stopped before the given location is processed.
                service.locationSource?.stop()
                service.notifyRecordingState(true)
                service.processLocation(location)
            }

            12 -> {
                val service = target as MapDownloadService
                val mapId = arg as String

                service.eventBus.onSettingChanged(mapId)
            }

            13 -> {
                val service = target as MapDownloadService
                val callback = arg as MapDownloadServiceCallback

                // Uses the same token scheme as the location listeners: the current count, then
                // increment.
                val token = service.activeCount
                service.callbacks.put(token, callback)
                service.activeCount++
                callback.onStateChanged(token)

                val count = service.activeDownloads.count()
                // Each active download is sent in its own bundle, in list order, before the region
                // list.
                for (i in 0 until count) {
                    val brief = service.activeDownloads[i]
                    val bundle = Bundle()
                    bundle.putParcelable("value", brief)
                    callback.onResultBundle(bundle)
                }
                callback.onRegionsReceived(service.eventBus.getClientNames())
            }

            14 -> {
                val controller = target as RouteController
                val error = arg as GLMapError
                controller.onOfflineRouteResult(null, error, null)
            }

            15 -> {
                val controller = target as RouteController
                val route = arg as GLRoute
                controller.onOfflineRouteResult(route, null, null)
            }

            16 -> {
                val connection = target as MapDownloadConnection
                val progress = arg as DownloadProgress

                val map = connection.mapStates
                val timestamp = progress.timestamp
                // The progress is stored under its map id (timestamp); observers get the same
                // id.
                map.put(timestamp, progress)
                ObserverRegistry.notifyObservers(12, timestamp)
            }

            17 -> {
                val connection = target as LocationServiceConnection
                val params = arg as NavigationRoute?

                connection.routeParams = params
                ObserverRegistry.notifyObservers(7, params)
            }

            18 -> {
                val connection = target as LocationServiceConnection
                val status = arg as RouteSession?

                connection.routeStatus = status
                ObserverRegistry.notifyObservers(8, status)
            }

            19 -> {
                val connection = target as LocationServiceConnection
                val region = arg as MapRegion?

                connection.routeSession = region
                ObserverRegistry.notifyObservers(9, region)
            }

            20 -> {
                val connection = target as LocationServiceConnection
                val pathArg = arg as String?

                val newFile: File?
                if (pathArg != null) {
                    newFile = File(pathArg)
                    val uuid = newFile.name.replace(".new_track", "")
                    connection.trackUuid = uuid

                    var track = ModelTrack.findByUUID(uuid, DatabaseHelper.getRealm())
                    // With no stored track, one is created and the service started, and the early
                    // return skips both the leftover-file import below and the observer
                    // notifications at the end of this branch.
                    if (track == null) {
                        val realm = DatabaseHelper.getRealm()
                        realm.beginTransaction()
                        track = Common.createTrack(realm)
                        realm.commitTransaction()
                        connection.startTrackService(track, true)
                        return
                    }

                    var handle = connection.modificationHandle
                    // 0 means no modification is open, and any open one is closed before a new
                    // handle is started.
                    if (handle != 0L) {
                        Common.stopTrackModification(handle)
                        connection.modificationHandle = 0L
                    }

                    connection.track = track
                    connection.trackStats = TrackStats()

                    // The handle is kept on the connection so a later event, or a null path, can
                    // stop it.
                    handle = Common.startTrackModification(pathArg, track.color, track.extra)
                    connection.modificationHandle = handle
                    Common.updateTrackStats(handle, connection.updateAndGetStats())
                    connection.trackData = Common.addTrackPoint(handle, null)

                    ObserverRegistry.notifyObservers(2, connection.trackData)
                } else {
                    // A null path ends tracking: the handle is closed, track state is cleared and
                    // observers get null.
                    val handle = connection.modificationHandle
                    if (handle != 0L) {
                        Common.stopTrackModification(handle)
                        connection.modificationHandle = 0L
                    }

                    connection.trackUuid = null
                    connection.track = null
                    connection.trackStats = null
                    connection.trackData = null
                    ObserverRegistry.notifyObservers(2, null)
                    newFile = null
                }

                // Import leftover ".new_track" files (other than the active one) into Realm
                val activity = connection.activity
                val extFilesDirs = ViewUtils.storageDirs(activity).apply { add(0, ViewUtils.workDir(activity)) } // the recordings' cache files are in the work folder
                dirs@ for (dir in extFilesDirs) {
                    val files = dir.listFiles() ?: continue
                    for (f in files) {
                        // The active track file and zero-length files are never imported, so both
                        // stay on disk untouched.
                        if (f == newFile || f.length() == 0L) continue
                        val name = f.name
                        if (f.isDirectory || !name.endsWith(".new_track")) continue

                        val realm = DatabaseHelper.getRealm()
                        val uuid = name.replace(".new_track", "")
                        realm.beginTransaction()
                        val track = ModelTrack.findByUUID(uuid, realm)
                            ?: Common.createTrack(realm)

                        // If no track can be found or created, the whole scan of every directory
                        // stops, not just this file.
                        if (track == null) {
                            realm.cancelTransaction()
                            break@dirs
                        }

                        val appObj = activity.application
                        val galileoApp = appObj as GalileoApp
                        galileoApp.trackManager().prepareForUpdate(track)

                        val stats = Common.updateTrackFromFile(realm, track, f.absolutePath, track.extra)
                        // The file is deleted only when the import returns stats; otherwise it
                        // stays and can be picked up by a later pass. A track whose stats have
                        // size 0 is removed from Realm.
                        if (stats != null) {
                            f.delete()
                            if (stats.size == 0) {
                                track.deleteFromRealm()
                            }
                        }
                        realm.commitTransaction()
                    }
                }

                ObserverRegistry.notifyObservers(4, connection.trackUuid)
                // Observers are sent 19 only on the first event after connected becomes true.
                if (!connection.connected) {
                    connection.connected = true
                    ObserverRegistry.notifyObservers(19, null)
                }
            }

            21 -> {
                val connection = target as LocationServiceConnection
                val preferred = arg as Array<String>

                ObserverRegistry.notifyObservers(16, preferred)
            }

            22 -> error("kind 22: PostHog's event queue; PostHog is a stand-in here") /* {
                val queue = target as EventQueue
                val event = arg as PostHogEvent
                val options = queue.options

                // drop the oldest event when the queue is full
                val q = queue.queue
                // At or above maxQueueSize the oldest file is removed before the new one is added,
                // so the queue does not grow past the limit.
                if (q.size >= options.maxQueueSize) {
                    // Another thread may have emptied the queue since the size check, so an empty
                    // pop yields null and nothing is dropped.
                    val file = try {
                        synchronized(queue.lock) {
                            q.pop()
                        }
                    } catch (e: NoSuchElementException) {
                        null
                    }
                    if (file != null) {
                        b_2.S(file, options)
                        options.logger.log("Queue is full, the oldest event ${file.name} is dropped.")
                    }
                }

                val cachePath = options.storagePath
                // With no storage path the event is not stored, though the oldest entry may
                // already have been dropped above.
                if (cachePath != null) {
                    val folder = File(cachePath, options.folderName)
                    // The folder is created at most once per queue instance.
                    if (!queue.directoryCreated) {
                        folder.mkdirs()
                        queue.directoryCreated = true
                    }
                    val fileName = "${UUID.randomUUID()}.event"
                    val eventFileName = File(folder, fileName)

                    synchronized(queue.lock) {
                        queue.queue.add(eventFileName)
                    }

                    try {
                        FileOutputStream(eventFileName).use { outputStream ->
                            val writer = outputStream.writer().buffered()
                            options.serializer.engine.write(
                                event,
                                EventSerializerOptions().format,
                                writer
                            )
                            writer.flush()
                        }
                        options.logger.log("Queued event $fileName.")
                        // Flush runs only after the event file was written without error.
                        queue.flush(true)
                    } catch (e: Throwable) {
                        options.logger.log("Event ${event.getEvent()} failed to parse: $e.")
                    }
                }
            } */

            23 -> error("kind 23: Realm's internal session hand-over") /* {
                val sync = target as Sync
                val session = arg as SyncSession
                Sync.a(sync, session)
            } */

            24 -> error("kind 24: Sentry's internal envelope cache") /* {
                val cache = target as l_2
                val envelope = arg as k0_2
                cache.i(envelope)
            } */

            25 -> error("kind 25: Sentry's internal executor") /* {
                val deferring = target as e0_2
                val options = arg as d3_2
                deferring.b(options.flushTimeoutMillis)
            } */

            26 -> error("kind 26: Sentry's internal options cache") /* {
                val cache = target as f_2
                val properties = arg as q_2?
                if (properties == null) {
                    a_2.a(cache.a, ".options-cache", "sdk-version.json")
                } else {
                    cache.c(properties, "sdk-version.json")
                }
            } */

            27 -> error("kind 27: Sentry's internal options cache") /* {
                val cache = target as f_2
                val tagsMap = arg as MutableMap<String?, String?>
                cache.c(tagsMap, "tags.json")
            } */

            28 -> error("kind 28: Sentry's internal options cache") /* {
                val observer = target as f_2
                val task = arg as Runnable
                // Any throwable from the task is logged at ERROR and never escapes to the thread
                // running this.
                try {
                    task.run()
                } catch (e: Throwable) {
                    observer.a.logger.h(s2_2.ERROR, "Serialization task failed", e)
                }
            } */

            else -> error("kind $type: Sentry's internal scope cache") /* {
                val observer = target as h_2
                val updatedTags = arg as MutableMap<String?, String?>
                observer.k(updatedTags, "tags.json")
            } */
        }
    }
}
