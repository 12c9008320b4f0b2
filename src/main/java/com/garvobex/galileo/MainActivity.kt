/*
 * Hosts the app's main screen and routes everything that arrives from outside into the map, the
 * services and the stored data. On creation it shows a splash until application start-up finishes,
 * then adds the map fragment. Across pause and resume it binds and unbinds the location and
 * download services and opens a new usage session. Incoming intents pass through two steps.
 * handleIntent applies settings links at once. handleViewIntent, guarded by an "intent_processed"
 * extra, handles widget extras, map and geo links, commands in the app's own scheme, sign-in
 * redirects and file imports. Bookmark creation, premium map sources and track recording are gated
 * by a limit check that can first open the limit screen.
 */
package com.garvobex.galileo

import app.actions.BaseActivity
import actions.SyncServiceConnection
import analytics.AnalyticsClient
import android.Manifest
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.UrlQuerySanitizer
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.os.RemoteException
import android.speech.RecognizerIntent
import android.view.KeyEvent
import android.view.View
import android.widget.PopupMenu
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions as d_2
import android.content.BroadcastReceiver as ActivityReceiver
import app.account.AccountApi
import app.actions.AppInitializer
import app.actions.MainActivityAction
import app.account.DatabaseHelper
import app.account.RequestType
import com.garvobex.galileo.data.MapSource
import com.garvobex.galileo.models.ModelBookmark
import com.garvobex.galileo.models.ModelFolder
import com.garvobex.galileo.models.ModelTrack
import com.garvobex.galileo.models.RealmItem
import com.garvobex.galileo.services.MapDownloadService
import com.garvobex.galileo.utils.Common
import com.garvobex.galileo.utils.LocationServiceConnection
import com.garvobex.galileo.utils.MapViewHelper
import app.map.Settings as AppSettings
import app.map.ObserverRegistry as CallbackRegistry
import app.map.AnalyticsEvent as EventCategory
import app.analytics.Analytics
import io.sentry.Sentry
import app.map.Importer
import core.MainActivityNavigationController
import app.map.MapDownloadConnection
import app.map.ResultCallback
import app.map.UnitFormatter
import app.charts.MapDetailsFragment as DetailFragment
import app.utils.DialogUtils
import app.boarding.BaseFragment
import app.boarding.OnboardingStep
import app.boarding.MyCollectionsFragment as FoldersFragment
import app.boarding.SubscriptionFragment as LimitFragment
import fragments.SplashFragment
import app.boarding.ZoomAnimateCallback
import globus.glmap.GLMapManager
import globus.glmap.GLMapVectorCascadeStyle
import globus.glmap.GLMapVectorObject
import globus.glmap.GLMapViewRenderer
import globus.glmap.MapGeoPoint
import globus.glmap.MapPoint
import app.utils.ViewUtils
import kotlinx.coroutines.launch
import app.map3.MapFragment
import com.google.android.gms.common.GoogleApiAvailability as PlayServicesAvailability
import com.google.android.gms.common.GoogleApiAvailabilityLight as PlayServicesVersion
import app.location.LocationUpdate as LocationFix
import app.location.RouteSession as RoutePlan
import com.garvobex.galileo.models.RealmItem as SharedItem
import actionsheet.SheetButton
import app.map2.MapLayerRegistry as SourceRegistry
import java.net.URLEncoder
import java.util.Locale

/**
 * Receives numbered messages through handleError and stays registered with CallbackRegistry from
 * onCreate to onDestroy.
 */
class MainActivity : BaseActivity(), ResultCallback {

    /**
     * The sign-in state here lives on the class, not on an instance, so it outlives a recreated
     * activity within the same process.
     */
    companion object {
        const val DEFAULT_MODE = 0
        const val OAUTH_HOST = "oauth.gurumaps.app"
        const val OAUTH_REDIRECT = "guru://$OAUTH_HOST/"

        /** The state of the last sign-in request: its API path and a random part. Only the redirect that brings it back signs in. */
        private var oauthState: String? = null

        /**
         * Builds and remembers the state for a new sign-in request. For path "p" it returns "p/"
         * followed by a random UUID. Each call replaces the stored value, so only the redirect of
         * the latest request can match in handleViewData.
         */
        @JvmStatic fun newOAuthState(path: String): String = "$path/${java.util.UUID.randomUUID()}".also { oauthState = it }

        /**
         * Opens the detail screen for a stored item. A null UUID opens nothing. openItem passes
         * type 1 for bookmarks and 2 for tracks.
         */
        @JvmStatic fun openItemDetail(activity: MainActivity, itemUUID: String?, type: Int) {
            val bundle = Bundle()

            if (itemUUID != null) {
                val fragment = DetailFragment()
                bundle.putString("uuid", itemUUID)
                bundle.putInt("type", type)
                fragment.arguments = bundle
                activity.addFragment(fragment)
            }
        }
    }

    /**
     * These connections are built on first access, not at construction. The JvmName getters leave
     * the plain get...() names free for the explicit accessor methods below.
     */
    @get:JvmName("mainControllerValue") val mainController by lazy { LocationServiceConnection(this) }
    @get:JvmName("downloadControllerValue") private val downloadController by lazy { MapDownloadConnection(this) }
    @get:JvmName("syncControllerValue") val syncController by lazy { SyncServiceConnection(this) }
    @get:JvmName("navigationControllerValue") val navigationController by lazy { MainActivityNavigationController(this) }

    val requestLauncher = registerForActivityResult(d_2()) {
    }

    /**
     * Only the first recognition alternative is searched. A cancelled or empty result carries no
     * list, so no search runs.
     */
    val speechLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val text = result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
        if (text != null) {
            getMapFragment().search(text, null)
        }
    }

    /**
     * Assigned only once the map fragment is added, either in the deferred block or in
     * onStartUpDone. getMapFragment called before that throws
     * UninitializedPropertyAccessException.
     */
    @get:JvmName("mapFragmentValue") lateinit var mapFragment: MapFragment

    @JvmField var resultCallback: ((Any?) -> Unit)? = null

    /**
     * Holds a single action waiting for a location fix. withLocation sets it, and handleError
     * message 5 runs and clears it. A second withLocation before a fix replaces the first action.
     */
    @JvmField var pendingAction2: (() -> Unit)? = null

    /**
     * Starts at 0, so the first onResumeActivity always finds more than two minutes since a pause
     * and opens a session.
     */
    private var lastPauseTime: Long = 0

    /**
     * Cleared before it is unregistered in onDestroy, so it is unregistered at most once.
     */
    var receiver: ActivityReceiver? = null

    /**
     * The link a calling app asked to return to. It is set from a handled link's "back_url"
     * parameter and used once, by back or by the B/Escape keys, then cleared.
     */
    private var backUrl: String? = null

    var overlayStyle: GLMapVectorCascadeStyle? = null
    var overlayStyleOptions: HashSet<String>? = null
    var overlayDarkMode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Until start-up is done, the saved state is dropped, so no fragments are restored before
        // the splash and start-up flow has run.
        super.onCreate(if (!(application as GalileoApp).isStartUpDone) null else savedInstanceState)
        setContentView(R.layout.activity_main)

        CallbackRegistry.register(this)

        if ((application as GalileoApp).isStartUpDone) {
            // Start-up has already run in this process, for example when the activity is
            // recreated, so the map is added without the splash.
            deferredAction {
                mapFragment = MapFragment()
                addFragment(mapFragment)
            }
        } else {
            addFragment(SplashFragment())

            // On application startup
            val app = application as GalileoApp
            // The callback is replaced on each creation, so the application holds the latest
            // activity's callback.
            app.onStartUpDone = {
                mapFragment = MapFragment()
                addFragment(mapFragment)
                // Once the map screen is shown: the intro on the first start (the count is raised first, so it shows once), else "what's new" once.
                app.deferredAction {
                    if (AppSettings.runCount <= 1) {
                        AppSettings.runCount = AppSettings.runCount + 1
                        DialogUtils.openStep(this, OnboardingStep.Start)
                    } else if (AppSettings.showWhatsNew) {
                        AppSettings.showWhatsNew = false
                        DialogUtils.openStep(this, OnboardingStep.StartWhatsNew)
                    }
                }
                if (!isFinishing && !isDestroyed) getLocationController().bindCompassService() // as onResumeActivity does once start-up is done
            }
            // The flag lives on the application, so a recreated activity does not launch the
            // start-up tasks a second time in the same process.
            if (!app.startUpStarted) {
                app.startUpStarted = true
                app.scope.launch {
                    app.runStartUpTasks()
                }
            }
        }

        // Runs before the rest of set-up, so a settings link is written and the activity finished
        // as early as possible.
        handleIntent(intent)

        // Renderer options are read from the settings on every creation.
        if ("opengl2" == AppSettings.renderer) {
            GLMapViewRenderer.ForceOpenGL2()
        }
        if (!AppSettings.backgroundLoadingEnabled())
            GLMapViewRenderer.DisableOpenGLBackgroundLoading()

        GLMapManager.UpdateMapList { }

        val controller = getLocationController()
        val controllerApp = controller.activity.application as GalileoApp
        // Runs on the application's scope, not one tied to this activity's lifecycle.
        controllerApp.scope.launch {
            controller.restoreState()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        CallbackRegistry.unregister(this)
        val current = receiver
        if (current != null) {
            receiver = null
            unregisterReceiver(current)
        }
    }

    /**
     * Each pause reports the start id to the location service, then clears the id and the service
     * and unbinds it. The download client is unregistered and its listeners are dropped, so
     * onResumeActivity must bind both again.
     */
    override fun onPause() {
        super.onPause()

        lastPauseTime = System.currentTimeMillis()

        val controller = getLocationController()
        val locationService = controller.locationService
        if (locationService != null) {
            try {
                locationService.onStatusChanged(controller.startId)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
            // Both fields are cleared before unbinding, which lets the null checks in
            // onResumeActivity and elsewhere see the service as gone.
            controller.startId = 0
            controller.locationService = null
            controller.activity.unbindService(controller)
        }

        val downloads = getDownloadController()
        val downloadService = downloads.mService
        if (downloadService != null) {
            try {
                downloadService.unregisterClient(downloads.clientId)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
            downloads.mService = null
            downloads.clientId = 0
            downloads.listeners.clear()
        }
        downloads.context.unbindService(downloads)
    }

    /**
     * The compass is bound only after start-up. Before that, the onStartUpDone callback binds it.
     * The download service is bound only when no connection is held.
     */
    override fun onResumeActivity() {
        if ((application as GalileoApp).isStartUpDone)
            getLocationController().bindCompassService()

        val downloads = getDownloadController()
        if (downloads.mService == null) {
            val context = downloads.context
            context.bindService(Intent(context, MapDownloadService::class.java), downloads, Context.BIND_AUTO_CREATE)

            downloads.checkNotificationService()
        }

        postHockeyApp()

        // Opens a new session when more than 120000 ms (two minutes) have passed since the last
        // pause. For example, a pause at t and a resume at t+90 s counts nothing, while a resume
        // at t+150 s raises runCount, identifies the device and syncs.
        if (System.currentTimeMillis() - lastPauseTime > 120000L) {
            AppSettings.runCount = AppSettings.runCount + 1

            val userProperties = HashMap<String, Any>()
            userProperties["App"] = "galileo"
            userProperties["OS"] = "Android"
            userProperties["Build"] = "Release"

            // Identify this device for analytics and keep the previous id as the anonymous one
            val distinctId = AppSettings.deviceId(Importer.app)
            val client = AnalyticsClient.shared
            if (client.isEnabled()) {
                val previousId = client.distinctId()
                val properties = LinkedHashMap<String, Any>()
                // The leading backslash keeps "$" literal rather than starting a Kotlin string
                // template.
                properties["\$anon_distinct_id"] = client.anonymousId()
                client.capture("\$identify", distinctId, properties, userProperties, null)
                // The ids are stored, and flags reloaded, only when the distinct id actually
                // changed since the last identify.
                if (previousId != distinctId) {
                    client.preferences().setValue(previousId, "anonymousId")
                    client.preferences().setValue(distinctId, "distinctId")
                    if (client.reloadFlagsOnIdentify && client.isEnabled()) {
                        client.reloadFlags()
                    }
                }
            }

            // Runs once per session, after the analytics identity is set.
            getSyncController().sync(true)
        }

        super.onResumeActivity()
    }

    /**
     * handleIntent always runs at once. The view handling waits until the location controller has
     * resumed: until then the intent is stored with setIntent, and handleError message 19 later
     * handles it from the intent property.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)

        if (getLocationController().onResume_initialized)
            handleViewIntent(intent)
        else
            setIntent(intent)
    }

    /**
     * Messages arrive by number. 19 processes the current intent, and the "intent_processed" extra
     * keeps it from being handled twice. 5 runs the waiting location action only when the service
     * is bound, updates are on and the object is a location fix. Other numbers are ignored.
     */
    override fun handleError(what: Int, `object`: Any?) {
        when (what) {
            19 -> handleViewIntent(intent)
            5 -> {
                pendingAction2?.let {
                    val controller = getLocationController()
                    if (controller.locationService != null &&
                        controller.locationUpdatesOn &&
                        `object` is LocationFix
                    ) {
                        // Cleared before the action is handed on, so a later fix does not run it
                        // again.
                        pendingAction2 = null
                        (application as GalileoApp).deferredAction(it)
                    }
                }
            }
        }
    }

    /**
     * The app's key handling runs first, then the key still goes to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        handleKeyEvent(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * When a return link is held, back opens it once instead of the normal back handling.
     */
    override fun handleBack() {
        backUrl?.let {
            backUrl = null
            openURL(it)
        } ?: super.handleBack()
    }

    /**
     * Acts only when the topmost fragment is a BaseFragment. With any other fragment on top, even
     * zoom keys do nothing here.
     */
    fun handleKeyEvent(keyCode: Int) {
        val fragment = supportFragmentManager.fragments.lastOrNull() as? BaseFragment ?: return

        when (keyCode) {
            KeyEvent.KEYCODE_B, KeyEvent.KEYCODE_ESCAPE -> {
                backUrl?.let {
                    backUrl = null
                    openURL(it)
                }
            }

            KeyEvent.KEYCODE_C, KeyEvent.KEYCODE_L, KeyEvent.KEYCODE_DPAD_CENTER -> {
                fragment.dispatchOnClick(this)
            }

            // Navigation with DPad
            KeyEvent.KEYCODE_DPAD_UP -> fragment.moveFocus(0, 40)
            KeyEvent.KEYCODE_DPAD_DOWN -> fragment.moveFocus(0, -40)
            KeyEvent.KEYCODE_DPAD_LEFT -> fragment.moveFocus(40, 0)
            KeyEvent.KEYCODE_DPAD_RIGHT -> fragment.moveFocus(-40, 0)
            // These four codes pass both offsets at once, moving focus on both axes in one step.
            268 -> fragment.moveFocus(40, 40)
            269 -> fragment.moveFocus(40, -40)
            270 -> fragment.moveFocus(-40, 40)
            271 -> fragment.moveFocus(-40, -40)

            KeyEvent.KEYCODE_PLUS, KeyEvent.KEYCODE_EQUALS,
            KeyEvent.KEYCODE_NUMPAD_ADD, KeyEvent.KEYCODE_ZOOM_IN ->
                fragment.mapView?.glMapView?.let {
                    // Zooms one level in, animated. The minus keys below pass -1.0 to zoom out one
                    // level.
                    it.animate(ZoomAnimateCallback(it, 1.0))
                }

            KeyEvent.KEYCODE_MINUS, KeyEvent.KEYCODE_NUMPAD_SUBTRACT, KeyEvent.KEYCODE_ZOOM_OUT ->
                fragment.mapView?.glMapView?.let {
                    it.animate(ZoomAnimateCallback(it, -1.0))
                }
        }
    }

    /**
     * The "intent_processed" extra is set before anything is done, so the same Intent object is
     * handled at most once, whether it comes through onNewIntent or message 19.
     */
    private fun handleViewIntent(intent: Intent?) {
        if (intent == null) {
            return
        }

        if (intent.getBooleanExtra("intent_processed", false)) {
            return
        }
        intent.putExtra("intent_processed", true)

        when {
            // The widget extras are checked in this order, and only the first true one is acted
            // on.
            intent.getBooleanExtra("widget_save_current_location", false) -> {
                withLocation {
                    getLocationController().currentLocation?.let {
                        saveMarker(MapGeoPoint(it.latitude, it.longitude), Double.NaN, it.altitude, null)
                    }
                }
            }
            intent.getBooleanExtra("widget_toggle_track_record", false) -> {
                toggleTrackRecording()
            }
            intent.getBooleanExtra("dlFragment", false) -> (application as GalileoApp)
                .deferredAction {
                    getMapFragment().openDownloads()
                }
            intent.getBooleanExtra("updateMaps", false) -> (application as GalileoApp)
                .deferredAction {
                    getDownloadController().updateMaps()
                }
            intent.getBooleanExtra("widget_start_activity_action", false) -> {
                Analytics.logEvent(EventCategory.OpenFromWidget, null)
            }

            Intent.ACTION_SEND_MULTIPLE == intent.action ||
                    Intent.ACTION_SEND == intent.action ||
                    Intent.ACTION_VIEW == intent.action -> {
                var uri = intent.data
                // Opaque URIs are rewritten into hierarchical form
                if (uri != null && uri.isOpaque) {
                    var ssp = uri.encodedSchemeSpecificPart
                    if (!ssp.startsWith("//")) {
                        ssp = if (ssp.startsWith("/")) {
                            "/$ssp"
                        } else {
                            "//$ssp"
                        }
                    }
                    uri = Uri.parse("${uri.scheme}:$ssp")
                }

                handleViewData(intent, uri)
            }
        }
    }

    /**
     * A VIEW link that a branch below recognises is handled and returns. Anything else falls
     * through to the dataset import at the end, which also serves SEND and SEND_MULTIPLE.
     */
    private fun handleViewData(intent: Intent, uri: Uri?) {
        run viewHandling@{
            if (Intent.ACTION_VIEW == intent.action && uri != null) {
                val host = uri.host
                var location: GLMapVectorObject? = null

                // Google links must have exactly this host, while any host containing "yandex"
                // qualifies. Both also need a path starting with "/maps".
                if (("maps.google.com" == host || host?.contains("yandex") == true) && uri.path?.startsWith("/maps") == true) {
                    var coordString: String?
                    val q: String?
                    if ("maps.google.com" == host) {
                        coordString = uri.getQueryParameter("ll")
                        q = uri.getQueryParameter("q")
                    } else {
                        coordString = uri.getQueryParameter("sll")
                        if (coordString != null && !coordString.isBlank()) {
                            // The two comma-separated parts are swapped. For example, "37.6,55.7"
                            // becomes "55.7,37.6" before it is parsed like the "ll" value.
                            coordString = coordString.split(",").reversed().joinToString(",")
                        }
                        q = uri.getQueryParameter("text")
                    }

                    if (coordString != null && !coordString.isBlank()) {
                        val arg = uri.getQueryParameter("z")
                        // A missing or non-numeric "z" gives zoom 17.
                        val zoom = arg?.toDoubleOrNull() ?: 17.0
                        val coord = DialogUtils.parseGeo(coordString, zoom)
                        if (coord != null) {
                            location = GLMapVectorObject.createGeoPoint(MapGeoPoint(coord.lat, coord.lon))
                            // The zoom is stored on the point only when finite, so a NaN or
                            // infinite zoom from parsing leaves it out.
                            if (!coord.zoom.isInfinite() && !coord.zoom.isNaN()) {
                                location?.setValueForKey("zoom", coord.zoom.toString())
                            }

                            if (!q.isNullOrBlank()) {
                                location?.setValueForKey("name", q)
                            }
                        }
                    }

                    // A search is queued only when the link gave no usable coordinate but has
                    // query text.
                    if (location == null && !q.isNullOrBlank()) {
                        getMapFragment().addMapAction {
                            getMapFragment().search(q, null)
                        }

                        backUrl = uri.getQueryParameter("back_url")

                        return
                    }
                } else if ("geo" == uri.scheme) {
                    // The "q" parameter is tried first, then the path, then the host, and the
                    // first that parses wins.
                    var geo = DialogUtils.parseGeoParameter(uri, "q")
                    // A missing or non-numeric "z" leaves the zoom as NaN.
                    val zoom = uri.getQueryParameter("z")?.toDoubleOrNull() ?: Double.NaN // geo:lat,lon?z=zoom
                    if (geo == null) {
                        geo = DialogUtils.parseGeo(uri.path, zoom)
                        if (geo == null) {
                            geo = DialogUtils.parseGeo(uri.host, zoom)
                        }
                    }

                    geo?.let { point ->
                        val q = uri.getQueryParameter("q")?.trim()
                        // A 0,0 point with a query means the query may hold "lat,lon(Label)". For
                        // example, "48.1,11.5(Cafe)" has '(' at index 9 and its last char is ')'.
                        // The coordinate is parsed from "48.1,11.5", and the name is substring(10,
                        // 14), which is "Cafe", without the brackets.
                        if (point.lat == 0.0 && point.lon == 0.0 && q != null) {
                            val lastChartAt = if (q.isEmpty()) null else q[q.length - 1]
                            if (lastChartAt != null && lastChartAt == ')') {
                                val openPoint = q.indexOf('(')
                                if (openPoint >= 0) {
                                    val coord = DialogUtils.parseGeo(
                                        q.substring(0, openPoint),
                                        point.zoom
                                    )
                                    coord?.let { coord2 ->
                                        location = coord2.toGPoint()
                                        val descr = q.substring(openPoint + 1, q.lastIndex)
                                        location?.setValueForKey("name", descr)
                                    }
                                }
                            }
                            // When the query is not of the labelled form, the query text is
                            // searched near the parsed point.
                            if (location == null && !q.isBlank()) {
                                getMapFragment().addMapAction {
                                    getMapFragment().search(q, point)
                                }
                            }
                        } else {
                            location = point.toGPoint()
                        }
                    }
                } else if ("guru" == uri.scheme) {
                    when (uri.host) {
                        "search" -> {
                            val q = uri.getQueryParameter("q")
                            val coordinate = DialogUtils.parseGeoParameter(uri, "coord")
                            if (!q.isNullOrBlank()) {
                                getMapFragment().addMapAction {
                                    getMapFragment().search(q, coordinate)
                                }
                            }
                        }
                        // The token and the state come from the URI fragment, which is parsed as a
                        // query string. The redirect signs in only when both are present and the
                        // state equals the stored one. The stored state is then cleared, so the
                        // same redirect cannot sign in twice. The request type is the first whose
                        // state plus "/" prefixes the returned state.
                        OAUTH_HOST -> {
                            val fragment = uri.fragment ?: ""
                            val queryParser = UrlQuerySanitizer()
                            queryParser.allowUnregisteredParamaters = true
                            queryParser.parseQuery(fragment)

                            val token = queryParser.getValue("access_token")
                            val state = queryParser.getValue("state")
                            if (token != null && state != null && state == oauthState) {
                                oauthState = null
                                RequestType.entries.firstOrNull { state.startsWith("${it.state}/") }?.let {
                                    AccountApi.authorize(
                                        this, it, mapOf(
                                            "token" to token,
                                            "device" to AppSettings.deviceId(this)
                                        ), null
                                    )
                                }
                            }
                        }
                        "nav" -> {
                            // A route needs a "finish" point. Without one, the return leaves
                            // handleViewData before "back_url" is read. Without a "start" point,
                            // the route is built only after location permission and a fix arrive.
                            val end = DialogUtils.parseGeoParameter(uri, "finish") ?: return
                            val start = DialogUtils.parseGeoParameter(uri, "start")
                            val task = {
                                getNavigationController().buildRoute(start, uri, end)
                            }
                            if (start == null) {
                                withLocation { task() }
                            } else {
                                task()
                            }
                        }
                        "show" -> {
                            getMapFragment().addMapAction {
                                getMapFragment().showUri(uri)
                            }
                        }
                        "saveMarker" -> {
                            val name = uri.getQueryParameter("name")
                            val coordinate = DialogUtils.parseGeoParameter(uri, "coord")
                            if (coordinate != null) {
                                saveMarker(
                                    MapGeoPoint(coordinate.lat, coordinate.lon),
                                    coordinate.zoom,
                                    Double.NaN,
                                    name
                                )
                            } else {
                                withLocation {
                                    getLocationController().currentLocation?.let {
                                        saveMarker(MapGeoPoint(it.latitude, it.longitude), Double.NaN, it.altitude, name)
                                    }
                                }
                            }
                        }
                        "recordTrack" -> {
                            val action = uri.getQueryParameter("action")
                            val controller = getLocationController()
                            val task = Runnable {
                                controller.applyRecordAction(this, action)
                            }
                            // Run at once when the service is bound, otherwise queue until it is
                            if (controller.locationService != null) {
                                task.run()
                            } else {
                                // The queue list is created on first use and kept on the
                                // controller.
                                var tasks = controller.pendingTasks
                                if (tasks == null) {
                                    tasks = ArrayList()
                                    controller.pendingTasks = tasks
                                }
                                tasks.add(task)
                            }
                        }
                    }

                    // Set for every link in this scheme, whatever its host. Because of the return
                    // that follows, these links never reach the import below.
                    backUrl = uri.getQueryParameter("back_url")

                    return
                }

                // Only reached by the Google, Yandex and geo branches. The point is read again
                // inside the lambda because location is a var.
                if (location != null) {
                    runOnMap {
                        location?.let { getMapFragment().showVectorObject(it) }
                    }
                    backUrl = uri.getQueryParameter("back_url")
                    return
                }
            }
        }

        // Process import datasets
        val datasetUrls = HashSet<Uri>()

        intent.clipData?.let {
            for (i in 0 until it.itemCount) {
                val uri = it.getItemAt(i).uri
                if (uri != null) {
                    datasetUrls.add(uri)
                }
            }
        }
        intent.data?.let {
            // A link with host "open" names its dataset through "url" and "path". Any other data
            // URI, taken as the intent originally delivered it, is imported itself.
            if ("open" == it.host) {
                it.getQueryParameter("url")?.let {
                    datasetUrls.add(Uri.parse(it))
                }

                it.getQueryParameter("path")?.let {
                    datasetUrls.add(Uri.fromFile(java.io.File(it))) // a file's path, where url is a URI
                }
            } else {
                datasetUrls.add(it)
            }
        }

        if (datasetUrls.isNotEmpty()) {
            for (uri in datasetUrls) {
                // Each file or content URI is opened and closed only to test read access. On the
                // first failure, the storage permission is requested and the whole set is imported
                // from the callback. The return keeps the import from also starting below.
                if (uri.scheme == "file" || uri.scheme == "content") {
                    try {
                        val instream = ViewUtils.openInputStream(this, uri)
                        instream?.close()
                    } catch (e: Exception) {
                        // No read access
                        requestPermissionsWithCallback(
                            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                            3000
                        ) {
                            (application as GalileoApp).scope.launch { Importer.importFiles(this@MainActivity, datasetUrls) }
                        }
                        return
                    }
                }
            }

            val app = application as GalileoApp
            app.scope.launch {
                Importer.importFiles(this@MainActivity, datasetUrls)
            }
        }
    }

    /**
     * Acts only on VIEW intents whose scheme is "galileo" and that have an authority. Each
     * recognised command marks the intent processed, so handleViewIntent ignores it. A link
     * carrying the browsable category returns before anything is changed.
     */
    private fun handleIntent(intent: Intent?) {
        if (intent == null) {
            return
        }

        if (Intent.ACTION_VIEW == intent.action) {
            intent.data?.let {
                if ("galileo" == intent.scheme && it.authority != null) {
                    when (it.authority) {
                        "settings" -> {
                            intent.putExtra("intent_processed", true) // handled here: handleViewIntent does not take it on to the import
                            // A link opened from a web page (browsable) changes no setting.
                            if (intent.hasCategory(Intent.CATEGORY_BROWSABLE)) return
                            val editor = AppSettings.preferences().edit()
                            for (key in it.queryParameterNames) {
                                // Every value is stored as a string, and a repeated key keeps its
                                // first value. For example, "?a=1&a=2" stores a = "1".
                                editor.putString(key, it.getQueryParameters(key)[0])
                            }
                            // commit writes synchronously, so the values are saved before finish
                            // ends the activity.
                            editor.commit()

                            finish()
                        }
                        "settings_reset" -> {
                            intent.putExtra("intent_processed", true)
                            if (intent.hasCategory(Intent.CATEGORY_BROWSABLE)) return
                            AppSettings.preferences().edit().clear().commit()
                            AppSettings.refresh() // the values read before the reset are dropped too

                            finish()
                        }
                    }
                }
            }
        }
    }

    fun getLocationController(): LocationServiceConnection {
        return mainController
    }

    fun getMapFragment(): MapFragment {
        return mapFragment
    }

    fun getDownloadController(): MapDownloadConnection {
        return downloadController
    }

    fun getSyncController(): SyncServiceConnection {
        return syncController
    }

    fun getNavigationController(): MainActivityNavigationController {
        return navigationController
    }

    private var darkMode = false
    private var alternateStyle: GLMapVectorCascadeStyle? = null
    /**
     * The style is cached and built again only when the dark mode differs from the last call, for
     * example after switching from light to dark. Style options are read only when a build
     * happens.
     */
    fun getAlternateStyle(): GLMapVectorCascadeStyle {
        val newDarkMode = ViewUtils.isDarkMode(this)
        if (darkMode != newDarkMode) {
            darkMode = newDarkMode
            alternateStyle = null
        }

        var style = alternateStyle
        if (style == null) {
            style = MapViewHelper.buildStyle(
                this,
                newDarkMode,
                false,
                AppSettings.mapStyleOptions,
                null
            )!!
        }
        alternateStyle = style

        return style
    }

    /**
     * Returns true only when the fused-location setting is on and Play services reports 0, that is
     * success, for the required version.
     */
    fun isNavigationModeOn(): Boolean {
        if (!AppSettings.fusedLocation) {
            return false
        }
        return PlayServicesAvailability.getInstance().isGooglePlayServicesAvailable(this, PlayServicesVersion.GOOGLE_PLAY_SERVICES_VERSION_CODE) == 0
    }

    /**
     * Limit category 0 covers bookmarks. Over the limit, the save is kept as the sync controller's
     * pending action and the limit screen opens.
     */
    fun saveMarker(location: MapGeoPoint, zoom: Double, altitude: Double, name: String?) {
        val action: () -> Unit = { createBookmark(location, zoom, altitude, name) }
        // Run at once while within the limit, otherwise show the limit screen first
        if (Common.isWithinLimit(0, DatabaseHelper.getRealm())) {
            action()
        } else {
            getSyncController().pendingAction = action
            showLimitFragment(0)
        }
    }

    /**
     * Returns null, with the transaction cancelled, when Common gives no bookmark. A NaN zoom
     * becomes 14 when any map at the point has a non-zero size on disk for argument 1, otherwise
     * 8. Without a name, the coordinate's title is used. The description shows the altitude when
     * it is finite, otherwise the coordinate's subtitle.
     */
    fun createBookmark(pointGeo: MapGeoPoint, zoom: Double, altitude: Double, name: String?): ModelBookmark? {
        val realm = DatabaseHelper.getRealm()

        realm.beginTransaction()

        var bookmarkZoom = zoom
        if (bookmarkZoom.isNaN()) {
            val infos = GLMapManager.MapsAtPoint(MapPoint(pointGeo))
            bookmarkZoom = if (infos != null) {
                val map = infos.firstOrNull { info ->
                    info.getSizeOnDisk(1) > 0L
                }
                if (map != null) 14.0 else 8.0
            } else {
                8.0
            }
        }

        val bookmark = Common.createBookmark(realm, pointGeo.lat, pointGeo.lon, bookmarkZoom)
        if (bookmark == null) {
            realm.cancelTransaction()
            return null
        }

        val mapCoordinate = DialogUtils.fromPoint(pointGeo, AppSettings.coordinateFormat())
        if (name == null) {
            bookmark.setName(mapCoordinate.title?.getString())
        } else {
            bookmark.setName(name)
        }

        if (!altitude.isInfinite() && !altitude.isNaN()) {
            val f = UnitFormatter.formatAltitude(altitude, true)
            bookmark.setDescr(getString(R.string.altitude) + ": " + f.text())
        } else {
            bookmark.setDescr(mapCoordinate.subtitle?.getString())
        }

        realm.commitTransaction()

        // For example, saving the current location passes its altitude and gives "location", while
        // a link's "saveMarker" passes NaN and gives "map".
        val params = mapOf(
            "source" to if (!altitude.isNaN()) "location" else "map"
        )

        if (AppSettings.analyticsEnabled) {
            AnalyticsClient.capture("New Bookmark", properties = params)
        }

        return bookmark
    }

    /**
     * The bearing-line setting is cleared when its bookmark no longer exists in the database.
     */
    fun clearStaleSelection() {
        getLocationController().clearSelected()

        if (ModelBookmark.findByUUID(
                AppSettings.bearingLineBookmarkUuid,
                DatabaseHelper.getRealm()
            ) == null
        ) {
            AppSettings.bearingLineBookmarkUuid = ""
        }
    }

    fun requestLocationPermission(action: () -> Any?) {
        requestPermissionsWithCallback(
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ),
            3001
        ) {
            action()
        }
    }

    /**
     * The action is not run here. After the permission callback it only becomes pendingAction2,
     * which handleError message 5 runs on the next location fix.
     */
    fun withLocation(action: () -> Unit) {
        requestLocationPermission {
            pendingAction2 = action
        }
    }

    /**
     * The action is handed to the map fragment's queue, so it waits until the map can take it.
     */
    fun runOnMap(action: () -> Unit) {
        deferredAction {
            getMapFragment().addMapAction { action() }
        }
    }

    /**
     * Sources of type 1 and non-premium sources apply at once. Premium sources are checked against
     * limit category 2 and can wait behind the limit screen.
     */
    fun selectMapSource(source: MapSource, toggle: Boolean) {
        if (source.type == 1) {
            applyMapSource(source, toggle)
        } else if (source.isPremium) {
            val action: () -> Unit = { applyMapSource(source, toggle) }
            if (Common.isWithinLimit(2, DatabaseHelper.getRealm())) {
                action()
            } else {
                getSyncController().pendingAction = action
                showLimitFragment(2)
            }
        } else {
            applyMapSource(source, toggle)
        }
    }

    /**
     * For an overlay with toggle on, an enabled id is removed: for example, [a, b] toggling b
     * gives [a]. Otherwise the new list follows the registry's layer order, holding this id and
     * those already enabled, so ids absent from the registry are dropped. A base source records
     * the previous one only when it actually changes.
     */
    fun applyMapSource(source: MapSource, toggle: Boolean) {
        val id = source.id
        if (source.msData.isOverlay()) {
            val enabled = HashSet(AppSettings.overlays)
            if (toggle && enabled.contains(id)) {
                AppSettings.overlays = AppSettings.overlays.filter { it != id }
            } else {
                source.prepare(application as GalileoApp)
                val sources = SourceRegistry.instance!!.layers.values
                AppSettings.overlays = sources.mapNotNull {
                    if (id == it.id || enabled.contains(it.id)) it.id else null
                }
            }
        } else {
            val current = AppSettings.mapSourceName
            if (current != id) {
                AppSettings.previousMapSource = current
                source.prepare(application as GalileoApp)
                AppSettings.mapSourceName = id
            }
        }
    }

    /**
     * The copied clip uses the text as both its label and its content.
     */
    fun showCopyMenu(v: View, text: CharSequence) {
        val menu = PopupMenu(this, v)
        menu.menu.add(0, 0, 0, getString(R.string.action_copy))
        menu.setOnMenuItemClickListener {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            clipboard?.setPrimaryClip(ClipData.newPlainText(text, text))
            true
        }
        menu.show()
    }

    /**
     * While the activity is not active, the screen waits as the pending fragment action. If
     * another action is already pending, that one stays and this screen is not shown.
     */
    fun showLimitFragment(limitAction: Int) {
        val fragment = LimitFragment()
        val bundle = Bundle()
        bundle.putInt("limit_action", limitAction)
        fragment.arguments = bundle
        if (!isActive) {
            if (pendingFragmentAction == null) {
                pendingFragmentAction = { addFragment(fragment) }
            }
        } else {
            addFragment(fragment)
        }
    }

    /**
     * Looks for the UUID among bookmarks, then tracks, then folders, and the first match decides
     * the screen. An unknown UUID opens nothing.
     */
    fun openItem(uuid: String?) {
        if (uuid == null) {
            return
        }
        val realm = DatabaseHelper.getRealm()
        val query = realm.where(ModelBookmark::class.java)
        query.equalTo("_id", uuid)
        var item = query.findFirst() as RealmItem?
        if (item == null) {
            val query1 = realm.where(ModelTrack::class.java)
            query1.equalTo("_id", uuid)
            item = query1.findFirst() as RealmItem?
            if (item == null) {
                val query2 = realm.where(ModelFolder::class.java)
                query2.equalTo("_id", uuid)
                item = query2.findFirst() as RealmItem?
            }
        }
        when (item) {
            is ModelBookmark -> openItemDetail(this, uuid, 1)
            is ModelTrack -> openItemDetail(this, uuid, 2)
            is ModelFolder -> {
                val fragment = FoldersFragment()
                val bundle = Bundle()
                bundle.putString("folderUUID", uuid)
                fragment.arguments = bundle
                addFragment(fragment)
            }
        }
    }

    fun showSharedItem(item: SharedItem) {
        runOnMap {
            getMapFragment().showSharedItem(item)
        }
    }

    fun showRoutePlan(plan: RoutePlan) {
        runOnMap {
            getNavigationController().showRoute(plan)
        }
    }

    /**
     * The dialog shows the message, or an empty one for null, with only a cancel button.
     */
    fun showMessage(message: String?) {
        AlertDialog.Builder(this)
            .setMessage(message ?: "")
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .create().show()
    }

    /**
     * The language tag joins language and country, for example "en-US". With an empty country it
     * becomes "en-". Without a recognizer app, launching throws ActivityNotFoundException, which
     * shows a toast instead.
     */
    fun launchSpeechRecognizer() {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
            )

            val locale = Locale.getDefault()
            val string = String.format("%s-%s", locale.language, locale.country)
            putExtra(RecognizerIntent.EXTRA_LANGUAGE, string)
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, string)
            putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, MainActivity::class.java.name)

            putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.voice_input_prompt))
        }

        try {
            speechLauncher.launch(intent)
        } catch (a: ActivityNotFoundException) {
            Toast.makeText(
                this,
                "No Google Services present. \n" + a.message,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * While a track is recording, this only offers to stop it. Otherwise it shows device hints,
     * then starts recording through limit category 1, after the notification permission on Android
     * 13 and later.
     */
    fun toggleTrackRecording() {
        if (getLocationController().mCurrentRecord != null) {
            val buttons = arrayListOf(
                SheetButton(
                    getString(R.string.stop_track_recording),
                    true,
                    null
                )
            )
            DialogUtils.showActionSheet(this, "StopRecord", null, null, buttons) {
                getLocationController().stopRecording()
            }
            return
        }

        // The battery hint is shown at most once, decided by the build host value, and the setting
        // is set before the dialog appears.
        if (Build.HOST == "mi-server") {
            if (!AppSettings.miuiBatteryAlertShown) {
                AppSettings.miuiBatteryAlertShown = true

                AlertDialog.Builder(this)
                    .setMessage(
                        String.format(
                            Locale.getDefault(),
                            getString(R.string.miui_battery_alert),
                            getString(R.string.app_name)
                        )
                    )
                    .setNegativeButton(getString(R.string.ok)) { dialog, _ -> dialog.dismiss() }
                    .create().show()
            }
        }

        (getSystemService(Context.POWER_SERVICE) as? PowerManager)?.let {
            if (it.isPowerSaveMode) {
                Toast.makeText(
                    this,
                    getString(R.string.battery_saver_on),
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        // Asks for location, then starts a new track or offers to continue the last one.
        @Suppress("UNCHECKED_CAST") val action = MainActivityAction(this, 0) as () -> Unit
        val start: () -> Unit = {
            if (Common.isWithinLimit(1, DatabaseHelper.getRealm())) {
                action()
            } else {
                getSyncController().pendingAction = action
                showLimitFragment(1)
            }
        }
        // Android asks one set of permissions at a time: the location question follows the notification answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissionsWithCallback(
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                3002
            ) { start() }
        } else {
            start()
        }
    }

    fun openURL(link: String) {
        try {
            var uri = Uri.parse(link)
            if (uri.isOpaque) {
                uri = Uri.parse("http://$link")
            }
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(this, ex.localizedMessage, Toast.LENGTH_SHORT).show()
        }
    }

    fun openWikiURL(wikipedia: String) {
        val tokens = wikipedia.split(":")
        if (tokens.size != 2) {
            return
        }

        val title = tokens[1].replace(' ', '_')
        val language = tokens[0]

        val a = "https://$language.wikipedia.org/wiki/${URLEncoder.encode(title, "utf-8")}"

        openURL(a)
    }

    /** HockeyApp's resume hook; crash reports of earlier runs now go out through Sentry (started by GalileoApp), so a crash in the last run is only noted for the next report. */
    private fun postHockeyApp() {
        if (Sentry.isCrashedLastRun() == true) Sentry.addBreadcrumb("crashed in the last run")
    }

    // The names other files call these members by
    val downloadConnection get() = downloadController
    fun getDownloadManager() = downloadController
    /**
     * Unlike the other aliases, this creates its own AppInitializer on first access.
     */
    val billingController by lazy { AppInitializer(this) }
    val compassManager get() = navigationController
    val mainController2 get() = mainController
    fun getMainController() = mainController
    fun getServiceConnection() = mainController
    val trackRecorder get() = mainController
    fun hideProgress() = dismissProgressDialog()
    fun setActiveSource(source: MapSource, removeOld: Boolean) = selectMapSource(source, removeOld)
    fun showRoute(route: RoutePlan) = showRoutePlan(route)
    fun getDrawableCompat(id: Int) = ContextCompat.getDrawable(this, id)
    fun serviceConnection() = mainController
    fun accessRequest() = syncController
    fun permissionHelper() = syncController
    fun pendingActionHolder() = syncController
    fun requestAccess(limitAction: Int) = showLimitFragment(limitAction)
    fun requestPermission(limitAction: Int) = showLimitFragment(limitAction)
    fun requestAction(limitAction: Int) = showLimitFragment(limitAction)
    fun openUrl(link: String) = openURL(link)
    fun startVoiceInput() = launchSpeechRecognizer()
    /**
     * The action's result is dropped, and it runs only after permission and a location fix, as
     * withLocation does.
     */
    fun withLocationPermission(action: () -> Any?) = withLocation { action() }
    fun topOffset() = topInset()
    @get:JvmName("statusBarHeightValue") val statusBarHeight get() = getStatusBarHeight()
    /**
     * A null callback is replaced by one that does nothing.
     */
    fun refreshAccount(callback: ((Result<Any?>) -> Unit)?) = AccountApi.fetchUserInfo(this, false, callback ?: {})

    /** Stored items changed: the screens reload them (message 10, as after a database switch). */
    fun onDataChanged() = CallbackRegistry.notifyObservers(10, null)

    /** The route preview of a search result: the route-planning sheet opens on the map with its points. */
    fun openDownloadedMap(route: app.location.NavigationRoute) = runOnMap { getMapFragment().showSettings(route, false) }
    /**
     * The action's result is dropped, and it runs through runWhenResumed.
     */
    fun runAction(action: () -> Any?) = runWhenResumed { action() }
    /** An import's items are stored (or storing failed): the screens reload the stored items. */
    fun onTransactionDone(code: Long) = onDataChanged()
    /** An account request that showed progress has its answer: the progress goes. */
    fun onApiCallFinished() = dismissProgressDialog()
}
