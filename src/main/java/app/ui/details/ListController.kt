package app.ui.details

import actionsheet.SheetLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.actions.ActionLambda
import app.boarding.MapBaseFragment
import app.map2.SelectedObject
import app.ui.CellAdapter
import app.ui.ListDividerDecoration as SeparatorDecoration
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.utils.LinearLayoutManagerTracking
import com.garvobex.galileo.utils.MapViewHelper

/**
 * The layout passed as layoutId must contain R.id.recyclerView, otherwise the cast in the
 * constructor fails.
 */
abstract class ListController {
    @JvmField val fragment: MapBaseFragment
    val selectable: Boolean
    @JvmField val container: ViewGroup
    val recyclerView: RecyclerView
    @JvmField var selection: SelectedObject
    /**
     * Int.MAX_VALUE means itemLimit imposes no limit unless overridden.
     */
    val maxItems: Int = Int.MAX_VALUE
    var visible: Boolean = true
    val swipeThreshold: Float = 0.5f
    val swipeable: Boolean = true
    /**
     * -1 means no position has been assigned.
     */
    var position: Int = -1
    var enabled: Boolean = true
    @JvmField var bottomDrawer: SheetLayout? = null
    @JvmField var adapter: CellAdapter

    open val actionIcon: Int?
        get() = null

    open val secondaryIcon: Int?
        get() = null

    open val padding: Int
        get() = 0

    open fun isSwipeEnabled(): Boolean {
        return swipeable
    }

    constructor(activity: MainActivity, mapBaseFragment: MapBaseFragment, selectedObject: SelectedObject, selectable: Boolean, layoutId: Int) {
        this.fragment = mapBaseFragment
        this.selection = selectedObject
        this.selectable = selectable
        // Inflated with no parent, so the root's layout_ attributes take effect only once it is
        // added to a container.
        this.container = LayoutInflater.from(activity).inflate(layoutId, null as ViewGroup?, false) as ViewGroup
        this.recyclerView = this.container.findViewById<View>(R.id.recyclerView) as RecyclerView
        this.recyclerView.setLayoutManager(LinearLayoutManagerTracking(1))
        this.recyclerView.addItemDecoration(SeparatorDecoration(activity))
        // Empty placeholder, not attached to recyclerView; loadContent or applyAdapter installs
        // the real one.
        this.adapter = CellAdapter(mapBaseFragment, null, ArrayList())
    }

    /** Set by showObjectDetails: the sheet may open over one of its own kind. */
    var permissive: Boolean = false
    /** False for a root sheet that goBack must not remove (MapDetailsFragment). */
    var isRemovable: Boolean = true
    var isAlive: Boolean = true
    /** The view types this sheet's list builds itself, and whether its rows need rebuilding. */
    val listSettings = ListSettings()

    class ListSettings {
        val viewTypes = HashSet<Int>()
        var needsRefresh = false
        fun addViewType(layoutId: Int) { viewTypes.add(layoutId) }
    }

    val mapBase: MapBaseFragment
        get() = fragment

    fun setAdapter(cellAdapter: CellAdapter) = applyAdapter(cellAdapter)

    fun update(selectedObject: SelectedObject) = changeSelection(selectedObject)

    /** Moves the map to show the box (MapBaseFragment's search results). */
    fun zoomToBBox(bbox: globus.glmap.GLMapBBox) {
        fragment.mapViewHelper?.zoomToBBox(bbox, fragment, true)
    }

    /** The screen came back: the rows are loaded again, then the sheet's own hook for it (onStart) runs. */
    open fun refresh() {
        loadContent()
        onStart()
    }

    /** The configuration (e.g. the orientation) changed; sheets that lay out by size override this. */
    open fun onConfigurationChanged() {}

    fun updateSelection(selectedObject: SelectedObject) = changeSelection(selectedObject)

    fun applyAdapter(cellAdapter: CellAdapter) {
        this.adapter = cellAdapter
        this.recyclerView.setAdapter(cellAdapter)
    }

    open fun removeBottomBar() {
        val bottomBar = this.container.findViewById<View>(R.id.bottomBar)
        bottomBar?.let {
            this.container.removeView(it)
        }
    }

    open fun loadContent() {
        removeBottomBar()
    }

    open fun getImportance(animated: Boolean): VisibilityState {
        return VisibilityState.NotImportant
    }

    open fun onStart() {}

    open fun onStop() {}

    open fun attachBottomDrawer(sheetLayout: SheetLayout) {
        this.bottomDrawer = sheetLayout
        // The drawer is stored before loadContent, so subclasses may use bottomDrawer while
        // loading.
        loadContent()
        // The sheet gets the map of the fragment it is shown on (the main map included).
        fragment.mapViewHelper?.let { attachMap(it) }
    }

    open fun attachMap(mapViewHelper: MapViewHelper) {}

    open fun canShowIn(mainActivity: MainActivity?, selectedObject: Any, containerView: ViewGroup): Boolean {
        return false
    }

    open fun onDataUpdated(type: Int, obj: Any?) {}

    open fun onDestroy() {}

    open fun onSlide(offset: Float, fraction: Float) {}

    /**
     * Stops first so the old selection is released (BookmarkListController drops its results
     * listener there), then reloads and queues a relayout of the drawer.
     */
    fun changeSelection(selectedObject: SelectedObject) {
        onStop()
        this.selection = selectedObject
        loadContent()
        val drawer = this.bottomDrawer
        if (drawer != null) {
            drawer.pendingLayouts.add(ActionLambda(drawer, 14, null))
            drawer.requestRelayout()
        }
        if (this.fragment.detailsView?.currentDetails === this) {
            getImportance(false)
        }
    }

    open fun onBottomDrawerAttached(drawer: SheetLayout) {
    }

    open fun onPause() {}

    open fun itemLimit(): Int {
        return maxItems
    }
}
