/*
 * Shows the downloadable maps as a searchable, sortable list, either the top-level maps or the
 * children of one map given in the arguments, with per-map size and progress stats and a single
 * bulk action row. loadItems fetches and sorts the maps into the cached items list. buildItemList
 * then filters that cache by searchQuery, puts the bulk row first, expands the selected map into
 * per-data-type rows and appends a footer. Download callbacks arrive through onResult, which
 * recomputes the stats of the affected rows via updateMapItem and reconciles the bulk row with the
 * adapter. The companion functions walk the map tree recursively, both to match queries and to sum
 * each row's stats into its extras.
 */
package app.settings

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import actionsheet.SheetButton
import app.actions.BaseActivity
import app.actions.CallbackDispatcher
import app.actions.SingletonLambda
import app.actions.TrackResultListener
import app.boarding.BaseSelectionFragment
import com.garvobex.galileo.databinding.FragmentDownloadMapsBinding
import app.utils.DialogUtils
import app.map.Settings as AppSettings
import app.map.MapDownloadConnection
import app.map.UnitFormatter
import app.ui.ItemViewHolder
import app.ui.ListItem
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.viewholders.RecyclerViewCell
import com.google.android.material.tabs.TabLayout
import globus.glmap.GLMapInfo
import globus.glmap.GLMapManager
import globus.glsearch.GLSearch

@SuppressLint("WrongConstant")
class DownloadMapsFragment : BaseSelectionFragment(R.layout.fragment_download_maps, true),
    SearchView.OnQueryTextListener {

    /**
     * Map whose children are listed; null lists the top-level maps from GLMapManager. It also
     * gates the download-all bulk action, which is only considered while this is non-null.
     */
    var rootMap: GLMapInfo? = null
    var views: FragmentDownloadMapsBinding? = null
    /**
     * Top-level rows in final sort order, each holding its GLMapInfo under extras key 18;
     * buildItemList and buildBulkAction read only this cache, not GLMapManager.
     */
    @JvmField
    var items: List<ListItem> = emptyList()
    /**
     * Filter applied by buildItemList; changing it through onQueryTextChange refilters the cached
     * items without reloading or resorting them.
     */
    var searchQuery: String = ""
    /**
     * Id of the map expanded into detail rows. It stays null until buildItemList picks one, and
     * once set no other map is expanded automatically, even when a search hides this one.
     */
    var selectedMapId: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // With arguments, the list is rooted at the map with id map_id and the map list is
        // refreshed only when updateMaps is set; without arguments it is always refreshed.
        arguments?.let {
            rootMap = GLMapManager.GetMapWithID(it.getLong("map_id"))
            searchQuery = it.getString("search_request") ?: ""
            if (it.getBoolean("updateMaps", false)) {
                GLMapManager.UpdateMapList(CallbackDispatcher(this, 9, 3))
            }
        } ?: run {
            GLMapManager.UpdateMapList(CallbackDispatcher(this, 9, null))
        }
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
        view?.invalidate()
        showToolbar(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = getActivity() as MainActivity? ?: return
        views = FragmentDownloadMapsBinding.bind(view)
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // request; the result is passed to a no-op.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.requestPermissionsWithCallback(arrayOf("android.permission.POST_NOTIFICATIONS"), 3002, SingletonLambda.NO_OP as (Boolean) -> Unit)
        }

        val settings = AppSettings
        val mapSort = settings.mapDownloadSortTypeSetting
        val tabs = view.findViewById<TabLayout>(R.id.dl_maps_sort_tabs)
        // The tab matching the stored sort setting is added as selected: 0 is distance order and 1
        // alphabetical, the same values loadItems switches on.
        tabs.addTab(tabs.newTab().apply { setText(activity.getString(R.string.title_sort_distance)) }, mapSort == 0)
        tabs.addTab(tabs.newTab().apply { setText(activity.getString(R.string.title_sort_alpha)) }, mapSort == 1)
        tabs.addOnTabSelectedListener(TabSelectionListener(this))
        adapter.paddingEnabled = false
    }

    override fun showToolbar(show: Boolean) {
        super.showToolbar(show)
        // At the top level, with rootMap null, the generic download title is shown instead of a
        // map name.
        val name = rootMap?.getLocalizedName(AppSettings.localeSettings2)
            ?: (getActivity() as? MainActivity)?.getString(R.string.title_download_maps)
        toolbar?.setTitleText(name)
    }

    override fun loadItems(activity: BaseActivity): ArrayList<ListItem> {
        if (activity !is MainActivity) return arrayListOf()
        // The maps are sorted in place in this list before rows are built from it.
        val maps = rootMap?.getMaps() ?: GLMapManager.GetMaps()
        val settings = AppSettings
        when (settings.mapDownloadSortTypeSetting) {
            // Distance order relative to the stored map center.
            0 -> GLMapManager.SortMaps(maps, settings.mapCenter2)
            1 -> {
                // The collator must outlive the comparator's use, so it is destroyed only after
                // sortWith has returned.
                val template = GLSearch.CreateCollator()
                val comparator = LocalizedNameComparator(template, settings.localeSettings2)
                maps.sortWith(FunctionComparator(comparator, 1))
                GLSearch.DestroyCollator(template)
            }
        }
        val downloader = activity.downloadConnection
        var list = ArrayList<ListItem>(maps.size)
        maps.forEach {
            // Every top-level row gets layout 7 here. 7 is 1 or 2 or 4, so computeItemStats
            // gathers state for all three data types.
            list.add(createMapItem(7, downloader, it))
        }
        items = list
        // The final order comes from SortComparator. sortedWith is stable, so the distance
        // or name sort above only decides the order of items this comparator treats as equal.
        items = list.sortedWith(FunctionComparator(SortComparator(this, 0), 0))
        val result = buildItemList(activity)
        return result
    }

    private fun buildItemList(activity: MainActivity): ArrayList<ListItem> {
        val list = ArrayList<ListItem>()
        buildBulkAction(activity)?.let { list.add(it) }
        // Either 0 or 1, depending on whether a bulk row was added; used below to recognise the
        // first map row.
        val headerCount = list.size
        // An empty cache shows the connection hint and returns without a footer.
        if (items.isEmpty()) {
            views?.connectionHint?.visibility = View.VISIBLE
            return list
        }
        items.forEach { item ->
            val info = item.extras.get(18) as? GLMapInfo ?: return@forEach
            // Rows are dropped when neither their own name nor a descendant's name contains the
            // query.
            if (!matchesQuery(info, searchQuery)) return@forEach
            list.add(item)
            val mapId = info.getMapID()
            // Expand the selected map, or the first single map when nothing is selected yet
            if (mapId == selectedMapId || (selectedMapId == null && !info.isCollection() && list.size == headerCount + 1)) {
                // Example: with a bulk row headerCount is 1, so only the first visible map row
                // makes list.size 2. If that row is a collection, nothing is expanded in this
                // pass.
                selectedMapId = info.getMapID()
                // Detail rows follow the map's own row: layout 1 always, while 2 and 4 are added
                // only when the server has data of that type.
                list.add(createMapItem(1, activity.downloadConnection, info))
                if (info.getSizeOnServer(2) > 0) {
                    list.add(createMapItem(2, activity.downloadConnection, info))
                }
                if (info.getSizeOnServer(4) > 0) {
                    list.add(createMapItem(4, activity.downloadConnection, info))
                }
            }
        }
        // The footer always closes a non-empty list; it is added even when the search filters out
        // every row.
        list.add(DialogUtils.createFooterItem())
        views?.connectionHint?.visibility = View.GONE

        return list
    }

    private fun buildBulkAction(activity: MainActivity): ListItem? {
        val downloader = activity.downloadConnection
        // Bit set of actions found across the maps: 1 update, 2 resume, 4 download, 8 pause.
        var actions = 0x0
        val updateMask = 0x1
        val resumeMask = 0x1 shl 1
        val downloadMask = 0x1 shl 2
        val pauseMask = 0x1 shl 3
        // The run block lets the scan stop early with return@run once all four bits are set, that
        // is at value 15.
        run {
            items.forEach { item ->
                val info = item.extras.get(18) as? GLMapInfo ?: return@forEach
                val maps = info.getMaps()
                // A single map is checked directly, while a collection is checked through its
                // direct children only.
                if (maps == null || maps.size == 0) {
                    if (actions and updateMask == 0 && downloader.isMapAvailable(info, 3)) actions = actions or updateMask
                    if (actions and resumeMask == 0 && downloader.isMapAvailable(info, 4)) actions = actions or resumeMask
                    if (actions and pauseMask == 0 && downloader.isMapAvailable(info, 5)) actions = actions or pauseMask
                    if (rootMap != null && actions and downloadMask == 0 && !downloader.isMapAvailable(info, 2)) actions = actions or downloadMask
                    if (actions == updateMask or resumeMask or downloadMask or pauseMask) return@run
                    return@forEach
                }
                maps.forEach { item ->
                    if (actions and updateMask == 0 && downloader.isMapAvailable(item, 3)) actions = actions or updateMask
                    if (actions and resumeMask == 0 && downloader.isMapAvailable(item, 4)) actions = actions or resumeMask
                    if (actions and pauseMask == 0 && downloader.isMapAvailable(item, 5)) actions = actions or pauseMask
                    if (rootMap != null && actions and downloadMask == 0 && !downloader.isMapAvailable(item, 2)) actions = actions or downloadMask
                    if (actions == updateMask or resumeMask or downloadMask or pauseMask) return@run
                }
            }
        }
        // Only one bulk row is built, with priority pause, resume, update, download. Example:
        // actions 6 (resume and download) gives resume all; 0 gives no row.
        val action = when {
            actions and pauseMask != 0 -> ListItem(8, activity.getString(R.string.pause_all)).apply {
                extras.put(1, R.color.accent_color)
                // Each listener gets the fragment, the connection and an index from 0 to 3
                // matching the row's action.
                extras.put(19, TrackActionClickListener(this@DownloadMapsFragment, downloader, 0))
            }
            actions and resumeMask != 0 -> ListItem(8, activity.getString(R.string.resume_all)).apply {
                extras.put(1, R.color.accent_color)
                extras.put(19, TrackActionClickListener(this@DownloadMapsFragment, downloader, 1))
            }
            actions and updateMask != 0 -> ListItem(8, activity.getString(R.string.update_all)).apply {
                extras.put(1, R.color.accent_color)
                extras.put(19, TrackActionClickListener(this@DownloadMapsFragment, downloader, 2))
            }
            actions and downloadMask != 0 -> ListItem(8, activity.getString(R.string.download_all)).apply {
                extras.put(1, R.color.accent_color)
                extras.put(19, TrackActionClickListener(this@DownloadMapsFragment, downloader, 3))
            }
            else -> null
        }
        return action
    }

    override fun createViewHolder(layoutId: Int, inflater: LayoutInflater, parent: RecyclerView): ItemViewHolder? {
        return when (layoutId) {
            // Only map and detail rows get MapDownloadViewHolder; other layouts, such as the bulk
            // row, get null here.
            1, 2, 4, 7 -> MapDownloadViewHolder(this, RecyclerViewCell(parent.context))
            else -> null
        }
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        val activity = getActivity() as? MainActivity ?: return false
        val view = view ?: return false
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is hidden only while it is accepting text.
        if (manager.isAcceptingText) {
            manager.hideSoftInputFromWindow(view.windowToken, 0)
        }
        // Returning false leaves the SearchView's default submit handling in place.
        return false
    }

    override fun onQueryTextChange(newText: String): Boolean {
        val activity = getActivity() as? MainActivity ?: return false
        searchQuery = newText
        // Rebuilds from the cached items; loadItems does not run again.
        adapter.setItems(buildItemList(activity))
        return false
    }

    override fun onResult(requestCode: Int, obj: Any?) {
        val activity = getActivity() as MainActivity? ?: return
        when (requestCode) {
            // Code 12 only refreshes the rows for this id; 13 and 14 also refresh the toolbar, the
            // selection UI and the bulk row.
            12 -> (obj as? Long)?.let { id -> updateMapItem(id) }
            13, 14 -> (obj as? Long)?.let { id ->
                updateMapItem(id)
                showToolbar(true)
                updateSelectionUi(activity)
                val bulkAction = buildBulkAction(activity)
                // The old bulk row is found by its layout 8; buildItemList places it first when
                // present, which is why a new one is inserted at 0.
                val bulkActionIdx = adapter.indexOfLayout(8)
                val oldBulk = adapter.getItem(bulkActionIdx)
                // Equal rows, including both null, need no change. Otherwise the row is replaced
                // in place, inserted when it appears, or removed when it disappears.
                if (bulkAction == oldBulk) {
                    return
                } else if (oldBulk != null && bulkAction != null) {
                    adapter.items.set(bulkActionIdx, bulkAction)
                    adapter.notifyItemChanged(bulkActionIdx)
                } else if (oldBulk == null && bulkAction != null) {
                    adapter.insertItem(0, bulkAction)
                } else {
                    adapter.removeItem(bulkActionIdx)
                }
            }
        }
    }

    override fun isSelectable(item: ListItem): Boolean {
        val info = item.extras.get(18) as? GLMapInfo ?: return false
        // The world map is never selectable; other rows are selectable only when they have stored
        // data.
        if (info.getMapID() == GLMapInfo.WorldMapID) return false
        return hasStoredData(item)
    }

    override fun canDelete(item: ListItem): Boolean {
        val info = item.extras.get(18) as? GLMapInfo ?: return false
        val activity = getActivity() as MainActivity? ?: return false
        val downloader = activity.downloadConnection
        // Asks the connection for a download of this map, with the row's layout as type, and
        // always reports the row as not deletable.
        downloader.requestDownload(info, item.layoutId)
        return false
    }

    override fun deleteSelected() {
        val activity = getActivity() as? MainActivity ?: return
        // Records which data types were already counted for each map, so a map reached both
        // through a collection row and through its own row is summed only once per type.
        var map = LinkedHashMap<GLMapInfo, Int>()
        var mapsSize: Long = 0
        var naviSize: Long = 0
        var elevSize: Long = 0
        val TYPE_MAPS = 0x1
        val TYPE_NAVI = 0x1 shl 1
        val TYPE_ELEV = 0x1 shl 2
        // Example: a selected layout-7 collection row sets bits 1, 2 and 4 for every child and
        // adds each child's disk plus temp size to all three totals. A selected layout-1 row for
        // one of those children then adds nothing.
        selectedItems.forEach { item ->
            val info = (item as ListItem).extras.get(18) as? GLMapInfo ?: return@forEach
            val maps = info.getMaps()
            val type = item.layoutId
            if (maps == null || maps.size == 0) {
                run {
                    var flags = map.get(info) ?: 0
                    if (type and TYPE_MAPS != 0 && flags and TYPE_MAPS == 0) {
                        flags = flags or TYPE_MAPS
                        mapsSize += info.getSizeOnDisk(1) + info.getTempSize(1)
                    }
                    if (type and TYPE_NAVI != 0 && flags and TYPE_NAVI == 0) {
                        flags = flags or TYPE_NAVI
                        naviSize += info.getSizeOnDisk(2) + info.getTempSize(2)
                    }
                    if (type and TYPE_ELEV != 0 && flags and TYPE_ELEV == 0) {
                        flags = flags or TYPE_ELEV
                        elevSize += info.getSizeOnDisk(4) + info.getTempSize(4)
                    }
                    map.put(info, flags)
                }
            } else {
                maps.forEach {
                    var stateFlags = map.get(it) ?: 0
                    if (type and TYPE_MAPS != 0 && stateFlags and TYPE_MAPS == 0) {
                        stateFlags = stateFlags or TYPE_MAPS
                        mapsSize += it.getSizeOnDisk(1) + it.getTempSize(1)
                    }
                    if (type and TYPE_NAVI != 0 && stateFlags and TYPE_NAVI == 0) {
                        stateFlags = stateFlags or TYPE_NAVI
                        naviSize += it.getSizeOnDisk(2) + it.getTempSize(2)
                    }
                    if (type and TYPE_ELEV != 0 && stateFlags and TYPE_ELEV == 0) {
                        stateFlags = stateFlags or TYPE_ELEV
                        elevSize += it.getSizeOnDisk(4) + it.getTempSize(4)
                    }
                    map.put(it, stateFlags)
                }
            }
        }
        val totalSize = mapsSize + naviSize + elevSize
        // With no stored bytes in the selection, no sheet is shown.
        if (totalSize == 0L) return
        val buttons = arrayListOf<SheetButton>()
        if (mapsSize > 0) buttons.add(SheetButton("${activity.getText(R.string.delete_map_data)} (${UnitFormatter.formatFileSize(mapsSize)})", true, 1))
        if (naviSize > 0) buttons.add(SheetButton("${activity.getText(R.string.delete_navigation_data)} (${UnitFormatter.formatFileSize(naviSize)})", true, 2))
        if (elevSize > 0) buttons.add(SheetButton("${activity.getText(R.string.delete_elevation_data)} (${UnitFormatter.formatFileSize(elevSize)})", true, 4))
        // The combined button, with value 7, appears only when at least two data types have bytes
        // to delete.
        if (buttons.size > 1) buttons.add(SheetButton("${activity.getText(R.string.delete_all_data)} (${UnitFormatter.formatFileSize(totalSize)})", true, 7))

        // The value of the chosen button comes back through TrackResultListener.
        DialogUtils.showActionSheet(activity, "DeleteConfirm", null, null, buttons, TrackResultListener(this, activity, 3))
    }

    fun hasStoredData(item: ListItem): Boolean {
        // Stored data means a nonzero summed disk size at key 13 or a nonzero summed start value
        // at key 15.
        return (item.extras.get(13) as? Long ?: 0L) != 0L
                || (item.extras.get(15) as? Long ?: 0L) != 0L
    }

    private fun updateMapItem(mapOrGroupId: Long) {
        val activity = getActivity() as? MainActivity ?: return
        val downloader = activity.downloadConnection
        // A row is recomputed when its map has this id or haveChild reports it, so a collection
        // row follows a child's change. Only a holder currently bound at that position is rebound.
        adapter.items.forEachIndexed { index, item ->
            val info = item.extras.get(18) as? GLMapInfo ?: return@forEachIndexed
            if (info.getMapID() == mapOrGroupId || info.haveChild(mapOrGroupId)) {
                resetItemStats(item, info, downloader)
                (recyclerView.findViewHolderForAdapterPosition(index) as? MapDownloadViewHolder)?.bind(item)
            }
        }
    }

    companion object {
        const val INITIAL_FLAGS = 0

        @JvmStatic
        fun matchesQuery(info: GLMapInfo, query: String?): Boolean {
            // A null query matches everything. Names match case-insensitively as substrings, and a
            // collection matches when any descendant does.
            if (query == null) return true
            val name = info.getLocalizedName(AppSettings.localeSettings2)
            if (name.contains(query, true)) return true
            info.getMaps()?.forEach { child -> if (matchesQuery(child, query)) return true }
            return false
        }

        @JvmStatic
        fun createMapItem(type: Int, downloader: MapDownloadConnection, map: GLMapInfo): ListItem {
            // Collections always get layout 7, whatever type was asked for.
            val item = ListItem(if (map.isCollection()) 7 else type, null, null, null, map)
            resetItemStats(item, map, downloader)
            return item
        }

        // Extras 13..16 hold summed sizes and values of the map and its children, 17 the count of maps with data
        @JvmStatic
        fun resetItemStats(item: ListItem, map: GLMapInfo, downloader: MapDownloadConnection) {
            item.extras.apply {
                // Counters are zeroed first because computeItemStats only adds to them; without
                // this reset each call would add to the previous totals.
                put(17, 0)
                put(13, 0L)
                put(14, 0L)
                put(15, 0L)
                put(16, 0.0f)
            }
            computeItemStats(item, map, downloader)
        }

        @JvmStatic
        fun computeItemStats(item: ListItem, map: GLMapInfo, downloader: MapDownloadConnection) {
            val type = item.layoutId
            // The row's layoutId doubles as the data type for disk and temp size. Each recursive
            // call adds a child's sizes to the same row's extras.
            val sizeOnDisk = map.getSizeOnDisk(type) + map.getTempSize(type)
            var hasData = false
            item.extras.apply {
                val currentSize = get(13) as? Long ?: 0L
                put(13, currentSize + sizeOnDisk)
            }
            // Layout 7 gathers download state for types 1, 2 and 4, while any other layout gathers
            // only its own type.
            if (type == 7) {
                hasData = hasData or accumulateSize(item, map, downloader, 1)
                hasData = hasData or accumulateSize(item, map, downloader, 2)
                hasData = hasData or accumulateSize(item, map, downloader, 4)
            } else {
                hasData = accumulateSize(item, map, downloader, type)
            }
            // Key 17 grows by one for each map in the subtree that has a state entry or a positive
            // size. Example: a collection without data of its own, whose three children include
            // two with data, ends at 2.
            if (hasData || sizeOnDisk > 0) item.extras.apply {
                val currentCount = get(17) as? Int ?: 0
                put(17, currentCount + 1)
            }
            map.getMaps()?.forEach {
                computeItemStats(item, it, downloader)
            }
        }

        @JvmStatic
        fun accumulateSize(item: ListItem, map: GLMapInfo, downloader: MapDownloadConnection, type: Int): Boolean {
            // Types 1, 2 and 4 select the first, second and third part of the state; any other
            // type uses the state value itself.
            val state = downloader.findMapState(map)
            val range = when (type) {
                1 -> state?.first
                2 -> state?.second
                4 -> state?.third
                else -> state
            }
            range?.let {
                item.extras.apply {
                    val startSize = get(15) as? Long ?: 0L
                    put(15, startSize + range.startTime)
                    val endSize = get(14) as? Long ?: 0L
                    put(14, endSize + range.endTime)
                    // Infinite or NaN scales are left out, so one such value cannot turn the sum
                    // at key 16 into NaN or infinity.
                    if (!range.scale.isInfinite() && !range.scale.isNaN()) {
                        val scaleSum = get(16) as? Float ?: 0.0f
                        put(16, scaleSum + range.scale)
                    }
                }
                // True whenever the connection has a state for this map and type, which counts the
                // map toward key 17 even when its sizes are zero.
                return true
            }
            return false
        }
    }
}
