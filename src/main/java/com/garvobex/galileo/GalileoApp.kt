package com.garvobex.galileo

import android.app.Application
import android.app.NotificationManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import app.account.DatabaseHelper
import app.actions.AppStartupTask
import app.audio.NotificationHelper
import app.callbacks.TaggedCallback
import app.map.AppSettings
import app.map.BitmapDiskCache
import app.map.Importer
import app.map.LruCache2
import app.map.MapState
import app.map.RouteCache
import app.map.TrackStatsCache
import app.map2.MapLayerRegistry
import com.garvobex.galileo.utils.Common
import globus.glmap.GLMapManager
import globus.glmap.SVGRender
import io.realm.Realm
import io.sentry.android.core.SentryAndroid
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/** The application: creates and starts the parts of the program that nothing else starts. */
class GalileoApp : Application() {
    companion object {
        /** Read by merged start-up code for its class initialisation only. */
        const val INIT_FLAGS = 0
        const val INITIAL_STATE = INIT_FLAGS
        const val flags = INIT_FLAGS
    }

    /** Set by the start-up task (app/actions/AppStartupTask.kt) once the database is ready. */
    var isInitialized = false
    var isInitializing = false
    var startupCancellable: (() -> Unit)? = null

    /** MainActivity's names for the same start-up state. */
    val isStartUpDone: Boolean get() = isInitialized
    var startUpStarted: Boolean
        get() = isInitializing
        set(value) { isInitializing = value }
    var onStartUpDone: (() -> Unit)?
        get() = startupCancellable
        set(value) { startupCancellable = value }

    suspend fun runStartUpTasks() = AppStartupTask(this)

    /** Actions that need the map screen wait until it is shown (MapFragment.onResume). */
    private var mainScreenShown = false
    private val deferredActions = ArrayList<() -> Unit>()

    fun deferredAction(action: () -> Unit) {
        if (mainScreenShown) action() else deferredActions.add(action)
    }

    fun onMainScreenShown() {
        mainScreenShown = true
        val actions = ArrayList(deferredActions)
        deferredActions.clear()
        actions.forEach { it() }
    }

    /** The app's coroutine scope, on the main thread; the other names are the same scope. */
    val scope: CoroutineScope = MainScope()
    val appScope get() = scope
    val coroutineScope get() = scope
    val backgroundScope get() = scope
    val ioThread get() = scope

    @get:JvmName("handlerValue") val handler = Handler(Looper.getMainLooper())
    fun getHandler() = handler
    fun handler() = handler
    fun mainHandler() = handler
    val uiHandler: Handler? get() = handler

    val notificationManager: NotificationManager? get() = getSystemService(NotificationManager::class.java)

    val markerStyleCache by lazy { MapState(this) }
    private val trackCache by lazy { TrackStatsCache(32 * 1024 * 1024) }
    val trackDataCache get() = trackCache
    val trackCacheController get() = trackCache
    fun trackStatsCache() = trackCache
    fun trackStats() = trackCache
    fun trackManager() = trackCache
    /** Sized in bytes: an eighth of the heap, as usual for bitmap caches. */
    val bitmapCache by lazy { BitmapDiskCache(this, (Runtime.getRuntime().maxMemory() / 8).toInt()) }
    private val images by lazy { Images() }
    fun getImageCache() = images
    fun bitmaps() = images
    val routeCache by lazy { RouteCache() }
    val searchCache by lazy { LruCache2() }

    /** Icons drawn from the app's SVG assets and drawables, kept in [bitmapCache]. */
    inner class Images {
        fun open(name: String, scale: Float, color: Int): Bitmap? =
            bitmapCache.getOrLoad("$name@$scale#$color") { SVGRender.render(assets, name, SVGRender.transform(scale.toDouble(), color)) }

        fun defaultAvatar(): Bitmap =
            bitmapCache.getOrLoad("default_avatar") { ContextCompat.getDrawable(this@GalileoApp, R.drawable.ic_avatar)!!.toBitmap() }
    }

    override fun onCreate() {
        super.onCreate()
        AppSettings.prefs = getSharedPreferences(packageName + "_preferences", MODE_PRIVATE)
        // The options give an empty DSN, so nothing is sent.
        SentryAndroid.init(this, TaggedCallback(0, this))
        Common.initialize(this)
        GLMapManager.Initialize(this, "", null)
        DatabaseHelper.galileoApp = this
        Importer.app = this
        app.map.UnitFormatter.resources = resources
        MapLayerRegistry.instance = MapLayerRegistry(this)
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager?.createNotificationChannel(NotificationHelper.createSilentChannel(getString(R.string.app_name)))
            notificationManager?.createNotificationChannel(NotificationHelper.createLoudChannel(getString(R.string.navigation)))
        }
    }

    /** The session follows the stored sign-in: the database is opened again, synced or local. */
    fun reloadSession() {
        scope.launch { DatabaseHelper.initialize(this@GalileoApp) }
    }

    fun clearUserSession() {
        DatabaseHelper.app.currentUser()?.logOut()
        reloadSession()
    }

    inner class UserAccount {
        fun refresh() = reloadSession()
    }

    fun userAccount() = UserAccount()

    /** Map files were moved: the map layers and the engine's map files are read again from the app's storage folders. */
    fun reloadMaps() {
        MapLayerRegistry.instance = MapLayerRegistry(this)
        GLMapManager.SetStorages(this, null, null)
    }

    /** A download finished: the engine's map list is read again. */
    fun onDownloadsChanged() = GLMapManager.UpdateMapList { }
    fun updateMapDownloads() = onDownloadsChanged()

    fun showError(message: String?) { if (message != null) showMessage(message) }
    fun showMessage(message: String) { handler.post { Toast.makeText(this, message, Toast.LENGTH_LONG).show() } }
    fun notify(message: String) = showMessage(message)
    fun db(): Realm = DatabaseHelper.getRealm()
}
