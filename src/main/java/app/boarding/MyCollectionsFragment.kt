package app.boarding

import android.os.Bundle
import android.view.View
import android.widget.SearchView
import actionsheet.SheetButton
import androidx.fragment.app.FragmentResultListener
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.DatabaseHelper
import app.map.ShareHelper
import app.sort.SortableItem
import app.ui.details.SwipeDragCallback
import app.utils.DialogUtils
import bindings.CollectionsBinding
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.models.ModelFolder
import com.garvobex.galileo.models.ModelTrack
import io.realm.RealmResults

/**
 * The collections screen: the bookmarks, tracks and folders of one folder (argument "folderUUID",
 * none for the top level) under a breadcrumb of its parent folders, with a search over the folder
 * tree. Mode 1 browses (a tap opens a folder or an item's details), mode 0 selects rows for the
 * move, share and delete buttons; a long press switches to mode 0. Rows swipe left to delete and
 * right to build a route. The toolbar's menu button picks the sort order.
 */
class MyCollectionsFragment : BaseFragment(R.layout.fragment_my_collections, false), SearchView.OnQueryTextListener {
    @JvmField var mode: Int = INITIAL_MODE
    val selectedItems = LinkedHashSet<SortableItem>()
    @JvmField var searchQuery: String = ""
    @JvmField var binding: CollectionsBinding? = null
    /** Where distances are measured from: the last location, else the map centre. */
    @JvmField val lazyDelegate: Lazy<Any> = lazy(DeferredValueTask(this, 0))
    val listAdapter = SearchResultsAdapter(this)
    lateinit var hierarchyAdapter: FolderHierarchyAdapter
    private var folderUuid: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity as? MainActivity ?: return
        folderUuid = arguments?.getString("folderUUID")
        val binding = CollectionsBinding.bind(view)
        this.binding = binding
        binding.hierarchyView.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.adapter = listAdapter
        ItemTouchHelper(SwipeDragCallback(activity, this)).attachToRecyclerView(binding.recyclerView)
        binding.cancelButton.setOnClickListener(this)
        binding.moveButton.setOnClickListener(this)
        binding.deleteButton.setOnClickListener(this)
        binding.shareButton.setOnClickListener(this)
        openFolder(folderUuid)
        setMode(mode)
    }

    /** Shows the folder (null: the top level) and queries its contents. */
    fun openFolder(uuid: String?) {
        if (this::hierarchyAdapter.isInitialized) {
            hierarchyAdapter.folders.forEach { if (it.isValid) it.removeChangeListener(hierarchyAdapter) }
        }
        folderUuid = uuid
        hierarchyAdapter = FolderHierarchyAdapter(this, uuid)
        hierarchyAdapter.folders.forEach { it.addChangeListener(hierarchyAdapter) }
        binding?.hierarchyView?.adapter = hierarchyAdapter
        listAdapter.applySearch(searchQuery)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        listAdapter.queries.forEach { (it as RealmResults<*>).removeAllChangeListeners() }
        listAdapter.queries.clear()
        if (this::hierarchyAdapter.isInitialized) {
            hierarchyAdapter.folders.forEach { if (it.isValid) it.removeChangeListener(hierarchyAdapter) }
        }
        binding = null
    }

    override fun showToolbar(animate: Boolean) {
        setToolbarVisible(true, animate)
        val toolbarView = toolbar ?: return
        val folder = folderUuid?.let { ModelFolder.findByUUID(it, DatabaseHelper.getRealm()) }
        toolbarView.setTitleText(folder?.getDisplayName(resources) ?: getString(R.string.my_collections))
        toolbarView.setupSearchView(this)
        toolbarView.setupMenuButton(this)
        toolbarView.searchView?.visibility = View.VISIBLE
        toolbarView.searchView?.isIconified = searchQuery.isEmpty()
    }

    /**
     * Rebuilds the shown rows from the three query mirrors once every query has answered: the rows
     * matching query, sorted by the adapter's sort order.
     */
    fun filterItems(query: String) {
        if (listAdapter.searchState > 0) return
        val rows = ArrayList<SortableItem>()
        for (list in arrayOf(listAdapter.folderItems, listAdapter.trackItems, listAdapter.pendingItems)) {
            for (row in list) {
                val item = row as SortableItem
                if (query.isEmpty() || item.matchesQuery(query)) rows.add(item)
            }
        }
        @Suppress("UNCHECKED_CAST")
        rows.sortWith(listAdapter.sorter as Comparator<in SortableItem>)
        listAdapter.items.clear()
        listAdapter.items.addAll(rows)
        listAdapter.notifyDataSetChanged()
        updateEmptyState()
    }

    /** The list hides while the queries run or when nothing matches. */
    fun updateEmptyState() {
        val list = binding?.recyclerView ?: return
        list.visibility = if (listAdapter.searchState > 0 || listAdapter.items.isEmpty()) View.INVISIBLE else View.VISIBLE
    }

    fun setMode(newMode: Int) {
        mode = newMode
        if (newMode != 0) selectedItems.clear()
        binding?.bottomBar?.visibility = if (newMode == 0) View.VISIBLE else View.GONE
        listAdapter.notifyDataSetChanged()
        hierarchyAdapter.notifyDataSetChanged()
        updateSelectionButtons()
    }

    fun updateSelectionButtons() {
        val binding = binding ?: return
        binding.moveButton.isEnabled = selectedItems.isNotEmpty()
        binding.deleteButton.isEnabled = selectedItems.isNotEmpty()
        binding.shareButton.isEnabled = selectedItems.isNotEmpty()
    }

    /** The undo row of a swiped item was tapped: the deletion is dropped and the row comes back. */
    fun onItemClicked(item: Any?) {
        if (item != null) cancelPending(item)
    }

    /** A breadcrumb above the current folder was tapped: go back up. */
    fun onHierarchyClicked() {
        goBack()
    }

    override fun goBack() {
        if (mode == 0) setMode(1) else super.goBack()
    }

    override fun onClick(v: View) {
        val activity = activity as? MainActivity ?: return
        when (v.id) {
            R.id.cancelButton -> setMode(1)
            R.id.deleteButton -> BaseFragment.confirmDelete(activity, selectedItems.toTypedArray())
            R.id.shareButton -> ShareHelper.showShareMenu(activity, selectedItems.toList(), v)
            R.id.btnMenu -> {
                // The list's three orders, coded as the collectionsSortType2 setting: newest first, nearest first, by name.
                val titles = intArrayOf(R.string.title_sort_date, R.string.title_sort_distance, R.string.title_sort_alpha)
                val buttons = titles.mapIndexedTo(ArrayList()) { mode, title -> SheetButton(getString(title), false, mode) }
                DialogUtils.showActionSheet(activity, "CollectionsSort", null, null, buttons) { mode: Int -> listAdapter.setSortMode(mode) }
            }
            R.id.moveButton -> {
                val folders = selectedItems.filter { it.getSortPriority() == 4 }.map { it.uuid }.toTypedArray()
                DialogUtils.chooseFolder(activity, folderUuid, folders, false, FragmentResultListener { _, result ->
                    val folder = result.getString("result") ?: return@FragmentResultListener
                    // "root" is the top level, stored as no folder.
                    val uuid = if (folder == "root") null else folder
                    val realm = DatabaseHelper.getRealm()
                    realm.beginTransaction()
                    selectedItems.forEach { it.updateUuid(realm, uuid) }
                    realm.commitTransaction()
                    setMode(1)
                })
            }
            else -> super.onClick(v)
        }
    }

    override fun onQueryTextChange(query: String): Boolean {
        searchQuery = query
        listAdapter.applySearch(query)
        return false
    }

    override fun onQueryTextSubmit(query: String): Boolean = false

    companion object {
        /** Browse mode, the mode the screen opens in. */
        const val INITIAL_MODE = 1

        /** The shown folder is gone: show the top level instead. */
        @JvmStatic
        fun resetToRoot(fragment: MyCollectionsFragment) {
            fragment.folderUuid = null
            fragment.view?.post { fragment.openFolder(null) }
        }

        /** Plans a route along the track (the route sheet of MapDetailsFragment, type 3). */
        @JvmStatic
        fun openTrackRoute(activity: MainActivity, track: ModelTrack?) {
            val uuid = track?.uuid ?: return
            MainActivity.openItemDetail(activity, uuid, 3)
        }
    }
}
