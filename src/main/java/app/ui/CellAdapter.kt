/*
 * Feeds a RecyclerView from a mutable list of ListItem rows and uses each item's layout id as its
 * view type. The optional ViewHolderFactory gets the first chance to create holders. Otherwise a
 * fixed mapping from layout to holder is used, with a cell built in code as the fallback. On bind,
 * consecutive rows whose layouts are outside noOutlineLayouts form one rounded group, and each row
 * gets a top, middle, bottom or single-row outline from its neighbours. Rows can also show an undo
 * layout while their item sits in the fragment's pendingCallbacks map.
 */
package app.ui

import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import app.boarding.BaseFragment
import app.map.ShapeOutlineProvider
import app.ui.details.DetailsViewHolder as DetailsItemViewHolder
import app.actions.BaseActivity
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.viewholders.RecyclerViewCell
import app.utils.ViewUtils
import app.utils.DialogUtils

class CellAdapter : RecyclerView.Adapter<ItemViewHolder> {

    /**
     * The JVM setter is renamed so it does not clash with the setItems function below, which is
     * where the only write to this property happens.
     */
    @set:JvmName("assignItems") lateinit var items: MutableList<ListItem>
    /**
     * Null when the adapter is built from a fragment whose activity is not a MainActivity;
     * onBindViewHolder then applies no outlines.
     */
    @JvmField var activity: MainActivity? = null
    private var inflater: LayoutInflater
    /**
     * Null with the activity constructor, which disables undo rows: getItemViewType never reports
     * cell_undo and showUndo does nothing.
     */
    @JvmField var fragment: BaseFragment? = null
    /**
     * Creates holders before the built-in mapping is tried, and is called during every bind.
     */
    private var listener: ViewHolderFactory? = null

    // Layouts that are drawn without the rounded group outline
    private val noOutlineLayouts = setOf(
            R.layout.cell_separator_big,
            R.layout.cell_separator,
            R.layout.cell_user,
            R.layout.cell_footer,
            R.layout.cell_header,
            R.layout.cell_title,
            R.layout.cell_social_networks,
            R.layout.cell_sheet_title,
            R.layout.cell_route_set_stats,
            R.layout.cell_recycler_view
    )

    /**
     * When false, rows get no group outlines and cells are reset to their default padding.
     */
    var paddingEnabled: Boolean = true

    /**
     * Outline for a row in the middle of a group.
     */
    private var separatorDecoration: ShapeOutlineProvider? = null

    /**
     * Outline for the first row of a group that continues below it.
     */
    private var outlineInner: CornerOutline? = null

    /**
     * Outline for the last row of a group that started above it.
     */
    private var outlineEdge: CornerOutline? = null

    /**
     * Outline for a group of exactly one row.
     */
    private var cornerDecoration: InsetRoundRectOutline? = null

    /**
     * Takes the activity and inflater from the fragment. The margin-based outlines stay null when
     * there is no MainActivity, and DialogUtils then receives null resources.
     */
    constructor(fragment: BaseFragment, listener: ViewHolderFactory?, items: MutableList<ListItem>) {
        val inflater = LayoutInflater.from(fragment.requireActivity())
        this.inflater = inflater
        this.fragment = fragment
        val fragmentActivity = fragment.requireActivity()
        this.activity = if (fragmentActivity is MainActivity) fragmentActivity else null
        setItems(items)
        this.listener = listener
        val resources = activity?.resources
        if (resources != null) {
            val defaultMargin = resources.getDimensionPixelSize(R.dimen.default_margin)
            separatorDecoration = ShapeOutlineProvider(
                    defaultMargin,
                    1
            )
        } else {
            separatorDecoration = null
        }
        this.outlineInner = DialogUtils.createTopOutline(activity?.resources)
        this.outlineEdge = DialogUtils.createBottomOutline(activity?.resources)
        val resources2 = activity?.resources
        if (resources2 != null) {
            val cornerRadius = resources2.getDimensionPixelSize(R.dimen.corner_radius)
            val defaultMargin2 = resources2.getDimensionPixelSize(R.dimen.default_margin)
            cornerDecoration = InsetRoundRectOutline(
                    defaultMargin2,
                    cornerRadius
            )
        } else {
            cornerDecoration = null
        }
    }

    /**
     * Same setup as the fragment constructor, but with no fragment, so this adapter shows no undo
     * rows.
     */
    constructor(activity: MainActivity, listener: ViewHolderFactory?, items: MutableList<ListItem>) {
        this.activity = activity
        val inflater = LayoutInflater.from(activity)
        this.inflater = inflater
        this.fragment = null
        setItems(items)
        this.listener = listener
        val resources = activity.resources
        if (resources != null) {
            val defaultMargin = resources.getDimensionPixelSize(R.dimen.default_margin)
            separatorDecoration = ShapeOutlineProvider(
                    defaultMargin,
                    1
            )
        } else {
            separatorDecoration = null
        }
        this.outlineInner = DialogUtils.createTopOutline(activity.resources)
        this.outlineEdge = DialogUtils.createBottomOutline(activity.resources)
        val resources2 = activity.resources
        if (resources2 != null) {
            val cornerRadius = resources2.getDimensionPixelSize(R.dimen.corner_radius)
            val defaultMargin2 = resources2.getDimensionPixelSize(R.dimen.default_margin)
            cornerDecoration = InsetRoundRectOutline(
                    defaultMargin2,
                    cornerRadius
            )
        } else {
            cornerDecoration = null
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Returns a layout resource id, which onCreateViewHolder switches on; an item waiting in
     * pendingCallbacks reports cell_undo instead.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items.get(position)
        val fragment = fragment
        return if (fragment != null && fragment.pendingCallbacks.containsKey(item)) {
            R.layout.cell_undo
        } else {
            item.layoutId
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, i: Int) {
        val viewHolder = holder
        val item = items.get(i)
        val listener = listener
        if (listener != null) {
            listener.onItemRecycled(item)
        }
        val itemView = viewHolder.itemView
        if (viewHolder is CellHolder && itemView is RecyclerViewCell) {
            viewHolder.boundItem = item
            // If the listener's onItemLongClick returns true, the default bind is skipped;
            // boundItem is set either way.
            if (listener == null || !listener.onItemLongClick(itemView, item)) {
                viewHolder.bind(item)
            }
        } else {
            // These rows are bound only by the listener; without one, nothing binds them here.
            if (viewHolder is TextIconViewHolder) {
                if (listener != null) {
                    listener.bindViewHolder(viewHolder, item)
                }
            } else {
                viewHolder.bind(item)
            }
        }
        if (!paddingEnabled) {
            if (itemView is RecyclerViewCell) {
                itemView.setPadLeft(itemView.defaultPadding)
                itemView.setPadRight(itemView.defaultPadding)
            } else {
                if (viewHolder is TabsViewHolder) {
                    itemView.setPadding(0, 0, 0, 0)
                }
            }
        }
        // Neighbours are compared by view type, so a row showing cell_undo still belongs to its
        // group. The i - 1 and i + 1 lookups only run when those rows exist, thanks to
        // short-circuiting.
        if (activity != null && !noOutlineLayouts.contains(item.layoutId) && paddingEnabled) {
            itemView.setClipToOutline(true)
            // Example with layouts [cell_header, A, B, C, cell_footer]: row 1 gets outlineInner,
            // row 2 gets separatorDecoration and row 3 gets outlineEdge. A lone A between two
            // headers would get cornerDecoration.
            val isFirst = (i == 0) || noOutlineLayouts.contains(getItemViewType(i - 1))
            val isLast = (i == items.size - 1) || noOutlineLayouts.contains(getItemViewType(i + 1))
            if (isFirst) {
                itemView.setOutlineProvider(if (isLast) cornerDecoration else outlineInner)
            } else {
                itemView.setOutlineProvider(if (isLast) outlineEdge else separatorDecoration)
            }
        }
    }

    /**
     * A non-null holder from the listener wins, and otherwise i is matched against layout ids. The
     * parent cast holds because RecyclerView passes itself as the parent.
     */
    override fun onCreateViewHolder(parent: android.view.ViewGroup, i: Int): ItemViewHolder { val recyclerView = parent as RecyclerView
        val from = inflater
        val listener = listener
        if (listener != null) {
            val created = listener.createViewHolder(i, from, recyclerView)
            if (created != null) {
                return created
            }
        }
        val viewHolder: ItemViewHolder
        if (i == R.layout.cell_undo) {
            viewHolder = ItemClickViewHolder(this, from.inflate(R.layout.cell_undo, recyclerView, false))
        } else if (i == R.layout.cell_separator) {
            viewHolder = TextCellViewHolder(from.inflate(R.layout.cell_separator, recyclerView, false), 1)
        } else if (i == R.layout.cell_separator_big) {
            viewHolder = TextCellViewHolder(from.inflate(R.layout.cell_separator_big, recyclerView, false), 1)
        } else if (i == R.layout.cell_sheet_title) {
            viewHolder = DetailsItemViewHolder(from.inflate(R.layout.cell_sheet_title, recyclerView, false))
        } else if (i == R.layout.cell_header) {
            viewHolder = TextCellViewHolder(from.inflate(R.layout.cell_header, recyclerView, false), 0)
        } else if (i == R.layout.cell_footer) {
            viewHolder = TextCellViewHolder(from.inflate(R.layout.cell_footer, recyclerView, false), 0)
        } else if (i == R.layout.cell_tabs) {
            viewHolder = TabsViewHolder(from.inflate(R.layout.cell_tabs, recyclerView, false))
        } else if (i == R.layout.cell_title) {
            viewHolder = TextIconViewHolder(from.inflate(R.layout.cell_title, recyclerView, false))
        } else {
            // Any other layout id gets a cell built in code rather than inflated, so for these
            // rows the id serves only as a view-type key.
            viewHolder = CellHolder(RecyclerViewCell(recyclerView.context))
        }
        return viewHolder
    }

    fun removeItem(i: Int): Boolean {
        val itemList = items
        if (i >= 0 && i < itemList.size) {
            itemList.removeAt(i)
            notifyItemRemoved(i)
            // Rebind the rows that now border the gap so their outlines match the new group ends.
            if (i > 0) notifyItemChanged(i - 1)
            // Example: removing index 2 from five rows leaves four, and rows 1 and 2 are rebound.
            // When the last row was removed, this check skips the second rebind.
            if (i < itemList.size) notifyItemChanged(i)
            return true
        } else {
            return false
        }
    }

    /**
     * Marks row i as pending and rebinds it, so it shows cell_undo. A row that is already pending
     * is ignored. If the activity is not a BaseActivity, nothing is stored but the row is still
     * rebound.
     */
    fun showUndo(i: Int, undoListener: ((Any?) -> Any?)?) {
        val item = items.get(i)
        val fragment = fragment
        if (fragment != null && !fragment.pendingCallbacks.containsKey(item)) {
            val activity = fragment.requireActivity()
            val next = if (activity is BaseActivity) activity else null
            if (next != null) {
                // Removal is committed after the undo timeout unless cancelled
                val removal = Runnable {
                    // When the posted Runnable runs, the pending entry is dropped, the whole list
                    // is redrawn and undoListener gets the item. The row is not removed from items
                    // here.
                    fragment.pendingCallbacks.remove(item)
                    notifyDataSetChanged()
                    undoListener?.invoke(item)
                }
                (next.application as GalileoApp).mainHandler().postDelayed(removal, 4000)
                fragment.pendingCallbacks.put(item, removal)
            }

            notifyItemChanged(i)
        }
    }

    /**
     * Returns the first row whose extras value under key 7 equals i, or -1 if none does.
     */
    fun indexOfId(i: Int): Int {
        var result = -1
        var index = 0
        for(item in items){
            if(item.extras.get(7) == i){
                result = index
                break
            }else{
                index++
            }
        }
        return result;
    }

    /**
     * Returns null instead of throwing, which lets refreshLayout pass the -1 from indexOfLayout
     * straight in.
     */
    fun getItem(i: Int): ListItem? {
        val itemList = items
        if (i < 0 || i >= itemList.size) {
            return null
        }
        return itemList.get(i)
    }

    fun getItemAt(i: Int): ListItem? = getItem(i)

    fun notifyLayoutChanged(layoutId: Int) = refreshLayout(layoutId)

    fun refresh() = notifyDataSetChanged()

    /** Runs the updater on row i: a true result removes the row, anything else redraws it. */
    fun updateItem(i: Int, updater: (ListItem) -> Any?) {
        val item = getItem(i) ?: return
        if (updater(item) == true) removeItem(i) else notifyItemChanged(i)
    }

    /**
     * Same search as indexOfId, matched against extras key 18.
     */
    fun indexOfTag(obj: Any): Int {
        var result = -1
        var index = 0
        for(item in items){
            val tag = item.extras.get(18);
            if(tag == obj){
                result = index
                break
            }else{
                index++
            }
        }
        return result
    }

    fun indexOfLayout(i: Int): Int {
        var result = -1
        var index = 0
        for(item in items){
            if(item.layoutId == i){
                result = index
                break
            }else{
                index++
            }
        }
        return result
    }

    /**
     * There is no bounds check here, so MutableList.add throws when i is above the size.
     */
    fun insertItem(i: Int, item: ListItem) {
        items.add(i, item)
        notifyItemInserted(i)
    }

    /**
     * Moves the item with adjacent swaps, which keeps the other rows in order. Example: moving 1
     * to 3 swaps (1,2) and then (2,3), so the old rows 2 and 3 shift up, matching the single
     * notifyItemMoved call.
     */
    fun moveItem(fromPosition: Int, toPosition: Int) {
        if (fromPosition < toPosition) {
            for (index in fromPosition..toPosition - 1) {
                java.util.Collections.swap(items, index, index + 1)
            }
        } else {
            var index = fromPosition
            while (index > toPosition) {
                java.util.Collections.swap(items, index, index - 1)
                index--
            }
        }
        notifyItemMoved(fromPosition, toPosition)
    }

    /**
     * Rebinds the first equal item with the item as payload, and does nothing if the item is
     * absent.
     */
    fun refreshItem(item: ListItem) {
        val indexOf = items.indexOf(item)
        if (indexOf >= 0) {
            notifyItemChanged(indexOf, item)
        }
    }

    fun refreshLayout(i: Int) {
        val index = indexOfLayout(i)
        val item = getItem(index)
        if(item != null){
            notifyItemChanged(index, item)
        }
    }

    /**
     * Keeps the passed list itself, so insertItem, removeItem and moveItem also change the
     * caller's list.
     */
    fun setItems(value: MutableList<ListItem>) {
        this.items = value
        notifyDataSetChanged()
    }
}
