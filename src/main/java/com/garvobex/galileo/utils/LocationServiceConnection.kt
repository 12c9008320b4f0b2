/*
 * Keeps the activity's link to LocationService and the state of a track recording. connectService
 * binds the service, and onServiceConnected wraps the binder, registers serviceCallback and then
 * runs the Runnables queued in pendingActions once. startTrackService writes the track's data to a
 * <uuid>.new_track file in the work folder and starts the service with that path. stopTrackService
 * closes the open track modification and tells the service to finish. Route settings go both to
 * the observers and to the service, and a RemoteException in a service call clears
 * locationService, so the next connectService binds again.
 */
package com.garvobex.galileo.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import app.audio.NotificationHelper
import app.location.MapDownloadListener
import app.location.MapRegion
import app.location.NavigationRoute
import app.location.RoutePoint
import app.location.RouteSession
import app.location.LocationUpdate
import app.location.ServiceProxy
import app.map.Settings as AppSettings
import app.map.LocationCallbackStub
import app.map.ObserverRegistry as MessageBus
import app.account.DatabaseHelper
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.models.ModelTrack
import com.garvobex.galileo.models.TrackStats
import com.garvobex.galileo.services.LocationService
import globus.glmap.GLMapTrackData
import app.utils.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class LocationServiceConnection(@JvmField val activity: MainActivity) : ServiceConnection {
    @JvmField var locationService: MapDownloadListener? = null
    @JvmField var trackUuid: String? = null
    /** The track being recorded, not yet saved (ModelFolder keeps its visibility). */
    val uncommittedTrackUuid: String? get() = trackUuid
    /** MainActivity's names for the state above. */
    val onResume_initialized: Boolean get() = connected
    val locationUpdatesOn: Boolean get() = recording
    val currentLocation get() = trackListener?.location
    val mCurrentRecord: ModelTrack? get() = track
    var pendingTasks: ArrayList<Runnable>?
        get() = pendingActions
        set(value) { pendingActions = value }
    fun bindCompassService() = connectService()
    fun stopRecording() = stopTrackService(false) // the file is kept and stored in the track (true discards it)
    /** A track deleted meanwhile is dropped (see ensureTrackValid). */
    fun clearSelected() = ensureTrackValid()

    /** After a restart: a recording's cache file left in the work folder means the service may still record, so bind to it. */
    suspend fun restoreState() {
        // Listing the folder runs off the main thread; a leftover cache file is taken as the sign
        // that the service may still be recording.
        val cached = withContext(Dispatchers.IO) {
            ViewUtils.workDir(activity).listFiles { file -> file.name.endsWith(".new_track") }?.isNotEmpty() == true
        }
        if (cached) connectService()
    }

    /** The recordTrack deep link: "start" and "stop" set the recording, anything else toggles it. */
    fun applyRecordAction(activity: MainActivity, action: String?) {
        // A null or unknown action falls to the toggle branch, like any text other than "start" or
        // "stop".
        when (action) {
            "start" -> if (track == null) activity.toggleTrackRecording()
            "stop" -> if (track != null) stopRecording()
            else -> activity.toggleTrackRecording()
        }
    }
    var trackStats: TrackStats? = null
    var track: ModelTrack? = null
        internal set
    var modificationHandle: Long = 0
    var startId = 0
    var connected = false
    var recording = false
    var pendingActions: ArrayList<Runnable>? = null

    @JvmField var trackListener: LocationUpdate? = null

    @JvmField
    var routeSession: MapRegion? = null
    @JvmField
    var routeParams: NavigationRoute? = null
    @JvmField
    var routeStatus: RouteSession? = null
    // Java callers read these two by their getters as well.
    fun getRouteStatus() = routeStatus
    fun getRouteParams() = routeParams

    @JvmField var trackData: GLMapTrackData? = null

    /**
     * With a service already bound, onProgress is sent the current startId instead of binding
     * again.
     */
    fun connectService() {
        if (this.locationService == null) {
            val intent = Intent(activity, LocationService::class.java)
            activity.bindService(intent, this, Context.BIND_AUTO_CREATE)
        }
        else {
            try {
                this.locationService!!.onProgress(this.startId)
            }
            catch (ex: RemoteException) {
                this.locationService = null
                ex.printStackTrace()
            }

        }
    }

    /**
     * Fills trackStats in place from the open modification's points. With no modification (handle
     * 0) or no stats object, the last values are returned unchanged.
     */
    fun updateAndGetStats(): TrackStats? {
        val stats = this.trackStats
        if (this.modificationHandle != 0L && stats != null) {
            Common.updateTrackStats(this.modificationHandle, stats)
        }

        return stats
    }

    fun sendRouteParams(params: NavigationRoute?, routeExtra: RoutePoint?) {
        // params must not be null: the !! throws before anything is stored or sent.
        params!!.closed = true
        routeParams = params
        MessageBus.notifyObservers(7, params)

        if (routeExtra != null) {
            // With a route extra but no routeSession the method returns here, after observers got
            // code 7, so the service receives neither params nor target.
            if (routeSession == null) return
            routeSession!!.extra = routeExtra
            MessageBus.notifyObservers(9, routeSession)
        }

        if (locationService != null) try {
            val bundle = Bundle()
            bundle.putParcelable("params", params)
            if (routeExtra != null) {
                bundle.putParcelable("target", routeExtra)
            }
            locationService!!.onExtrasReceived(bundle)
        } catch (ex: RemoteException) {
            locationService = null
            ex.printStackTrace()
        }
    }

    fun ensureTrackValid(): Boolean {
        // A track deleted from its realm is no longer valid, so it is looked up again by
        // trackUuid. When it is gone, the recording is stopped with true and false is returned.
        if (this.track != null && !this.track!!.isValid) {
            this.track =
                ModelTrack.findByUUID(this.trackUuid, DatabaseHelper.getRealm())
            if (this.track == null) {
                stopTrackService(true)
                return false
            }
        }

        return true
    }

    fun startTrackService(mdl: ModelTrack?, rename: Boolean): Boolean {
        if (mdl != null) {
            val cacheDir = ViewUtils.workDir(activity)
            val file =
                File(cacheDir, String.format("%s.new_track", mdl.uuid))
            // With rename the cache file is not written and stays for the service to move.
            // Otherwise it is replaced by the track's data, or by an empty track when the data is
            // null, and a failed write aborts the start.
            if (!rename && !Common.writeTrack(mdl.data, file.absolutePath)) {
                return false
            }

            val serviceIntent = Intent(activity, LocationService::class.java)
            serviceIntent.putExtra("track_path", file.absolutePath)
            serviceIntent.putExtra("track_rename", rename)
            // From API 26 on, the service is started as a foreground service through
            // NotificationHelper.
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationHelper.startForegroundService(activity, serviceIntent)
            } else {
                activity.startService(serviceIntent)
            }
        } else {
            // With no track, a new one is created and committed in its own transaction, and its
            // uuid is stored as the last recorded track before recording starts. A failed create
            // cancels the transaction and returns false.
            val r = DatabaseHelper.getRealm()
            r.beginTransaction()
            val mdl2 = Common.createTrack(r)
            if (mdl2 == null) {
                r.cancelTransaction()
                return false
            }
            r.commitTransaction()
            AppSettings.setLastRecordedTrackUuidSetting(mdl2.uuid)
            return this.startTrackService(mdl2, false)
        }

        return true
    }

    fun stopTrackService(saveChanges: Boolean) {
        if (this.modificationHandle != 0L) {
            Common.stopTrackModification(this.modificationHandle)
            this.modificationHandle = 0L
        }

        // track is cleared before the service call, so it is null even when that call fails.
        this.track = null

        try {
            if (this.locationService != null) {
                this.locationService!!.onFinished(saveChanges)
            }
        } catch (ex: RemoteException) {
            this.locationService = null
            ex.printStackTrace()
        }
    }

    // Callbacks

    private val serviceCallback: LocationCallbackStub = LocationCallbackStub(this)

    override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
        // queryLocalInterface gives the service object itself when it runs in this process;
        // otherwise calls go through a ServiceProxy over the binder.
        var service = iBinder.queryLocalInterface("com.garvobex.galileo.services.ILocationService")
        service = if (service is MapDownloadListener) service else ServiceProxy().apply { binder = iBinder }
        try {
            service.onDownloadItem(serviceCallback)
            locationService = service
            // The queue is taken and cleared before running, so an action that queues more work
            // starts a new list instead of changing the one being iterated.
            if (pendingActions != null) {
                val actionsCopy = pendingActions!!
                pendingActions = null
                for (act in actionsCopy) {
                    act.run()
                }
            }
        } catch (ex: RemoteException) {
            ex.printStackTrace()
        }

    }

    /**
     * Clears the route state and sends null to observers for codes 8 and 9; the next
     * connectService binds anew because locationService is null.
     */
    override fun onServiceDisconnected(name: ComponentName) {
        locationService = null
        startId = 0
        routeStatus = null
        MessageBus.notifyObservers(8, null)
        routeSession = null
        MessageBus.notifyObservers(9, null)
        connected = false
    }
}
