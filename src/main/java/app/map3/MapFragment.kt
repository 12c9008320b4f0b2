/*
 * Runs the main map screen by swapping between mode objects, each a gesture handler with its own
 * MotionLayout, which the fragment inserts into its view at viewIndex. Lifecycle calls, back
 * presses, selection refreshes and result messages go to the current mode, and messages then go on
 * to the open details page. The first mode is picked on resume from whether the location service
 * connection holds a route session. Later switches go through replaceMode, which detaches the old
 * mode, plays its layout back to the start and keeps the next mode's factory in pendingCallback2.
 * Work that needs the plain map controls waits in pendingAction until runWhenResumed finds them
 * active and the screen resumed, and the camera is saved in onPause and restored in onViewCreated.
 */
package app.map3

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.RemoteException
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle

import app.location.MapRegion
import app.location.RouteSession
import app.location.NavigationRoute

import app.map.WordPart
import app.map.SearchQuery
import app.map.PendingFilesScanner

import app.account.DatabaseHelper

import app.map.Settings as AppSettings
import app.map.UnitFormatter
import app.map.GeoCoordinate
import kotlinx.coroutines.launch

import app.actions.DialogClickListener
import app.actions.DialogDismissListener

import app.boarding.MapBaseFragment
import app.boarding.GestureCallbacks
import app.boarding.InputMode

import app.ui.details.RouteSetSheet
import app.ui.details.SearchBottomPanel
import app.map2.ParamsKey
import app.map2.SearchKey

import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.models.ModelFolder
import com.garvobex.galileo.utils.Common

import globus.glmap.GLMapGesturesDetector
import globus.glmap.MapPoint

import java.io.File

import app.dispatch.DispatchRunnable
import android.net.Uri
import app.actions.AnimateToUriAction
import app.map2.BookmarkSelection
import app.map2.FolderSelection
import app.map2.SelectedObject
import app.map2.VectorObjectKey
import app.settings.DownloadMapsFragment
import app.utils.DialogUtils
import com.garvobex.galileo.models.ModelBookmark
import com.garvobex.galileo.models.RealmItem
import globus.glmap.GLMapVectorObject
import globus.glmap.MapGeoPoint
import app.map3.RoutingOverlay as RecordingMode
import app.map3.FragmentStateLambda as ModeTransitionAction
import app.map3.AddBookmarkAtTapAction as MoveToMyLocationAction
import app.map3.ControlsMotionListener as ViewTransitionListener

class MapFragment : MapBaseFragment(R.layout.fragment_map), GestureCallbacks {

    /**
     * Null between replaceMode detaching the old mode and the next one being set. The JvmName
     * renames the generated setter so it does not clash with setMode(MapGestureHandler), which has
     * the same JVM signature.
     */
    @set:JvmName("assignMode") var mode: MapGestureHandler? = null
    /** RelationDetails' name for the map's mode: state() is 0 while the plain map controls show. */
    val controller: MapFragment get() = this
    /**
     * A null mode also gives 1, as does every handler other than MapControlsController.
     */
    fun state(): Int = if (mode is MapControlsController) 0 else 1
    /**
     * The mode layout now in the view tree; attachView removes it before adding the next, so only
     * one mode layout is ever a child at a time.
     */
    var currentView: View? = null
    /**
     * Child position for mode layouts, set in onViewCreated; at -1, addView appends at the end.
     */
    var viewIndex: Int = -1
    /**
     * Holds at most one waiting action: each new one replaces the last, and runWhenResumed clears
     * it before deciding again.
     */
    var pendingAction: ((MapControlsController) -> Unit)? = null

    /**
     * Next mode's factory while a mode's exit transition plays; replaceMode calls made meanwhile
     * overwrite it, so only the latest request survives.
     */
    var pendingCallback2: (() -> Any?)? = null

    /**
     * Kept so a rating dialog still on screen is not built and shown a second time on the next
     * resume.
     */
    var ratingDialog: AlertDialog? = null

    override fun processSelection() {
        super.processSelection()
        mode?.updateSelection()
    }

    /**
     * Clipboard text already offered, so the same copy prompts only once; empty text is never
     * offered.
     */
    var lastClipboardText: String = ""

    override fun onResume() {
        addListener(this)
        val activity = activity as? MainActivity ?: return
        val m = mode
        // First resume: a route session on the service connection means recording is under way, so
        // that mode comes up instead of the plain controls.
        if (m == null) {
            if (activity.serviceConnection().trackState != null) {
                setMode(RecordingMode(this, true))
            } else {
                setMode(MapControlsController(this, true))
            }
        } else {
            m.onResume()
        }

        val galileoApp = activity.application as GalileoApp
        galileoApp.onMainScreenShown()
        // Code 9 with the route session drives onMessage: no session makes a recording mode save
        // its track, and a session while the controls show switches modes.
        onMessage(9, activity.serviceConnection().trackState)

        super.onResume()

        // Skips the check while an earlier rating dialog is still showing.
        if (ratingDialog == null || ratingDialog?.isShowing == false) {
            // Ask for a review on the 25th and the 50th run
            val previousRunCount = AppSettings.runCount()
            if (!AppSettings.appRated && (previousRunCount == 25 || previousRunCount == 50)) {
                ratingDialog = AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.rate_and_leave_review))
                    .setPositiveButton(R.string.ok, DialogClickListener(activity, 2))
                    .setNegativeButton(R.string.later, DialogDismissListener(6))
                    .setNeutralButton(R.string.no_thanks, DialogDismissListener(7))
                    .create()
                ratingDialog?.show()
            }
        }

        // Code 5 is not handled here, only forwarded with the last location update to the mode and
        // the details page.
        onMessage(5, activity.serviceConnection().routeState)

        processSelection()
        updateDetails()

        // Takes the waiting action and clears it. It runs at once if the controls are active;
        // otherwise it goes back unchanged. Unlike runWhenResumed, this path does not check the
        // lifecycle state.
        val action = pendingAction
        pendingAction = null
        action?.let {
            val modeControls = mode as? MapControlsController
            if (modeControls != null) {
                it(modeControls)
            } else {
                pendingAction = it
            }
        }

        // Offer a bookmark for coordinates copied to the clipboard
        val current = this.activity as? MainActivity
        if (current != null && mode is MapControlsController) {
            // The return ends onResume, but this is its last step, so nothing else is skipped.
            val cmgr = current.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
            val item = cmgr.primaryClip?.getItemAt(0)
            val text = item?.text?.toString()
            // Text is recorded before parsing, so text that is not a coordinate is not parsed
            // again on later resumes.
            if (!text.isNullOrEmpty() && lastClipboardText != text) {
                lastClipboardText = text
                // NaN is the zoom used when the text carries none; only a parsed result leads to
                // the dialog.
                val parsed = DialogUtils.parseGeo(text, Double.NaN)
                if (parsed != null) {
                    var title = UnitFormatter.formatCoordinates(parsed.latitude, parsed.longitude)
                    // Only a finite zoom is shown. With the NaN default the title is just the
                    // coordinates; a parsed zoom of 15.0 adds ", 15.0".
                    if (!parsed.zoom.isInfinite() && !parsed.zoom.isNaN()) {
                        title += ", ${parsed.zoom}"
                    }
                    AlertDialog.Builder(current)
                        .setTitle(title)
                        .setMessage(getString(R.string.bookmark_from_clipboard))
                        .setNegativeButton(getString(R.string.cancel), DialogDismissListener(5))
                        .setPositiveButton(getString(R.string.create), CopyCoordinatesClickListener(current, parsed, cmgr))
                        .create()
                        .show()
                }
            }
        }
    }

    /**
     * Saves center, zoom and angle in AppSettings, where onViewCreated reads them back for the
     * next view.
     */
    override fun onPause() {
        removeListener(this)
        mode?.onHide()
        mapViewHelper?.let { helper ->
            val renderer = helper.renderer
            val mapCenter = renderer.getMapCenter(tempCenter)
            AppSettings.mapCenter = mapCenter
            AppSettings.mapZoom = renderer.mapZoom
            AppSettings.mapAngle = renderer.mapAngle
        }
        super.onPause()
    }

    /**
     * The mode builds a fresh layout for the new configuration, and attachView swaps it in at the
     * same index.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val mm = mode
        if (mm != null) {
            mm.recreateView()
            attachView(mm.layout)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Mode layouts go in before the inflated layout's last child, which stays on top. With
        // three children the index is 2, and since attachView removes the old layout first, later
        // inserts land at 2 again.
        viewIndex = (view as ViewGroup).childCount - 1
        val activity = activity as? MainActivity ?: return
        (this.view?.layoutParams as? RelativeLayout.LayoutParams)?.topMargin = activity.topOffset()
        // The sheets' toolbar starts below the status bar, where the sheet itself starts (attachDetailsView).
        (toolbar?.layoutParams as? RelativeLayout.LayoutParams)?.topMargin = activity.statusBarHeight

        // A mode that outlives the view still has its layout in the old hierarchy. It is detached
        // first, since addView rejects a child that already has a parent.
        val m = mode
        if (m != null) {
            val parent = m.layout?.parent as? ViewGroup
            parent?.removeView(m.layout)
            m.recreateView()
            attachView(m.layout)
        }

        // Restores the camera saved in onPause; without a map helper the view keeps its defaults.
        val th = mapViewHelper ?: return
        val rCenter = AppSettings.mapCenter
        val rZoom = AppSettings.mapZoom
        val rAngle = AppSettings.mapAngle

        th.renderer.apply {
            setMapCenter(rCenter)
            mapZoom = rZoom
            mapAngle = rAngle
        }

        th.updateMap()
    }

    /**
     * No mode means the back press is not consumed.
     */
    override fun onActivityBackPressed(activity: MainActivity): Boolean {
        mode?.let {
            return it.onBackPressed(activity)
        }
        return false
    }

    /**
     * Only with no mode does going back close the activity.
     */
    override fun goBack() {
        val activity = activity as MainActivity? ?: return
        val m = mode
        if (m == null) {
            activity.finish()
        } else {
            m.goBack()
        }
    }

    override fun onMapCleared(showSearchResults: Boolean) {
        super.onMapCleared(showSearchResults)
        mode?.refresh()
    }

    /**
     * Debounced: the pending clearSearchTask is removed before reposting, so several changes
     * within 200 ms run it once. ZoomTo or a busy map never schedules it.
     */
    override fun onModeChanged(inputMode: InputMode) {
        if (inputMode != InputMode.ZoomTo && mapViewHelper?.isBusy == false) {
            val activity = activity as? MainActivity ?: return
            val app = activity.application as GalileoApp
            app.mainHandler().removeCallbacks(clearSearchTask)
            (activity.application as GalileoApp).mainHandler().postDelayed(clearSearchTask, 200)
        }
    }

    override fun refreshSelection() {
        super.refreshSelection()
        mode?.refresh()
    }

    override fun onResult(code: Int, data: Any?) = onMessage(code, data)

    /**
     * Code 9 expects a MapRegion or null; any other non-null type makes the cast throw. The mode
     * gets every message unless replaceMode has marked it detached, and the details page gets it
     * after.
     */
    fun onMessage(requestId: Int, result: Any?) {
        when (requestId) {
            9 -> {
                val hasUpdates = result as MapRegion?
                if (hasUpdates == null) {
                    val currentMode = mode
                    if (currentMode is RecordingMode) {
                        sendPendingTrack()
                    }
                } else {
                    val currentMode = mode
                    if (currentMode is MapControlsController) {
                        replaceMode(true, ModeTransitionAction(this, 1))
                    }
                }
            }
        }
        mode?.let {
            if (!it.isDetached) {
                it.onMessage(requestId, result)
            }
        }
        detailsView?.currentDetails?.onMessage(requestId, result)
    }

    /**
     * Saves the recorded trip to Realm when trip recording is on and the session has at least two
     * points, ends the service's track, then returns to the map controls.
     */
    fun sendPendingTrack() {
        val ctx = activity as MainActivity? ?: return
        val state = ctx.serviceConnection()
        val track = state.trackState
        if (state.serviceBinder != null && track != null) {
            if (AppSettings.isRecordTrips() && track.pointCount >= 2) {
                val realm = DatabaseHelper.getRealm()
                realm.beginTransaction()

                val rootFolderUUID = AppSettings.recordTripsFolderUuid
                // "root" files the track at top level, "default" in the default folder, and any
                // other value by UUID. A folder that cannot be found also gives top level.
                val folderId = when (rootFolderUUID) {
                    "root" -> null
                    "default" -> ModelFolder.defaultFolder(realm)?.uuid
                    else -> ModelFolder.findByUUID(rootFolderUUID, realm)?.uuid
                }

                val newTrack = Common.createTrack(realm, folderId)

                // The transaction is committed only when a track was created, even if reading or
                // renaming the file fails, so the new track entry is kept either way.
                if (newTrack != null) {
                    val fileName = track.filePath
                    if (fileName != null && Common.updateTrackFromFile(realm, newTrack,
                            fileName, newTrack.extra) != null) {
                        val file = File(fileName)
                        // The file keeps its directory and is renamed to the current time in
                        // milliseconds with a .to_send extension, for example
                        // 1700000000000.to_send. A failed rename is only logged.
                        val renamed = File(file.parent, "${System.currentTimeMillis()}.to_send")
                        if (file.renameTo(renamed)) {
                            val app = state.activity.application as GalileoApp
                            app.appScope.launch { PendingFilesScanner(state) }
                        } else {
                            Log.e("GuruMaps", "Can't rename file: ${file.absolutePath} to: ${renamed.absolutePath}")
                        }
                    }
                    realm.commitTransaction()
                } else {
                    realm.cancelTransaction()
                }
            }

            // A RemoteException means the remote service is gone, so the connection's service
            // reference is cleared.
            try {
                state.service?.finishTrack()
            } catch (e: RemoteException) {
                state.service = null
                e.printStackTrace()
            }
        }

        // Runs even with no service or track, so this call always leaves the screen heading back
        // to the controls.
        if (mode !is MapControlsController) {
            replaceMode(true, ModeTransitionAction(this, 0))
        }
    }

    fun moveToMyLocation(zoom: Float, tilt: Float, bearing: Boolean) {
        val ctx = activity as? MainActivity ?: return
        val th = mapViewHelper ?: return
        val action = MoveToMyLocationAction(th, zoom, tilt, ctx, bearing, this)
        // Under the limit the move runs now; otherwise the activity keeps it and asks for access
        // with the same code 0.
        if (Common.isWithinLimit(0, DatabaseHelper.getRealm())) {
            action()
        } else {
            ctx.accessRequest().pendingAction = action
            ctx.requestAccess(0)
        }
    }

    fun showSettings(settings: NavigationRoute, segmentSettings: Boolean) {
        val ctx = activity as? MainActivity ?: return
        pushDetails(RouteSetSheet(ctx, this, ParamsKey(settings, null), false, segmentSettings), 1, true)
    }

    fun showRoute(route: RouteSession) {
        val ctx = activity as? MainActivity ?: return
        pushDetails(RouteSetSheet(ctx, this, ParamsKey(route.params, route), false, false), 1, true)
    }

    fun showMarkers(editMode: Boolean, shouldResetInput: Boolean) {
        val ctx = activity as? MainActivity ?: return
        val th = mapViewHelper ?: return
        val gcm = th.renderer ?: return
        val currentTracks = (activity as? MainActivity)?.serviceConnection()
        // Without a location update on the connection, nothing happens and no access is requested.
        currentTracks?.routeState?.let {
            val action = AddBookmarkAtCenterAction(ctx, it, gcm, editMode, this, shouldResetInput)
            if (Common.isWithinLimit(0, DatabaseHelper.getRealm())) {
                action()
            } else {
                ctx.accessRequest().pendingAction = action
                ctx.requestAccess(0)
            }
        }
    }

    /**
     * Requesting insets lets the newly added layout get window insets such as the status bar.
     */
    fun attachView(modeView: MotionLayout?) {
        (requireView() as ViewGroup).apply {
            currentView?.let { removeView(it) }
            currentView = modeView
            addView(modeView, viewIndex, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            ViewCompat.requestApplyInsets(this)
        }
    }

    /**
     * The new layout is attached before listeners switch, and the waiting action gets another
     * chance at the end. The old mode is not hidden or detached here; replaceMode does that.
     */
    fun setMode(v: MapGestureHandler) {
        attachView(v.layout)

        mode?.let { m ->
            removeListener(m)
        }
        mode = v
        addListener(v)
        v.onAttached()
        v.isDetached = false
        v.onResume()
        runWhenResumed(pendingAction)
    }

    /**
     * The fragment consumes no fling or scroll and ignores scale, leaving gestures to others.
     */
    override fun onFling2(detector: GLMapGesturesDetector, screenVelocityX: Float, screenVelocityY: Float): Boolean = false
    override fun onScroll2(px: Float, py: Float): Boolean = false
    override fun onScale(factor: Float) {}

    /**
     * Runs now only with the controls active and the lifecycle RESUMED; otherwise it waits.
     * Passing null just drops any waiting action.
     */
    fun runWhenResumed(y: ((MapControlsController) -> Unit)?) {
        val currentState = lifecycle.currentState
        pendingAction = null
        if (y == null) return

        val mc = mode as? MapControlsController
        if (mc != null && currentState == Lifecycle.State.RESUMED) {
            y(mc)
        } else {
            pendingAction = y
        }
    }

    fun animateTo(newCenter: MapPoint, d: Double, eye: Boolean) {
        mapViewHelper?.let { map ->
            map.renderer?.apply {
                (mode as? MapControlsController)?.let {
                    if (eye) {
                        // Only with eye set and the controls showing is the compass shown, and
                        // only when the map is rotated.
                        it.setCompassVisible(mapAngle != 0.0f)
                    }
                }
                animate(FlyToPointAnimateCallback(this, newCenter, d))
            }
        }
    }

    fun openGeoLink(link: String?) {
        // A null or empty link does nothing; other text becomes a one-word search query.
        val query = link?.takeIf { it.isNotEmpty() }?.let { SearchQuery(listOf(WordPart(it))) } ?: return
        // Reuses an open search panel; otherwise it opens one and reads it back. If neither yields
        // a search panel, nothing is searched.
        val panel = detailsView?.currentDetails as? SearchBottomPanel ?: run {
            showObjectDetails(SearchKey.INSTANCE, 2, false)
            detailsView?.currentDetails as? SearchBottomPanel
        }
        panel?.let {
            it.search(query, false, false)
        }
    }

    /**
     * Reused as the point passed to getMapCenter in onPause.
     */
    val tempCenter = MapPoint()

    fun replaceMode(callback: Boolean, w: () -> Any?) {
        // A mode change is already in progress: the new factory replaces the pending one, and the
        // details sheet is left as is.
        if (pendingCallback2 != null) {
            pendingCallback2 = w
            return
        }

        if (callback) {
            detailsView?.collapse(true, null)
        }

        val m = mode
        val layout = m?.layout
        // The old mode stops getting gestures and messages at once. Its layout then transitions
        // back to the start, and a runnable with code 7 is posted 300 ms later. With no mode or
        // layout, the factory runs right away.
        if (m != null && layout != null) {
            removeListener(m)
            mode = null
            m.isDetached = true
            m.onHide()
            m.onDetached()

            pendingCallback2 = w
            layout.setTransitionListener(ViewTransitionListener(this, layout))
            layout.transitionToStart()

            val ctx = activity as? MainActivity
            if (ctx != null) {
                val galileoApp = ctx.application as GalileoApp
                galileoApp.mainHandler()?.postDelayed(DispatchRunnable(this, 7, layout), 300)
            }
        } else {
            w()
        }
    }

    /** Runs [action] once map controls show and the screen is resumed. */
    fun addMapAction(action: () -> Unit) {
        runWhenResumed { action() }
    }

    /**
     * Same wait as addMapAction, but the action receives the controls controller.
     */
    fun withControlsOverlay(action: (MapControlsController) -> Unit) {
        runWhenResumed(action)
    }

    fun openObject(selectedObject: SelectedObject?, gravity: Int, permissive: Boolean) {
        showObjectDetails(selectedObject, gravity, permissive)
    }

    fun moveToPoint(point: MapPoint, zoom: Double, animated: Boolean) {
        animateTo(point, zoom, animated)
    }

    /**
     * Opens the search panel and searches for text. The search runs around the map center, so a
     * given coordinate becomes the center first.
     */
    fun search(text: String, coordinate: GeoCoordinate?) {
        // Without a renderer, the search is not run at all.
        val renderer = mapViewHelper?.renderer ?: return
        if (coordinate != null) {
            renderer.setMapCenter(MapPoint(MapGeoPoint(coordinate.latitude, coordinate.longitude)))
        }
        val panel = detailsView?.currentDetails as? SearchBottomPanel ?: run {
            showObjectDetails(SearchKey.INSTANCE, 2, false)
            detailsView?.currentDetails as? SearchBottomPanel
        }
        panel?.search(SearchQuery(listOf(WordPart(text))), false, false)
    }

    fun setSearch(text: String) {
        search(text, null)
    }

    fun openDownloads() {
        val ctx = activity as? MainActivity ?: return
        ctx.addFragment(DownloadMapsFragment())
    }

    /** Moves the map as the link's parameters say. */
    fun showUri(uri: Uri) {
        val ctx = activity as? MainActivity ?: return
        // Called from addMapAction, which already waits for the controls: a second wait here
        // would stay pending until the next resume when the first runs from onResume (not yet RESUMED).
        (mode as? MapControlsController)?.let { AnimateToUriAction(ctx, uri).invoke(it) }
    }

    /** Moves the map to a linked point, at the zoom its link gave (its "zoom" tag) or the current one, as guru://show does, and opens its details. */
    fun showVectorObject(vectorObject: GLMapVectorObject) {
        mapViewHelper?.renderer?.let { moveToPoint(vectorObject.point(), vectorObject.valueForKey("zoom")?.getString()?.toDoubleOrNull() ?: it.mapZoom, false) }
        showObjectDetails(VectorObjectKey(vectorObject), 1, true)
    }

    /** Shows the details of a bookmark, folder or track that was shared with the app. */
    fun showSharedItem(item: RealmItem) {
        // Bookmarks and folders open as sheets on this screen. Any other item opens through the
        // activity, and nothing happens without one.
        when (item) {
            is ModelBookmark -> showObjectDetails(BookmarkSelection(item), 2, true)
            is ModelFolder -> showObjectDetails(FolderSelection(item), 2, true)
            else -> MainActivity.openItemDetail(activity as? MainActivity ?: return, item.uuid, 2)
        }
    }

    companion object {
        /**
         * JvmField exposes it to Java as a plain static field, with no getter.
         */
        @JvmField
        val INITIAL_STATE = 0
    }

}

// The names this screen uses for the trips folder setting and for closing the details sheet.
private val AppSettings.recordTripsFolderUuid: String get() = recordTripsFolderUUID
private fun actionsheet.SheetLayout.collapse(animated: Boolean, details: app.ui.details.ListController?) = removeDetails(animated, details)

// The service connection's navigation state, as this screen names it: the route session, the last
// location update and the location service; the service ends navigation and its track with onCancelled.
private val com.garvobex.galileo.utils.LocationServiceConnection.trackState get() = routeSession
private val com.garvobex.galileo.utils.LocationServiceConnection.routeState get() = trackListener
private val com.garvobex.galileo.utils.LocationServiceConnection.serviceBinder get() = locationService
/**
 * Writable alias of locationService, so sendPendingTrack clearing it also makes serviceBinder read
 * null.
 */
private var com.garvobex.galileo.utils.LocationServiceConnection.service: app.location.MapDownloadListener?
    get() = locationService
    set(value) {
        locationService = value
    }
private fun app.location.MapDownloadListener.finishTrack() = onCancelled()
/** Details pages receive the screen's messages as data updates. */
private fun app.ui.details.ListController.onMessage(code: Int, data: Any?) = onDataUpdated(code, data)
