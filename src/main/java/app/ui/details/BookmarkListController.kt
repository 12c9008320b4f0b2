/*
 * Shows the bookmarks named by a BookmarkListSelection as a live list in the bottom sheet.
 * loadContent queries Realm for those ids, keeps the results and registers the controller as their
 * change listener. Each change rebuilds the rows through buildItems, or closes the details once
 * nothing is left. A tap on a row looks its uuid up again and opens that bookmark's details.
 */
package app.ui.details

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.account.DatabaseHelper
import app.boarding.MapBaseFragment
import app.map.Settings as AppSettings
import app.map.MapIcons
import app.map.UnitFormatter
import app.map2.BookmarkListSelection
import app.map2.BookmarkSelection
import app.map2.SelectedObject
import app.ui.CellAdapter
import app.ui.ItemViewHolder
import app.ui.ListItem
import app.ui.TextIconViewHolder
import app.ui.ViewHolderFactory
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.models.BookmarkItem
import com.garvobex.galileo.models.ModelBookmark
import com.garvobex.galileo.viewholders.RecyclerViewCell
import globus.glmap.MapGeoPoint
import io.realm.RealmChangeListener
import io.realm.RealmResults

class BookmarkListController : ListController, ViewHolderFactory, View.OnClickListener, RealmChangeListener<RealmResults<ModelBookmark>> {
    /**
     * Kept so the listener can be removed from the same results object it was added to; null until
     * the first load.
     */
    var results: RealmResults<ModelBookmark>? = null

    constructor(activity: MainActivity, fragment: MapBaseFragment, selection: SelectedObject, selectable: Boolean, layoutId: Int) :
            super(activity, fragment, selection, selectable, layoutId)

    /**
     * ListController.changeSelection calls this before loadContent, so the old results stop
     * notifying before a new query registers the controller again.
     */
    override fun onStop() {
        val results = this.results
        if (results != null) {
            results.removeChangeListener(this)
        }
    }

    override fun loadContent() {
        removeBottomBar()

        // Unchecked cast: the controller must be built with a BookmarkListSelection, or this
        // throws ClassCastException.
        val listSelection = this.selection as BookmarkListSelection
        val query = DatabaseHelper.getRealm().where(ModelBookmark::class.java)
        // Matches bookmarks whose _id is in the selection's list; ids with no stored bookmark just
        // yield fewer rows.
        query.`in`("_id", listSelection.bookmarks)
        val results = query.findAll()
        // register this controller as change listener of the results
        results.addChangeListener(this)
        this.results = results
        this.adapter = CellAdapter(this.fragment, this, this.buildItems(results))
        this.recyclerView.setAdapter(this.adapter)
        this.adapter.paddingEnabled = false
    }

    fun buildItems(results: RealmResults<ModelBookmark>): ArrayList<ListItem> {
        val list = ArrayList<ListItem>(results.size)
        // Without a MainActivity the list comes back empty even when results are not.
        val mainActivity = this.fragment.activity as? MainActivity ?: return list
        val controller = mainActivity.mainController

        // Every BookmarkItem is built against this one point: the last known location, or the
        // saved map center when none is known.
        val location = controller.lastLocation?.location
        val mapGeoPoint: MapGeoPoint
        if (location != null) {
            mapGeoPoint = MapGeoPoint(location.latitude, location.longitude)
        } else {
            mapGeoPoint = MapGeoPoint(AppSettings.mapCenter)
        }

        results.iterator().let {
            while (it.hasNext()) {
                list.add(ListItem(
                        bookmarkItem = BookmarkItem(it.next() as ModelBookmark, mapGeoPoint)
                ))
            }
        }

        return list
    }

    override fun bindViewHolder(viewHolder: TextIconViewHolder, listItem: ListItem) {
    }

    override fun onItemRecycled(listItem: ListItem) {
    }

    /**
     * The tag is the uuid set in onItemLongClick. A view without a String tag is ignored, and a
     * bookmark deleted meanwhile passes null to showObjectDetails.
     */
    override fun onClick(view: View) {
        val uuid = view.tag as? String ?: return
        var selectedObject: BookmarkSelection? = null

        val bookmark = ModelBookmark.findByUUID(uuid, DatabaseHelper.getRealm())
        if (bookmark != null) {
            selectedObject = BookmarkSelection(bookmark)
        }
        this.fragment.showObjectDetails(selectedObject, 0, false)
    }

    /**
     * When the last bookmark is gone the details sheet is removed; otherwise all rows are rebuilt
     * and the drawer asked to lay out again.
     */
    override fun onChange(results: RealmResults<ModelBookmark>) {
        if (results.isEmpty()) {
            bottomDrawer?.removeDetails(true, null)
        } else {
            this.adapter.setItems(this.buildItems(results))
            bottomDrawer?.requestRelayout()
        }
    }

    /**
     * Unlike onStop, this drops every listener on the results, not only this controller's.
     */
    override fun onPause() {
        val results = this.results
        if (results != null) {
            results.removeAllChangeListeners()
        }
    }

    override fun createViewHolder(i: Int, layoutInflater: LayoutInflater, recyclerView: RecyclerView): ItemViewHolder? {
        return null
    }

    /**
     * Fills the cell for a row: the marker icon (drawn differently when the bookmark is hidden), a
     * one-line name, the formatted score, a chevron, and the uuid tag that onClick reads.
     */
    override fun onItemLongClick(recyclerViewCell: RecyclerViewCell, listItem: ListItem): Boolean {
        val mainActivity = this.fragment.activity as? MainActivity ?: return false

        val bookmarkItem = listItem.extras[18] as BookmarkItem
        recyclerViewCell.setIcon(MapIcons.createSearchMarker(mainActivity, bookmarkItem.dbCategory, (!bookmarkItem.visible)), 1.0f, 0)
        recyclerViewCell.setBottomText(bookmarkItem.getDisplayName(mainActivity.resources))
        recyclerViewCell.textView.setMaxLines(1)
        recyclerViewCell.setDetailTextBottom(UnitFormatter.formatLength(bookmarkItem.score))
        recyclerViewCell.setAccessory2Icon(R.color.accessory, R.drawable.chevron)
        recyclerViewCell.setTag(bookmarkItem.uuid)
        recyclerViewCell.setOnClickListener(this)
        return true
    }
}
