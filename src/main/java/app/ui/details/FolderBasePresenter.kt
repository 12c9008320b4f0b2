package app.ui.details

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.boarding.BaseFragment
import app.boarding.MapBaseFragment
import app.map2.SelectedObject
import app.sort.SortableItem
import app.ui.CellAdapter
import app.ui.ItemViewHolder
import app.ui.ListItem
import app.ui.TextIconViewHolder
import app.ui.ViewHolderFactory
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.models.BookmarkItem
import com.garvobex.galileo.models.FolderItem
import com.garvobex.galileo.models.ModelBookmark
import com.garvobex.galileo.models.ModelFolder
import com.garvobex.galileo.models.ModelTrack
import com.garvobex.galileo.models.RealmItem
import com.garvobex.galileo.models.TrackItem
import com.garvobex.galileo.utils.MapViewHelper
import com.garvobex.galileo.viewholders.RecyclerViewCell
import io.realm.ObjectChangeSet
import io.realm.RealmModel
import io.realm.RealmObject
import io.realm.RealmObjectChangeListener

/** The folder row opens the collection picker through ClickDispatcher kind 1. */
typealias DetailsBottomSheet = FolderBasePresenter

/**
 * Shared base of the bookmark, folder and track sheets: a title row (name and description), the
 * collection row, the bottom bar buttons (edit, delete, visibility) and a Realm listener on the
 * shown object that refreshes the rows named in iconIdsByField (or propertyPairs) when their
 * field changes, and closes the sheet when the object is deleted.
 */
abstract class FolderBasePresenter(
    activity: MainActivity,
    fragment: MapBaseFragment,
    selectedObject: SelectedObject,
    selectable: Boolean,
) : ListController(activity, fragment, selectedObject, selectable, R.layout.bottom_details),
    ViewHolderFactory, View.OnClickListener, RealmObjectChangeListener<RealmModel> {

    @JvmField var mapHelper: MapViewHelper? = null
    /** Field name to the rows that show it, set by getItems of each sheet. */
    @JvmField var iconIdsByField: Map<String, Array<Int>>? = null
    @JvmField var propertyPairs: Map<String, Array<Int>>? = null
    @JvmField var descrVisible: Boolean = false
    @JvmField var sheetType: Int = 0
    @JvmField val titleItem: ListItem = ListItem(R.layout.cell_title, null, null, null, null)
    @JvmField val folderItem: ListItem = ListItem(R.layout.cell_default, null, R.drawable.ic_arrange, null, null)
    /** The row under the coordinates of a bookmark: it names the bookmark's collection. */
    @JvmField val descriptionItem: ListItem = folderItem
    private var listenedItem: RealmObject? = null

    init {
        folderItem.setAction(ClickDispatcher(1, this))
    }

    open val item: RealmItem?
        get() = null

    abstract fun getItems(): ArrayList<ListItem>

    override fun loadContent() {
        super.loadContent()
        onStop()
        val current = item
        if (current is RealmObject) {
            current.addChangeListener(this)
            listenedItem = current
        }
        applyAdapter(CellAdapter(fragment, this, getItems()))
    }

    override fun onStop() {
        listenedItem?.let { if (it.isValid) it.removeChangeListener(this) }
        listenedItem = null
    }

    /** Rebuilds the rows; with bottomBar the bar is rebuilt too. */
    fun refresh(bottomBar: Boolean) {
        adapter.setItems(getItems())
        if (bottomBar) removeBottomBar()
    }

    /** Redraws the rows that show the given field. */
    fun refreshField(field: String) {
        val rows = iconIdsByField?.get(field) ?: propertyPairs?.get(field) ?: return
        for (row in rows) {
            if (row < adapter.itemCount) adapter.notifyItemChanged(row)
        }
    }

    override fun onChange(t: RealmModel, changeSet: ObjectChangeSet?) {
        onObjectChanged(t, changeSet)
    }

    open fun onObjectChanged(model: RealmModel, changeSet: ObjectChangeSet?) {
        onItemChanged(model as RealmObject, changeSet)
    }

    open fun onItemChanged(model: RealmObject, changeSet: ObjectChangeSet?) {
        if (changeSet == null || changeSet.isDeleted || item == null) {
            if (changeSet?.isDeleted == true || item == null) {
                fragment.detailsView?.removeDetails(true, this)
            }
            return
        }
        for (field in changeSet.changedFields) {
            refreshField(field)
        }
        if (changeSet.isFieldChanged("folderUuid")) adapter.refreshItem(folderItem)
        if (changeSet.isFieldChanged("visible")) removeBottomBar()
    }

    override fun createViewHolder(viewType: Int, inflater: LayoutInflater, rv: RecyclerView): ItemViewHolder? = null

    override fun bindViewHolder(viewHolder: TextIconViewHolder, item: ListItem) {
        val activity = fragment.activity as? MainActivity ?: return
        val shown = this.item ?: return
        if (item !== titleItem) return
        viewHolder.setTitle(shown.getDisplayName(activity.resources), this)
        viewHolder.setDescription(shown.descr, true, DescriptionClickListener(this, viewHolder, activity, shown))
        viewHolder.setMultiline(descrVisible)
    }

    override fun onItemLongClick(cell: RecyclerViewCell, item: ListItem): Boolean = false

    /** Runs before each row is bound: the collection row gets the name of the object's folder. */
    override fun onItemRecycled(item: ListItem) {
        if (item !== folderItem) return
        val shown = this.item ?: return
        val realm = shown.realm ?: return
        val folder = shown.folderUuid?.let { ModelFolder.findByUUID(it, realm) }
        val activity = fragment.activity ?: return
        item.extras.put(0, folder?.name ?: activity.getString(R.string.collection_default))
    }

    override fun onClick(view: View?) {
        val activity = fragment.activity as? MainActivity ?: return
        val shown = this.item ?: return
        when (view?.id) {
            R.id.title, R.id.btnEdit -> {
                @Suppress("UNCHECKED_CAST")
                activity.showTextInputDialog(shown.name, R.string.title_enter_name, RealmItemFieldSetter(shown, 0) as (String) -> Unit)
            }
            R.id.btnVisibility -> shown.toggleVisibility(activity)
            R.id.btnDelete -> {
                val sortable: SortableItem = when (shown) {
                    is ModelBookmark -> BookmarkItem(shown, null)
                    is ModelTrack -> TrackItem(shown)
                    is ModelFolder -> FolderItem(shown)
                    else -> return
                }
                BaseFragment.confirmDelete(activity, arrayOf(sortable))
            }
        }
    }

    override fun attachMap(mapViewHelper: MapViewHelper) {
        this.mapHelper = mapViewHelper
    }
}
