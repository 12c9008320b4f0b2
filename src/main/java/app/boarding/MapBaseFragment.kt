/*
 * Provides the shared base for map screens. It owns the map helper and renderer, sends touches to
 * a gesture detector, turns taps into selections shown as stacked details pages, and keeps online
 * search results drawn on the map. A tap enters handleMapTap, which tries search results,
 * bookmarks, tracks, tile objects, map objects and route relations in that order. The first hit
 * goes to showObjectDetails, which either updates the current page or builds a new one and pushes
 * it onto a details sheet created on first use. A search runs from startSearch into
 * searchStateHolder, which calls processSelection to refresh the search panel and reconcile the
 * map drawables. The helper and sheet outlive the view, so onViewCreated binds them to each new
 * surface, and the lifecycle callbacks save the search state and refresh, reset or release the
 * pages.
 */
package app.boarding

import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.models.ModelBookmark
import com.garvobex.galileo.models.ModelSearchHistoryItem
import com.garvobex.galileo.models.ModelTrack
import com.garvobex.galileo.utils.MapViewHelper
import app.account.DatabaseHelper
import app.ui.details.BookmarkInfoSection
import app.ui.details.BookmarkListController
import app.ui.details.BottomDetailsSheet
import app.ui.details.FolderInfoPresenter
import app.ui.details.ListController
import app.ui.details.RelationDetails
import app.ui.details.RelationsListFragment
import app.ui.details.RouteSetSheet
import app.ui.details.SearchBottomPanel
import app.ui.details.SwipeDragCallback
import app.ui.details.TrackDetailAdapter
import app.ui.details.VectorDetailsSheet
import app.ui.details.VisibilityState
import app.geo.GeoNames as AddressLookup
import globus.glmap.GLMapDrawable
import globus.glmap.GLMapGesturesDetector
import globus.glmap.GLMapImage
import globus.glmap.GLMapVectorLayer
import globus.glmap.GLMapVectorObject
import globus.glmap.GLMapVectorObjectList
import globus.glmap.GLMapViewRenderer
import globus.glmap.MapGeoPoint
import globus.glmap.MapPoint
import globus.glsearch.GLSearch
import globus.glsearch.GLSearchFilter
import app.location.RoutePoint
import app.map3.MapFragment
import app.map.DistanceLineOverlay
import app.map.Settings as MapPreferences
import app.map.MarkerIconLoader
import app.map.OnlineSearch
import app.map.TrackRenderInfo
import app.map.TrackStyles
import app.map.UnitFormatter
import app.ui.ListItem
import app.map2.BookmarkListSelection
import app.map2.BookmarkSelection
import app.map2.FolderSelection
import app.map2.MapSelect
import app.map2.MapSelection
import app.map2.ParamsKey
import app.map2.RelationArrayKey
import app.map2.RelationChartsKey
import app.map2.SearchKey
import app.map2.SelectedObject
import app.map2.MapLayerRegistry
import app.map2.TrackChartsKey
import app.map2.VectorObjectKey
import app.map2.VectorTileSource
import actionsheet.SheetLayout
import app.boarding.ObservableValue as DetailsBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Subclasses supply the layout and may override processSelection, onMapCleared, refreshSelection,
 * showCustomBottomBar and onActivityBackPressed. Everything else is shared and driven by the touch
 * listener, the lifecycle callbacks and searchStateHolder.
 */
abstract class MapBaseFragment(layoutResId: Int) : BaseFragment(layoutResId, true), View.OnTouchListener {
    companion object {
        /** Read by merged code for its class initialisation only. */
        const val DEFAULT_SEARCH_MODE = 0
    }

    /**
     * Created once in onViewCreated and kept when the view is rebuilt. The renderer it holds is
     * attached to each new SurfaceView.
     */
    @JvmField var mapViewHelper: MapViewHelper? = null
    /**
     * Rebuilt in every onViewCreated. onTouch forwards to it, and while it is null touches are not
     * consumed.
     */
    var gesturesDetector: FontsFragment? = null
    /**
     * Its markers and line are removed from the renderer and disposed by clearTrackOverlay, which
     * also sets this back to null.
     */
    var trackOverlay: DistanceLineOverlay? = null
    /**
     * On pause it gets onReset and is then dropped, so a handler pending when the screen goes to
     * the background does not survive.
     */
    var pendingCallback: PanGestureHandler? = null
    /**
     * Stays null until pushDetails first needs a sheet. onViewCreated resets it to null only when
     * it creates a new map helper.
     */
    @JvmField var detailsView: SheetLayout? = null
    /**
     * A LinkedHashSet, so each listener is added at most once and notifyListeners calls them in
     * the order they were added.
     */
    val listeners = LinkedHashSet<GestureCallbacks>()
    @JvmField var interactive = true
    val deferredAction = DeferredAction(this, 1)
    /**
     * Scratch objects reused by every isTouchOnEmptySpace call, including the recursive ones, so
     * no new objects are allocated per touch.
     */
    val tempRect = Rect()
    val screenLocation = IntArray(2)

    // Re-renders the search results whenever the search state changes.
    val searchStateHolder = DetailsBinding { processSelection() }

    /**
     * Written to the saved state under "searchState" and read back under the same key in onCreate.
     * startSearch reads secondPoint and enabled from it.
     */
    var searchState: MapSelection = MapSelection()

    /**
     * startSearch removes this from the app handler before it runs, so a delayed run that is still
     * pending is cancelled whenever a search starts directly.
     */
    val clearSearchTask = Runnable { startSearch() }

    fun removeListener(listener: GestureCallbacks) {
        listeners.remove(listener)
    }

    /**
     * Runs on each search state change and does two jobs. It refreshes the search panel if that
     * panel is the page on top, then it makes the map's search drawables match the current
     * results. Subclasses that override this and still want the drawables kept in sync must call
     * super.
     */
    open fun processSelection() {
        // Update the search panel, if it is the current details page
        val panel = detailsView?.currentDetails as? SearchBottomPanel
        if (panel != null) {
            val fragment = panel.fragment
            val activity = fragment.activity as? MainActivity
            if (activity != null) {
                // The list is rebuilt before the single-result and zoom handling below, so the
                // panel shows the new results even when those steps return no callback.
                panel.adapter.setItems(panel.buildSearchItems(activity))
                (panel.views.progressBar as ProgressBar).visibility = View.GONE
                val search = fragment.searchStateHolder.value as OnlineSearch?
                if (search != null && search.forceRefresh) {
                    val results = search.results
                    // An automatic pick happens only for exactly one result. With two or more, the
                    // user chooses from the list.
                    if (results != null && results.size == 1) {
                        val single = results.firstOrNull()
                        if (single is GLMapVectorObject) {
                            ModelSearchHistoryItem.saveToHistory(single, activity)
                            val callback = panel.searchDelegate
                            if (callback != null) {
                                val point = MapGeoPoint(single.point())
                                // Name fallback order: the localized object name, then the title
                                // from the address lookup, then its subtitle. If all are missing
                                // or empty, formatted coordinates are used.
                                val name = single.localizedName(MapPreferences.searchLanguages())?.string
                                    ?: run {
                                        val lat = point.lat
                                        val lon = point.lon
                                        val title = AddressLookup.find(MapGeoPoint(lat, lon), MapPreferences.searchLanguages()).title?.string
                                            ?: AddressLookup.find(MapGeoPoint(lat, lon), MapPreferences.searchLanguages()).subtitle?.string
                                        if (title.isNullOrEmpty()) UnitFormatter.formatCoordinates(lat, lon) else title
                                    }
                                // A route point picker gets the point with its name instead of a
                                // details page.
                                callback(RoutePoint(point.lat, point.lon, name))
                            } else if (panel.skipNextSearch) {
                                // Shown as a geo: link's point is: its details open and the map moves there.
                                (fragment as? MapFragment)?.showVectorObject(single)
                            }
                        } else if (single is ListItem) {
                            // ListItem results carry their data in extras. Only those with a
                            // non-empty string at key 13 are passed to the route callback, using
                            // keys 15 and 16 as coordinates (0.0 when missing) and key 0 as the
                            // name.
                            val type = single.extras.get(13) as? String
                            if ((type ?: "").length > 0) {
                                val callback = panel.searchDelegate
                                if (callback != null) {
                                    val extras = single.extras
                                    callback(
                                        RoutePoint(
                                            (extras.get(15) as? Double) ?: 0.0,
                                            (extras.get(16) as? Double) ?: 0.0,
                                            (extras.get(0) as? CharSequence)?.toString()
                                                ?: UnitFormatter.formatCoordinates((extras.get(15) as? Double) ?: 0.0, (extras.get(16) as? Double) ?: 0.0)
                                        )
                                    )
                                }
                            }
                        }
                    }
                    if (panel.skipNextSearch) {
                        val renderer = fragment.mapViewHelper?.renderer
                        if (!results.isNullOrEmpty() && renderer != null) {
                            // Vector results are inserted as objects and ListItem results as bare
                            // points, so both can be clustered together.
                            val list = GLMapVectorObjectList()
                            for (item in results) {
                                if (item is GLMapVectorObject) {
                                    list.insertObject(list.size(), item)
                                } else if (item is ListItem) {
                                    val size = list.size()
                                    val lat = (item.extras.get(15) as? Double) ?: 0.0
                                    list.addPoint(size, lat, (item.extras.get(16) as? Double) ?: 0.0)
                                }
                            }
                            val mapCenter = renderer.mapCenter
                            // Results are grouped with distance 2500.0. The map then zooms to the
                            // group whose bounding box is closest to the current center, not to
                            // all results.
                            val clusters = list.cluster(2500.0)
                            // Zoom to the cluster of results closest to the map center
                            var minDistance = Double.MAX_VALUE
                            var nearest: GLMapVectorObjectList? = null
                            for (cluster in clusters) {
                                val distance = cluster.bBox.distance(mapCenter)
                                if (distance < minDistance) {
                                    nearest = cluster
                                    minDistance = distance
                                }
                            }
                            if (nearest != null) {
                                val bBox = nearest.bBox
                                // The bounding box is read before dispose so the zoom action below
                                // can still use it.
                                nearest.dispose()
                                val sheet = panel.bottomDrawer
                                if (sheet != null) {
                                    val zoomAction = Runnable { panel.zoomToBBox(bBox) }
                                    // The zoom is queued on the sheet and then posted, so it runs
                                    // only after the requested drawer update has laid out the
                                    // sheet.
                                    sheet.pendingActions.add(Runnable { sheet.post(zoomAction) })
                                    sheet.requestUpdate()
                                }
                            }
                        }
                        // Cleared after one use, so the next refresh of the same search neither
                        // zooms again nor reopens a geo point.
                        panel.skipNextSearch = false
                    }
                } else {
                    panel.bottomDrawer?.requestUpdate()
                }
            }
        }

        // Sync the search result drawables on the map
        val helper = mapViewHelper
        if (helper != null) {
            val results = (searchStateHolder.value as OnlineSearch?)?.results
            // Reconciliation works on two maps. Each drawable still wanted is moved from the old
            // map to a new one, and whatever is left in the old map afterwards is stale and gets
            // removed from the renderer.
            val oldDrawables = helper.searchDrawables
            helper.searchDrawables = LinkedHashMap()
            val renderer = helper.renderer
            if (results != null) {
                val newImages = ArrayList<Pair<GLMapVectorObject, GLMapImage>>(results.size)
                for (item in results) {
                    // Results that are not vector objects, and vector objects of any type other
                    // than 1 or 2, get no drawable.
                    val obj = item as? GLMapVectorObject ?: continue
                    when (obj.type) {
                        1 -> {
                            // A drawable already shown for the same object is reused, so it keeps
                            // its position and icon instead of being recreated.
                            var image = oldDrawables.remove(obj) as? GLMapImage
                            if (image == null) {
                                image = GLMapImage(7)
                                image.setHidden(helper.drawablesHidden)
                                image.setPosition(obj.point())
                                renderer.add(image)
                                // Only newly created images need their icons loaded. Reused ones
                                // already have theirs.
                                newImages.add(obj to image)
                            }
                            helper.searchDrawables[obj] = image
                        }
                        2 -> {
                            var layer = oldDrawables.remove(obj) as? GLMapVectorLayer
                            if (layer == null) {
                                layer = GLMapVectorLayer(4)
                                layer.setHidden(helper.drawablesHidden)
                                layer.setVectorObject(obj, TrackStyles.searchLineStyle, null)
                                renderer.add(layer)
                            }
                            helper.searchDrawables[obj] = layer
                        }
                    }
                }
                if (newImages.isNotEmpty()) {
                    val app = helper.activity.application as GalileoApp
                    // Icons load on the app-wide coroutine scope, so the loading does not depend
                    // on this fragment's lifecycle.
                    app.appScope.launch(block = MarkerIconLoader(newImages, helper, null) as suspend CoroutineScope.() -> Unit)
                }
            }
            // Only drawables for objects no longer in the results are left here. With no results
            // at all, every old drawable is removed.
            for (entry in oldDrawables.entries) {
                renderer.remove(entry.value as GLMapDrawable)
            }
        }
    }

    /**
     * Each registered listener receives the mode, in the order it was added.
     */
    fun notifyListeners(mode: InputMode) {
        for (listener in listeners) listener.onModeChanged(mode)
    }

    /**
     * Three outcomes. A null object, or the object already shown, closes the current page. A
     * non-permissive selection of the same class as the current page updates that page in place.
     * Anything else builds a new page and pushes it. Passing permissive = true always builds a new
     * page, and the new page keeps that flag.
     */
    fun showObjectDetails(selectedObject: SelectedObject?, gravity: Int, permissive: Boolean) {
        if (selectedObject != null && selectedObject != detailsView?.currentObject) {
            val currentDetails = detailsView?.currentDetails
            if (!permissive) {
                // Same kind of object: reuse the current details page
                val selectionClass = currentDetails?.selection?.javaClass
                if (currentDetails != null && selectionClass == selectedObject.javaClass) {
                    currentDetails.update(selectedObject)
                    mapViewHelper?.showSelection(selectedObject)
                    return
                }
            }
            val activity = activity as? MainActivity ?: return
            val details: ListController = when (selectedObject) {
                is BookmarkSelection -> BookmarkInfoSection(activity, this, selectedObject, true)
                is BookmarkListSelection -> {
                    val controller = BookmarkListController(activity, this, selectedObject, true, R.layout.bottom_details)
                    // Swipe and drag handling is attached to the list before the page is pushed.
                    androidx.recyclerview.widget.ItemTouchHelper(SwipeDragCallback(activity, controller)).attachToRecyclerView(controller.recyclerView)
                    controller
                }
                is TrackChartsKey -> TrackDetailAdapter(activity, this, selectedObject, true)
                is FolderSelection -> FolderInfoPresenter(activity, this, selectedObject, true)
                is RelationChartsKey -> RelationDetails(activity, this, selectedObject, true, R.layout.bottom_details)
                is RelationArrayKey -> RelationsListFragment(activity, this, selectedObject, true, R.layout.bottom_details)
                is VectorObjectKey -> VectorDetailsSheet(activity, this, selectedObject)
                is ParamsKey -> RouteSetSheet(activity, this, selectedObject, true, false)
                is SearchKey -> SearchBottomPanel(activity, this)
                is MapSelect -> BottomDetailsSheet(activity, this)
                else -> return
            }
            details.permissive = permissive
            pushDetails(details, gravity, true)
            return
        }
        // No object or the same object: close the current details
        val sheet = detailsView
        sheet?.removeDetails(true, sheet.currentDetails)
    }

    /**
     * Cancels any pending delayed run, then starts an OnlineSearch around the current map center.
     * Nothing happens without a MainActivity, a secondPoint, the enabled flag and a renderer. The
     * result reaches processSelection through searchStateHolder.
     */
    fun startSearch() {
        val activity = activity as? MainActivity ?: return
        (activity.application as GalileoApp).handler.removeCallbacks(clearSearchTask)
        val state = searchState
        val query = state.secondPoint
        if (query != null && state.enabled) {
            val renderer = mapViewHelper?.renderer
            if (renderer != null) {
                val mapCenter = renderer.mapCenter
                val search = OnlineSearch(activity, query, mapCenter, searchState.enabled)
                DetailsBinding.update(searchStateHolder, search)
            }
        }
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        searchState = savedInstanceState?.let {
            // Keeps the default MapSelection when there is no saved state or the key is absent.
            androidx.core.os.BundleCompat.getParcelable(it, "searchState", MapSelection::class.java) as MapSelection?
        } ?: searchState
    }

    final override fun onDestroy() {
        super.onDestroy()
        val sheet = detailsView
        if (sheet != null) {
            // Every page still on the stack has its onDestroy called when the fragment is
            // destroyed.
            for (details in sheet.stack) details.release()
        }
    }

    override fun onPause() {
        super.onPause()
        // The track overlay is not kept across a pause. It is removed and disposed here.
        clearTrackOverlay()
        val callback = pendingCallback
        if (callback != null) {
            callback.onReset()
            pendingCallback = null
        }
    }

    override fun onResume() {
        super.onResume()
        val sheet = detailsView
        if (sheet != null) {
            // Every page on the stack, not just the visible one, is refreshed so data changed
            // while paused shows up.
            for (details in sheet.stack) details.refresh()
        }
    }

    final override fun onSaveInstanceState(outState: Bundle) {
        // Both entries are written on every save. The "searchState" key must match the one
        // onCreate reads.
        outState.putBundle("savedState", state)
        outState.putParcelable("searchState", searchState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity as? MainActivity ?: return

        // The helper is reused when the fragment keeps it across view recreation. Only a newly
        // created helper resets the sheet and is registered as a lifecycle observer, so it is
        // never added twice.
        val helper = mapViewHelper ?: MapViewHelper(activity, lifecycle)
        if (mapViewHelper == null) {
            mapViewHelper = helper
            detailsView = null
            lifecycle.addObserver(helper)
        }

        val mapView = view.findViewById<SurfaceView>(R.id.mapView)
        // The fragment itself is the touch listener, and onTouch forwards events to the gesture
        // detector built below.
        mapView.setOnTouchListener(this)
        helper.renderer.attachToSurfaceView(mapView)

        // The gesture detector is built for each new map view, so it is bound to the current one.
        gesturesDetector = FontsFragment(this, mapView, helper, helper.renderer, (activity.application as GalileoApp).handler)

        // Re-attach the retained details sheet to the new view
        val sheet = detailsView
        if (sheet != null) {
            (sheet.parent as? ViewGroup)?.removeView(sheet)
            // The retained sheet is detached from the old view first, because Android refuses to
            // add a view that still has a parent.
            attachDetailsView(activity, sheet)
        }
    }

    override fun showToolbar(animated: Boolean) {
        val sheet = detailsView
        if (sheet != null) {
            // The top page decides first. If it is not important, the rest of the stack is
            // searched in iteration order for the first page with an opinion. The toolbar is shown
            // only for Visible, and with no sheet it is hidden.
            var importance = sheet.topDetails?.getImportance(animated) ?: VisibilityState.NotImportant
            if (importance == VisibilityState.NotImportant) {
                val iterator = sheet.stack.iterator()
                while (iterator.hasNext()) {
                    importance = iterator.next().getImportance(animated)
                    if (importance != VisibilityState.NotImportant) break
                }
            }
            sheet.fragment.setToolbarVisible(importance == VisibilityState.Visible, animated)
        } else {
            setToolbarVisible(false, animated)
        }
    }

    fun addListener(listener: GestureCallbacks) {
        listeners.add(listener)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mapViewHelper?.updateLayout()
        detailsView?.currentDetails?.onConfigurationChanged()
    }

    final override fun onTouch(view: View, event: MotionEvent): Boolean {
        val detector: GLMapGesturesDetector? = gesturesDetector
        // Without a detector the event is reported as not consumed.
        return detector?.onTouch(view, event) ?: false
    }

    fun attachDetailsView(activity: MainActivity, sheet: SheetLayout) {
        // The root view must be a ViewGroup. The sheet fills it, and on MapFragment it starts
        // below the status bar.
        val group = view as ViewGroup
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        if (this is MapFragment) {
            params.topMargin = activity.statusBarHeight
        }
        group.addView(sheet, params)
    }

    open fun onMapCleared(animate: Boolean) {
        // Clearing the selection on the map is all the base class does. Subclasses can add to it.
        mapViewHelper?.showSelection(null)
    }

    // The names the map helper and the map modes use for the members above.
    fun setInputMode(mode: InputMode) = notifyListeners(mode)
    /**
     * Aliases used by the map helper and the map modes. Each simply forwards to a member of this
     * class.
     */
    val headerView: View? get() = toolbar
    val sheetLayout: SheetLayout? get() = detailsView
    fun updateDetails() = refreshSelection()
    fun clearSelection() = mapViewHelper?.showSelection(null)
    fun addGestureListener(listener: GestureCallbacks) = addListener(listener)
    fun removeGestureListener(listener: GestureCallbacks) = removeListener(listener)
    val drawer: SheetLayout? get() = detailsView

    /** Hook for screens that show their own bar under a details page; the pages' own bar is used otherwise. */
    open fun showCustomBottomBar(activity: MainActivity, selection: SelectedObject?, container: ViewGroup): Boolean = false

    /**
     * Refreshes the toolbar and redraws the current page's object on the map, but only while that
     * page is enabled.
     */
    open fun refreshSelection() {
        showToolbar(true)
        val currentDetails = detailsView?.currentDetails
        if (currentDetails != null && currentDetails.enabled) {
            mapViewHelper?.showSelection(detailsView?.currentObject)
        }
    }

    /**
     * Collects all search result drawables near the point within 30.0 and steps through them on
     * repeated taps. With candidates [A, B, C]: no current selection picks A, B moves to C, and C
     * stays at C because the index stops at the last one.
     */
    fun selectNearestObject(point: MapPoint): Boolean {
        val helper = mapViewHelper ?: return false
        val candidates = ArrayList<GLMapVectorObject>()
        for (entry in helper.searchDrawables.entries) {
            val key = entry.key
            if (key.findNearestPoint(helper.renderer, point, 30.0) != null) {
                candidates.add(key)
            }
        }
        if (candidates.isNotEmpty()) {
            // Step to the next candidate after the currently selected one
            val current = (helper.selectedObject as? VectorObjectKey)?.vectorObject
            var index = if (current != null) candidates.indexOf(current) else -1
            if (index < 0) {
                index = 0
            } else if (index < candidates.size - 1) {
                index++
            }
            // Opens as non-permissive, so an open vector page is updated in place instead of
            // stacked.
            showObjectDetails(VectorObjectKey(candidates[index]), 0, false)
            return true
        }
        return false
    }

    fun clearTrackOverlay() {
        // Does nothing without a renderer or an overlay. Otherwise all four drawables are removed
        // from the renderer before being disposed.
        val renderer = mapViewHelper?.renderer ?: return
        val overlay = trackOverlay ?: return
        overlay.disabled = true
        val startMarker = overlay.startMarker
        renderer.remove(startMarker)
        val labelMarker = overlay.labelMarker
        renderer.remove(labelMarker)
        val endMarker = overlay.endMarker
        renderer.remove(endMarker)
        val line = overlay.line
        renderer.remove(line)
        startMarker.dispose()
        labelMarker.dispose()
        endMarker.dispose()
        line.dispose()
        trackOverlay = null
    }

    /** Returns true when no visible, non-transparent child covers the given screen position. */
    fun isTouchOnEmptySpace(group: ViewGroup, x: Int, y: Int): Boolean {
        // Checks children in order. SurfaceView and TextureView children (the map surface) and
        // invisible children never block. A ViewGroup with no background, or a fully transparent
        // ColorDrawable, blocks only if one of its own children covers the point. For example, a
        // transparent container holding one button blocks only on the button. A group with no
        // children returns true.
        val childCount = group.childCount
        for (i in 0 until childCount) {
            val child = group.getChildAt(i)
            if (child !is SurfaceView && child !is TextureView && child.visibility == View.VISIBLE) {
                child.getLocationOnScreen(screenLocation)
                tempRect.set(
                    screenLocation[0], screenLocation[1],
                    screenLocation[0] + child.width, screenLocation[1] + child.height
                )
                if (tempRect.contains(x, y)) {
                    if (child is ViewGroup) {
                        var background = child.background
                        if (background is ColorDrawable && background.alpha == 0) {
                            background = null
                        }
                        if (background == null && isTouchOnEmptySpace(child, x, y)) {
                            continue
                        }
                    }
                    return false
                }
            }
        }
        return true
    }

    /**
     * The first page on the stack whose canShowIn accepts the object wins. Without a sheet it
     * returns false.
     */
    fun dispatchToStack(activity: MainActivity?, obj: Any, containerView: ViewGroup): Boolean {
        val stack = detailsView?.stack
        if (stack != null) {
            for (details in stack) {
                if (details.canShowIn(activity, obj, containerView)) {
                    return true
                }
            }
        }
        return false
    }

    open fun onActivityBackPressed(activity: MainActivity): Boolean {
        return false
    }

    override val mapView: MapBaseFragment? get() = this

    /** The renderer of this map, for keyboard zoom. */
    val glMapView: GLMapViewRenderer? get() = mapViewHelper?.renderer

    override fun moveFocus(dx: Int, dy: Int) = panMap(dx, dy)

    /**
     * Moves the center by (−dx, −dy) in display coordinates with an animation, then reports
     * keyboard input. For example, dx = 10, dy = 0 moves the center 10 display units toward
     * smaller x.
     */
    fun panMap(dx: Int, dy: Int) {
        val renderer = mapViewHelper?.renderer ?: return
        val point = renderer.convertInternalToDisplay(renderer.mapCenter)
        point.x -= dx.toDouble()
        point.y -= dy.toDouble()
        renderer.animate { renderer.mapCenter = renderer.convertDisplayToInternal(point) }
        notifyListeners(InputMode.Keyboard)
    }

    /**
     * Handles a tap on the map. [flags] selects what may be picked:
     * 1 search results, 2 bookmarks, 4 tracks, 8 map objects and routes.
     */
    fun handleMapTap(flags: Int, gravity: Int, x: Float, y: Float): Boolean {
        // Stages run in a fixed order and the first hit returns true. A stage that finds nothing
        // lets the next enabled stage try. false means nothing was picked.
        val helper = mapViewHelper ?: return false
        val selectedObject = helper.selectedObject
        val renderer = helper.renderer

        // Tap on the selected bookmark closes its details
        if (selectedObject is BookmarkSelection) {
            val bookmarkPoint = renderer.convertInternalToDisplay(selectedObject.bookmark.internalLocation)
            // When readBookmarkStyle returns 0, the hit point is raised by 22.5 × screenScale. The
            // tap must fall within 45 × screenScale of it; at screenScale 2 that is 90, with a
            // raise of 45.
            if (MapPreferences.readBookmarkStyle(renderer.screenScale) == 0) {
                bookmarkPoint.y -= renderer.screenScale * 22.5
            }
            if (Math.hypot(bookmarkPoint.x - x, bookmarkPoint.y - y) < renderer.screenScale * 30.0 * 1.5) {
                // Passing null lets removeDetails close the current page.
                detailsView?.removeDetails(true, null)
                return true
            }
        }

        val point = helper.displayToInternal(x, y)
        if ((flags and 1) != 0 && selectNearestObject(point)) {
            return true
        }

        if ((flags and 2) != 0) {
            val objects = helper.bookmarkLayer()?.objectsNearPoint(renderer, point, 30.0)
            if (objects != null && objects.isNotEmpty()) {
                // A single bookmark is looked up by its "_id" value. If the lookup fails, null is
                // passed, which closes the current page. Several bookmarks open a list page, and
                // objects without a string "_id" are left out.
                if (objects.size == 1) {
                    val uuid = (objects[0] as? GLMapVectorObject)?.valueForKey("_id")?.string
                    val bookmark = ModelBookmark.findByUUID(uuid, DatabaseHelper.getRealm())
                    showObjectDetails(if (bookmark == null) null else BookmarkSelection(bookmark), gravity, false)
                } else {
                    val uuids = ArrayList<String>()
                    for (item in objects) {
                        val uuid = (item as? GLMapVectorObject)?.valueForKey("_id")?.string
                        if (uuid != null) {
                            uuids.add(uuid)
                        }
                    }
                    showObjectDetails(BookmarkListSelection(uuids.toTypedArray()), gravity, false)
                }
                return true
            }
            val selectionMark = helper.selectedBookmarkMark
            if (selectionMark?.findNearestPoint(renderer, point, 30.0) != null) {
                val bookmark = ModelBookmark.findByUUID(helper.selectedBookmarkUuid, DatabaseHelper.getRealm())
                // Permissive, so tapping the selection mark always builds a new page instead of
                // updating the current bookmark page.
                showObjectDetails(if (bookmark == null) null else BookmarkSelection(bookmark), gravity, true)
                return true
            }
        }

        if ((flags and 4) != 0) {
            val mapActivity = helper.activity
            var trackUuid: String? = mapActivity.trackRecorder.currentTrackUuid
            // Leaving this block early keeps trackUuid as it is. Otherwise trackUuid is reassigned
            // at the end of the block.
            run pick@{
                // The track being recorded wins when it is under the tap
                if (trackUuid != null) {
                    val recordingData = mapActivity.trackRecorder.currentTrackData
                    if (recordingData?.findNearestPoint(renderer, point, 30.0) != null) {
                        // The recording track's uuid stays selected when its data lies under the
                        // tap.
                        return@pick
                    }
                }
                var currentTrack = (helper.selectedObject as? TrackChartsKey)?.track
                if (currentTrack != null && !currentTrack.isValid) {
                    currentTrack = null
                }
                // The selected track's date divided by 1000 as an Int. It is compared with the
                // timestamp of each track under the tap.
                val currentDate = if (currentTrack != null) (currentTrack.date / 1000).toInt() else 0
                if (currentTrack != null) {
                    val app = mapActivity.application as GalileoApp
                    val data = app.trackCacheController.getTrackData(mapActivity, currentTrack)
                    // A selected track that is not under this tap no longer counts, so the newest
                    // track under the tap is chosen.
                    if (data?.findNearestPoint(renderer, point, 30.0) == null) {
                        currentTrack = null
                    }
                }
                // Cycle through overlapping tracks by their timestamps
                var passedCurrent = false
                var newest: TrackRenderInfo? = null
                var previous: TrackRenderInfo? = null
                // Scans every track under the tap. It keeps the newest, and, relative to the
                // selected track, the latest one that is older. A track with the same timestamp
                // seen after the selected one is taken at once. Example: tracks at 100, 200 and
                // 300 with 300 selected pick 200, then 100, and with 100 selected (nothing older)
                // 100 stays.
                for (info in helper.trackInfos) {
                    val trackData = info.trackData
                    if (trackData == null || trackData.findNearestPoint(renderer, point, 30.0) == null) {
                        continue
                    }
                    if (newest == null || info.timestamp > newest.timestamp) {
                        newest = info
                    }
                    if (currentTrack != null) {
                        val timestamp = info.timestamp
                        if (timestamp < currentDate && (previous == null || timestamp > previous.timestamp)) {
                            previous = info
                        }
                        if (passedCurrent && timestamp == currentDate) {
                            trackUuid = info.uuid
                            return@pick
                        }
                        if (info.uuid == currentTrack.uuid) {
                            passedCurrent = true
                        }
                    }
                }
                trackUuid = if (currentTrack != null) previous?.uuid ?: currentTrack.uuid else newest?.uuid
            }
            val track = ModelTrack.findByUUID(trackUuid, DatabaseHelper.getRealm())
            val activity = activity as? MainActivity
            if (track != null && activity != null) {
                val app = activity.application as GalileoApp
                // Details load on the app's background scope. A tap that finds a track returns
                // true before the map-object stages run.
                app.backgroundScope.launch { loadTrackDetails(this@MapBaseFragment, activity, track, gravity) }
                return true
            }
        }

        if ((flags and 8) != 0) {
            val overlays = renderer.overlays
            if (overlays != null) {
                var vectorObject = (selectedObject as? VectorObjectKey)?.vectorObject
                val iterator = overlays.iterator()
                var found: GLMapVectorObject? = null
                // Tries each VectorTileSource overlay in turn. A match whose draw attributes fail
                // to update is dropped and the next overlay is tried. found is null once every
                // overlay has been tried.
                while (true) {
                    if (!iterator.hasNext()) {
                        found = null
                        break
                    }
                    val tileSource = iterator.next() as? VectorTileSource ?: continue
                    val objects = tileSource.objects ?: continue
                    // Search backwards from the current object so repeated taps move on
                    var index = objects.indexOf(vectorObject)
                    if (index < 0L) {
                        // When the current object is not in this source, the search starts from
                        // the end of the list.
                        index = objects.size()
                    }
                    found = objects.findNearPoint(index - 1L, -1L, renderer, point, 30.0)
                    if (found != null && found.updateDrawAttributes(renderer, tileSource.style)) {
                        break
                    }
                }
                // A tile match replaces the selection. An object that came from the map search
                // (tagged "mapObject") is replaced even by null, so the map search below gets to
                // run. Otherwise the current tile object is shown again.
                if (found != null || vectorObject?.valueForKey("mapObject") != null) {
                    vectorObject = found
                }
                if (vectorObject != null) {
                    showObjectDetails(VectorObjectKey(vectorObject), gravity, false)
                    return true
                }
            }

            val mapObject = GLSearch.MapObjectNearPoint(renderer, point, 30.0)
            if (mapObject != null && mapObject.updateDrawAttributes(renderer)) {
                // The tag lets the tile overlay step above tell this object apart on the next tap.
                mapObject.setValueForKey("mapObject", "1")
                showObjectDetails(VectorObjectKey(mapObject), gravity, false)
                return true
            }

            // Route relations depend on the current map style
            val styleId = MapPreferences.mapStyle().id
            // Needs MapLayerRegistry.instance to be set. Only the hiking and cycling sources
            // search for relations, and any other style skips this stage.
            val filters: Array<GLSearchFilter> = if (styleId == StyleCatalog.current!!.hiking.id) {
                arrayOf(
                    GLSearchFilter.createWithQueryAndTag("foot", "route"),
                    GLSearchFilter.createWithQueryAndTag("hiking", "route")
                )
            } else if (styleId == StyleCatalog.current!!.cycling.id) {
                arrayOf(GLSearchFilter.createWithQueryAndTag("bicycle", "route"))
            } else {
                emptyArray()
            }
            if (filters.isNotEmpty()) {
                val relations = GLSearch.RelationsNearPoint(renderer, point, 30.0, filters)
                if (relations != null && relations.isNotEmpty()) {
                    // One relation loads its details in the background. Several relations open a
                    // list page.
                    if (relations.size == 1) {
                        val relation = relations.firstOrNull()
                        val activity = activity as? MainActivity
                        if (relation != null && activity != null) {
                            val app = activity.application as GalileoApp
                            app.backgroundScope.launch { loadRelationDetails(this@MapBaseFragment, activity, relation, gravity) }
                            return true
                        }
                    } else {
                        showObjectDetails(RelationArrayKey(relations), gravity, false)
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Creates the sheet and attaches it on the first push. Without a MainActivity nothing is
     * pushed.
     */
    fun pushDetails(details: ListController, gravity: Int, animated: Boolean) {
        var sheet = detailsView
        if (sheet == null) {
            val activity = activity as? MainActivity
            if (activity != null) {
                sheet = SheetLayout(activity, this)
                attachDetailsView(activity, sheet)
                detailsView = sheet
            }
        }
        sheet?.pushDetails(details, gravity, animated)
    }
}

// The names this screen uses for the settings, the place names and the map styles.
private fun MapPreferences.searchLanguages() = localeSettings()
/**
 * Extension aliases that map this screen's names onto the settings and the place name lookup.
 */
private fun MapPreferences.mapStyle() = mapSource
private fun MapPreferences.readBookmarkStyle(scale: Float) = markerScale(scale)
private fun AddressLookup.find(point: MapGeoPoint, settings: globus.glmap.GLMapLocaleSettings) = lookup(point, settings)

/** The map sources that select the relation search: the outdoor hiking and cycling layers. */
private object StyleCatalog {
    // Read for each relation search. It is not cached here, so it reflects the current registry
    // instance.
    val current: MapLayerRegistry? get() = MapLayerRegistry.instance
}
private val MapLayerRegistry.hiking get() = outdoorHikeLayer
private val MapLayerRegistry.cycling get() = outdoorBikeLayer

/** A route point named [name] at index 0, not the current location. */
private fun RoutePoint(lat: Double, lon: Double, name: String) = RoutePoint(lat, lon, name, 0, false)

// The activity's recording state, as this screen names it.
private val MainActivity.trackRecorder get() = mainController
/**
 * Aliases for the location service connection and map source members used by the track and style
 * checks above.
 */
private val com.garvobex.galileo.utils.LocationServiceConnection.currentTrackUuid: String? get() = trackUuid
private val com.garvobex.galileo.utils.LocationServiceConnection.currentTrackData get() = trackData
private val com.garvobex.galileo.data.MapSource.id: String get() = name
private val SheetLayout.topDetails get() = currentDetails
/** The details pages still on the stack when the screen is destroyed get their onDestroy. */
private fun ListController.release() = onDestroy()
