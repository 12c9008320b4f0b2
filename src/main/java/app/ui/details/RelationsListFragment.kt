/*
 * Shows the relations of a RelationArrayKey selection as a list. loadContent builds one ListItem
 * per relation and hands the adapter this controller as its ViewHolderFactory, and
 * createViewHolder then supplies a MultiCellHolder for cell_default rows. Binding, recycling and
 * long clicks do nothing here.
 */
package app.ui.details

import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import app.boarding.MapBaseFragment
import app.map2.RelationArrayKey
import app.map2.SelectedObject
import app.ui.CellAdapter
import app.ui.ItemViewHolder
import app.ui.ListItem
import app.ui.TextIconViewHolder
import app.ui.ViewHolderFactory
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.viewholders.RecyclerViewCell

class RelationsListFragment(
    activity: MainActivity,
    fragment: MapBaseFragment,
    selectedKey: SelectedObject,
    animateSelection: Boolean,
    highlightMode: Int
) : ListController(activity, fragment, selectedKey, animateSelection, highlightMode),
    ViewHolderFactory {

    override fun loadContent() {
        removeBottomBar()

        // The selection must be a RelationArrayKey or this throws ClassCastException; an empty
        // relations list gives an empty adapter.
        val key = selection as RelationArrayKey
        val objects = key.relations
        val list = ArrayList<ListItem>(objects.size)
        for (o in objects) {
            // Each relation is passed as the item's last argument, with 0 first, keeping the order
            // of key.relations.
            list.add(ListItem(0, null, null, null, o))
        }
        adapter = CellAdapter(fragment, this, list)
        recyclerView.adapter = adapter
    }

    override fun bindViewHolder(holder: TextIconViewHolder, item: ListItem) {
    }

    override fun onItemRecycled(item: ListItem) {
    }

    /**
     * Returns false for every item, so long clicks are never handled here.
     */
    override fun onItemLongClick(cell: RecyclerViewCell, item: ListItem): Boolean {
        return false
    }

    override fun createViewHolder(
        viewType: Int,
        inflater: LayoutInflater,
        parent: RecyclerView
    ): ItemViewHolder? {
        // Any other view type yields null.
        if (viewType == R.layout.cell_default) {
            val c = RecyclerViewCell(parent.context)
            return MultiCellHolder(this, c)
        }
        return null
    }
}
