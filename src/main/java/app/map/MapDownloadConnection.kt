/*
 * Binds MainActivity to the map download service and routes map data-set requests through it.
 * Downloads are started, cancelled or refreshed either through the bound binder or by starting the
 * service with a task list, and per-map progress is kept in mapStates. That progress decides
 * whether a request starts or cancels a download, which data sets get queued, and whether the
 * maps-can-be-updated notification appears. The binding is made in init. onServiceConnected
 * registers the callback and publishes the service, and onServiceDisconnected clears the service,
 * the bind state and all progress.
 */
package app.map

import app.map.Settings as AppSettings
import android.app.Notification
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder
import android.os.IInterface
import android.os.RemoteException
import android.widget.Toast
import androidx.collection.LongSparseArray
import androidx.core.app.NotificationCompat
import app.account.DatabaseHelper
import app.analytics.Analytics
import app.location.DownloadTask
import app.location.MapDownloadService2
import app.location.MapDownloadServiceProxy
import app.analytics.EventCategory
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.services.MapDownloadService
import com.garvobex.galileo.utils.Common
import globus.glmap.GLMapInfo
import globus.glmap.GLMapManager
import app.utils.ViewUtils
import java.util.Locale
import kotlin.apply

class MapDownloadConnection(@JvmField val activity: MainActivity) : ServiceConnection {
    /**
     * Null until onServiceConnected registers the callback, and reset to null on disconnect or on
     * a RemoteException; binder calls are skipped while it is null.
     */
    @JvmField var service: MapDownloadService2? = null
    var bindState = 0
    /**
     * Keyed by mapID. A non-null first, second or third in a DownloadProgress is read as data set
     * 0, 1 or 2 being in progress, and a non-empty map suppresses the update notification.
     */
    val mapStates = LongSparseArray<DownloadProgress>()

    val listener = MapDownloadCallbackStub(this)

    /** MainActivity's names: the bound service, the context it is bound from, and the update notification check. */
    var mService: MapDownloadService2?
        get() = service
        set(value) { service = value }
    val context: Context get() = activity
    fun checkNotificationService() = updateNotification()
    /** The token the service gave this client's callback, and the per-map progress it keeps. */
    var clientId: Int
        get() = bindState
        set(value) { bindState = value }
    val listeners get() = mapStates

    /**
     * service is always null here, so the bind always happens. This block follows the field
     * declarations, so mapStates already exists when updateNotification reads it.
     */
    init {
        if (service == null) {
            val intent = Intent(activity, MapDownloadService::class.java)
            activity.bindService(intent, this, Context.BIND_AUTO_CREATE)
            updateNotification()
        }
    }

    fun requestDownload(mapInfo: GLMapInfo, type: Int) {
        val localService = service
        if (localService != null) {
            try {
                localService.updateDownload(type, mapInfo.mapID)
            } catch (e: RemoteException) {
                // Dropping the reference turns later requests and cancels into no-ops until the
                // service connects again.
                service = null
                e.printStackTrace()
            }
        }
    }

    /**
     * A map with a progress entry counts as available only for type 5. Without an entry, type 5
     * gives false and other types ask haveState(type, 7). prepareDownload passes 0, so a map with
     * progress is not treated as available there.
     */
    fun isMapAvailable(mapInfo: GLMapInfo, type: Int): Boolean {
        val mapState = mapStates[mapInfo.mapID]
        if (mapState != null) {
            return type == 5
        }
        return if (type != 5) mapInfo.haveState(type, 7) else false
    }

    fun prepareDownload(mapInfo: GLMapInfo, type: Int): Boolean {
        // Every outcome returns true except the limit check below, including no network, so true
        // does not mean a download started.
        if (type == 0)
            return true

        if (isMapAvailable(mapInfo, 0))
            return true

        if (!ViewUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, activity.getString(R.string.check_your_internet_connection), Toast.LENGTH_LONG).show()
            Analytics.logEvent(AnalyticsEvent.InternetDisabled, null)
            return true
        }

        // Only a map with no progress entry and a dataSetsWithState(1) of 7 goes through
        // MapRefreshTask and limit 3. If the limit check fails, the task is parked as
        // syncController.pendingCallback, the limit fragment is shown, and false is returned.
        if (mapStates.indexOfKey(mapInfo.mapID) < 0) {
            if (mapInfo.dataSetsWithState(1) == 7) {
                val task = MapRefreshTask(type, this, mapInfo)
                val realm = DatabaseHelper.getRealm()
                if (Common.isWithinLimit(3, realm)) {
                    task.start()
                    return true
                }
                activity.syncController.pendingCallback = task
                activity.showLimitFragment(3)
                return false
            }
        }

        enqueueDownloads(mapInfo, type)
        return true
    }

    fun enqueueDownloads(mapInfo: GLMapInfo, type: Int) {
        // Bits 1, 2 and 4 of type select data sets 0, 1 and 2. A set is queued only if its state
        // is not 2 and its progress slot is empty. Example: type 5, with set 0 in state 2 and no
        // progress, queues just DownloadTask(2, mapID).
        val tasks = ArrayList<DownloadTask>()
        if (type and 1 != 0 && 2 != mapInfo.getState(0)) {
            val mapState = mapStates[mapInfo.mapID]
            if ((mapState?.first) == null)
                tasks.add(DownloadTask(0, mapInfo.mapID))
        }
        if (type and 2 != 0 && 2 != mapInfo.getState(1)) {
            val mapState = mapStates[mapInfo.mapID]
            if ((mapState?.second) == null)
                tasks.add(DownloadTask(1, mapInfo.mapID))
        }
        if (type and 4 != 0 && 2 != mapInfo.getState(2)) {
            val mapState = mapStates[mapInfo.mapID]
            if ((mapState?.third) == null)
                tasks.add(DownloadTask(2, mapInfo.mapID))
        }

        if (tasks.isNotEmpty()) {
            val intent = Intent(activity, MapDownloadService::class.java)
            intent.putParcelableArrayListExtra("download_tasks", tasks)
            // From API 26 the service is started as a foreground service; earlier versions use
            // startService.
            if (Build.VERSION.SDK_INT >= 26) {
                activity.startForegroundService(intent)
            } else {
                activity.startService(intent)
            }
        }
    }

    fun cancelDownload(mapInfo: GLMapInfo, type: Int) {
        val localService = service
        if (localService != null) {
            try {
                localService.queueDownload(type, mapInfo.mapID)
            } catch (e: RemoteException) {
                service = null
                e.printStackTrace()
            }
        }
    }

    /** Updates the data sets of every map that has an update (those the update notification lists). */
    fun updateMaps() {
        // A null map list ends the call. Each set in state 3 sets its bit, so sets 0 and 2 give
        // the mask 1 or 4 = 5. The mask goes straight to enqueueDownloads, skipping the network
        // and limit checks in prepareDownload.
        for (mapInfo in GLMapManager.GetChildMaps() ?: return) {
            var sets = 0
            for (set in 0..2) {
                if (mapInfo.getState(set) == 3) sets = sets or (1 shl set)
            }
            if (sets != 0) enqueueDownloads(mapInfo, sets)
        }
    }

    /** Downloads the data sets of type (a bit mask) of the map, after the network and limit checks. */
    fun download(mapInfo: GLMapInfo, type: Int) = prepareDownload(mapInfo, type)

    /** Deletes the data sets of type (a bit mask) of the map from disk, as the delete sheet asks; its rows show them gone. */
    fun deleteDataSets(mapInfo: GLMapInfo, type: Int) {
        GLMapManager.DeleteDataSets(mapInfo, type)
        ObserverRegistry.notifyObservers(13, mapInfo.mapID)
    }

    fun findMapState(mapInfo: GLMapInfo): DownloadProgress? {
        return mapStates[mapInfo.mapID]
    }

    fun updateDownload(mapInfo: GLMapInfo, type: Int) {
        // Works as a toggle: the busy progress slots form a mask, and any overlap with type
        // cancels instead of downloading. Example: first and third busy give 5, so type 4 cancels
        // while type 2 goes to prepareDownload.
        val mapState = findMapState(mapInfo)
        if (mapState != null) {
            var state = 0
            if (mapState.first != null) state = state or 1
            if (mapState.second != null) state = state or 2
            if (mapState.third != null) state = state or 4

            if (state and type != 0) {
                cancelDownload(mapInfo, type)
                return
            }
        }

        prepareDownload(mapInfo, type)
    }

    fun updateNotification() {
        // The badge counts maps other than mapID 3 whose dataSetsWithState(1) is not 7. The
        // notification lists maps where haveState(3, 7) holds. The badge is updated even when no
        // notification manager is available.
        var updateBadgeNumber = 0

        val mapsCanBeUpdated = ArrayList<GLMapInfo>()

        for (mapInfo in GLMapManager.GetChildMaps()) {
            if (mapInfo.haveState(3, 7))
                mapsCanBeUpdated.add(mapInfo)

            if (mapInfo.mapID != 3L && mapInfo.dataSetsWithState(1) != 7)
                updateBadgeNumber++
        }

        Common.updateBadge(updateBadgeNumber)

        val notificationManager = (activity.application as GalileoApp).notificationManager ?: return

        // Notification 18 is withdrawn while any download has progress or nothing can be updated,
        // so it is not posted alongside active downloads.
        if (mapsCanBeUpdated.isEmpty() || mapStates.size() != 0) {
            notificationManager.cancel(18)
            return
        }

        if (AppSettings.isAppAnalyticsSend2()) {
            Analytics.logEvent(EventCategory.APP, "Maps updated show", null, null, null, null)
        }

        NotificationCompat.Builder(activity, "guru_maps_notification_channel_loud")
                .apply {
                    setContentTitle(String.format(Locale.getDefault(), "%s %s", activity.getString(R.string.app_name), activity.getString(R.string.maps_can_be_updated)))
                    setLargeIcon(BitmapFactory.decodeResource(activity.resources, R.mipmap.ic_launcher))

                    setSmallIcon(R.drawable.download_grey)
                    setOngoing(false)
                    setAutoCancel(true)

                    setStyle(NotificationCompat.InboxStyle().apply<NotificationCompat.InboxStyle> {
                        setBigContentTitle(activity.getString(R.string.update_all))

                        for (mapInfo in mapsCanBeUpdated) {
                            // Maps with no localized name are left out of the inbox lines.
                            mapInfo.getLocalizedName(AppSettings.getLocaleSettings2())?.let { name ->
                                addLine(name)
                            }
                        }
                    })

                    ViewUtils.setOpenAppIntent(activity, this, "updateMaps")

                    val notificationUp = build()
                    notificationUp.apply { flags = flags or Notification.FLAG_AUTO_CANCEL }
                    notificationManager.notify(18, notificationUp)
                }
    }

    val refreshTask = Runnable {
        updateNotification()
    }

    override fun onServiceConnected(name: ComponentName, binder: IBinder) {
        // Use the local interface directly when the service runs in this process, otherwise wrap the binder
        val local: IInterface? = binder.queryLocalInterface("com.garvobex.galileo.services.IMapDownloadService")
        val rpc: MapDownloadService2 =
                if (local != null && local is MapDownloadService2) local
                else MapDownloadServiceProxy().apply { remote = binder }

        // service is assigned only after registerCallback succeeds, so a failed registration
        // leaves requests and cancels skipped.
        try {
            rpc.registerCallback(listener)
            service = rpc
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    override fun onServiceDisconnected(name: ComponentName) {
        // Clearing mapStates makes every map look idle, so later enqueueDownloads calls check only
        // each map's own set states.
        service = null
        bindState = 0
        mapStates.clear()
    }
}
