/*
 * Keeps a flattened, indented list of folder rows for the collection picker, rebuilt from live
 * Realm folder results. onChange groups folders by parent uuid and resets allItems with the fixed
 * "root" entry and, optionally, "default". addFolders then walks the tree depth-first, so each
 * folder sits directly after its parent. filterItems copies the rows matching the fragment's
 * searchQuery into visibleItems, which the RecyclerView methods read, so it must run after every
 * rebuild or query change. Row binding reads the fragment's currentFolder and each item's visible
 * flag and depth.
 */
package app.charts

import androidx.recyclerview.widget.RecyclerView
import sorting.FileSortComparator
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.models.FolderItem
import com.garvobex.galileo.models.ModelFolder
import com.garvobex.galileo.viewholders.RecyclerViewCell
import androidx.recyclerview.widget.RecyclerView.ViewHolder as j1_2
import androidx.recyclerview.widget.RecyclerView.Adapter as l0_2
import io.realm.RealmResults
import androidx.core.content.ContextCompat
import java.util.Collections
import java.util.LinkedHashSet

class FolderListAdapter(@JvmField val fragment: SelectCollectionFragment) : l0_2<j1_2>(), io.realm.RealmChangeListener<RealmResults<ModelFolder>> {
    /**
     * Items to show.
     */
    @JvmField val visibleItems = java.util.ArrayList<FolderItem>()

    /**
     * Up to date internal list of items with children hierarchy.
     */
    private val allItems = java.util.ArrayList<FolderItem>()

    /**
     * Update folders hierarchy.
     */
    override fun onChange(variable: RealmResults<ModelFolder>) {
        val values = variable
        val fragment = this.fragment
        // If the fragment is no longer attached, the update is dropped and the previous rows stay
        // as they are.
        val activity = fragment.activity as MainActivity? ?: return

        val rootItems = java.util.ArrayList<FolderItem>()
        val childItems = java.util.HashMap<String, kotlin.collections.MutableList<FolderItem>>()

        // Folders with a null or empty parent uuid are top level; the rest are bucketed by parent
        // uuid, creating each bucket on first use. Example: folder A with no parent and folder B
        // whose folderUuid is A's uuid give rootItems [A] and childItems {A's uuid: [B]}.
        for (value in values) {
            val modelFolder = value as ModelFolder
            val parent = modelFolder.folderUuid
            val children = if (parent.isNullOrEmpty()) {
                rootItems
            } else {
                childItems[parent] ?: java.util.ArrayList<FolderItem>().also { childItems[parent] = it }
            }
            children.add(FolderItem(modelFolder))
        }
        // Cleared only after grouping, so the whole list is rebuilt from scratch on each change
        // and the fixed entries always come first.
        allItems.clear()

        val rootItem = FolderItem("root", activity.getString(R.string.my_collections))
        allItems.add(rootItem)

        if (fragment.showDefaultFolder) {
            val defaultItem = FolderItem("default", activity.getString(R.string.collection_default))
            allItems.add(defaultItem)
        }

        // Uuids from the "disabled_folders" argument; a missing bundle or array leaves the set
        // empty and every folder enabled.
        val disabledSet = LinkedHashSet<String>()
        val arguments = fragment.arguments
        if (arguments != null) {
            val uuids = arguments.getStringArray("disabled_folders")
            if (uuids != null) {
                disabledSet.addAll(uuids)
            }
        }

        // Top-level folders start at depth 1; in the example, allItems becomes root, the optional
        // default, A at depth 1, then B at depth 2.
        addFolders(disabledSet, rootItems, childItems, 1, true, FileSortComparator(6))
        filterItems()
    }

    /**
     * Call after allItems or the query changes; the whole list is refreshed rather than single
     * rows. Each row is tested on its own, so a matching child can show while its parent is
     * hidden.
     */
    fun filterItems() {
        visibleItems.clear()
        val iterator = allItems.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.matchesQuery(fragment.searchQuery)) {
                visibleItems.add(item)
            }
        }
        notifyDataSetChanged()
    }


    /**
     * Sorts each sibling list in place, then appends every folder followed by its whole subtree,
     * recursing one level deeper. A folder is enabled only if its parent was enabled and its own
     * uuid is not disabled, so disabling A also greys out B and everything below it. The depth is
     * stored in itemCount.
     */
    private fun addFolders(
        disabledSet: LinkedHashSet<String>,
        folders: kotlin.collections.MutableList<FolderItem>,
        children: java.util.HashMap<String, kotlin.collections.MutableList<FolderItem>>,
        level: Int,
        visible: Boolean,
        comparator: FileSortComparator
    ) {
        Collections.sort(folders, comparator)
        for (item in folders) {
            val isActive = visible && !disabledSet.contains(item.uuid)
            item.visible = isActive
            item.itemCount = level
            allItems.add(item)

            val childFolders = children[item.uuid]
            if (childFolders != null) {
                addFolders(disabledSet, childFolders, children, level + 1, isActive, comparator)
            }
        }
    }

    // Number of rows.
    override fun getItemCount(): Int = visibleItems.size

    // All rows share one view type.
    override fun getItemViewType(position: Int): Int = 10

    // Binds a folder row.
    override fun onBindViewHolder(holder: j1_2, position: Int) {
        // Holders always come from onCreateViewHolder, which builds a ChartsCellHolder.
        val cellHolder = holder as ChartsCellHolder
        val item = visibleItems[position]
        val adapter = cellHolder.adapter

        val activity = adapter.fragment.activity as MainActivity? ?: return
        val layout = cellHolder.itemView as RecyclerViewCell

        val padHorizontal = layout.defaultPadding
        layout.padLeft = padHorizontal
        layout.padRight = padHorizontal

        // Disabled folders get the inactive text color and, further down, a disabled cell.
        val textColor = if (item.visible) R.color.primary_text else R.color.inactive_text
        RecyclerViewCell.setCellText(layout, item.getDisplayName(activity.resources), textColor, 12)

        // Only the row whose uuid equals the fragment's currentFolder gets the checkmark; every
        // other row passes null for the icon.
        val icon = if (adapter.fragment.currentFolder == item.uuid) R.drawable.ic_checkmark else null
        layout.setAccessory2Icon(R.color.accent_color, icon)

        val dimenResId = R.dimen.default_margin
        val itemCount = item.itemCount
        // Indent grows with depth but is capped at 10 steps: depth 3 gives three times
        // default_margin of left padding, and depth 14 gives ten times.
        val nestingLevel = if (itemCount > 10) 10 else itemCount

        val dimensionPixelSize = activity.resources.getDimension(dimenResId).toInt()
        layout.textView.setPadding(dimensionPixelSize * nestingLevel, 0, 0, 0)

        layout.setEnabled(item.visible)
        layout.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary))
    }

    // Creates a folder row.
    override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): j1_2 {
        val activity = parent.context
        val layout = RecyclerViewCell(activity)
        return ChartsCellHolder(this, layout)
    }
}
