/*
 * Binds one row of the collections list and handles its taps, reading the mode and selection from
 * the fragment reached through owner.owner. In mode 0 a tap toggles the item in selectedItems and
 * the row shows a checkbox. In mode 1 a tap opens a folder list or the item's detail, and a long
 * press starts a selection with that item and switches to mode 0. bind chooses background, icon,
 * tint, title colour and detail text from the item's kind, its visibility and the sort type
 * setting, and for tracks also from recording state and stored statistics.
 */
package app.boarding

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.models.BookmarkItem
import com.garvobex.galileo.models.FolderItem
import com.garvobex.galileo.models.ModelTrack
import com.garvobex.galileo.models.TrackItem
import com.garvobex.galileo.models.TrackStats
import com.garvobex.galileo.utils.Common
import com.garvobex.galileo.viewholders.RecyclerViewCell
import app.account.DatabaseHelper
import app.map.Settings as AppSettings
import app.map.MapColor
import app.map.MapIcons
import app.map.UnitFormatter
import androidx.core.content.ContextCompat
import app.sort.SortableItem
import app.ui.details.ActionClickListener
import app.ui.details.BikeTypeClickListener
import app.utils.ViewUtils

class CellHolder(val owner: SearchResultsAdapter, view: RecyclerViewCell) : CellViewHolder(view), View.OnClickListener, View.OnLongClickListener {
    var item: SortableItem? = null
    public override fun onClick(v: View?) {
        val item: SortableItem = item ?: return
        val fragment: MyCollectionsFragment = owner.owner
        if (fragment.mode == 0) {
            if (fragment.selectedItems.contains(item)) {
                fragment.selectedItems.remove(item)
            } else {
                fragment.selectedItems.add(item)
            }
            // Only this row is redrawn, so its background and checkbox follow the new selection.
            owner.notifyItemChanged(getAdapterPosition())
            fragment.updateSelectionButtons()
        } else if (fragment.mode == 1) {
            // Items with sort priority 4 open a nested MyCollectionsFragment whose folderUUID
            // argument is their uuid. Other items open their detail screen with uuid and priority.
            // Neither happens unless the fragment is attached to a MainActivity.
            if (item.getSortPriority() == 4) {
                val nextFragment: Fragment = MyCollectionsFragment()
                val args: Bundle = Bundle()
                args.putString("folderUUID", item.uuid)
                nextFragment.setArguments(args)
                val ui: MainActivity = if (fragment.activity is MainActivity) fragment.activity as MainActivity else return
                ui.openFragment(nextFragment)
            } else {
                val ui: MainActivity = if (fragment.activity is MainActivity) fragment.activity as MainActivity else return
                MainActivity.openItemDetail(ui, item.uuid, item.getSortPriority())
            }
        }
    }

    public override fun onLongClick(v: View?): Boolean {
        // The press is consumed in every mode, but only mode 1 acts: the item joins the selection,
        // its row is removed from the adapter by uuid, and the fragment switches to mode 0.
        val item: SortableItem = item ?: return false
        val fragment: MyCollectionsFragment = owner.owner
        if (fragment.mode == 1) {
            fragment.selectedItems.add(item)
            owner.removeItemById(item.uuid)
            fragment.setMode(0)
        }
        return true
    }

    public override fun bind(dataItem: SortableItem) {
        val cell: RecyclerViewCell = itemView as RecyclerViewCell
        // Nothing is bound when the fragment has no MainActivity, so the row keeps its previous
        // content.
        val activity: MainActivity = owner.owner.activity as MainActivity? ?: return
        cell.setPadLeft(cell.getDefaultPadding())
        cell.setPadRight(cell.getDefaultPadding())
        val isSelected: Boolean = owner.owner.mode == 0 && owner.owner.selectedItems.contains(dataItem)
        item = dataItem
        if (isSelected) {
            itemView.setBackgroundColor(ContextCompat.getColor(activity, R.color.selected_item))
        } else {
            itemView.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary))
        }
        val isFolder: Boolean = dataItem is FolderItem
        val title: String? = dataItem.getDisplayName(activity.getResources())
        var type: Int = R.color.primary_text
        var date: String? = null
        if (isFolder) {
            cell.setIcon(R.drawable.ic_folder, 1f, R.color.tableIcon)
            // sortKey holds the default folder uuid, kept in step by DeferredValueTask, so that
            // folder gets the collection_default label.
            if (dataItem.uuid == owner.sortKey) {
                date = activity.getString(R.string.collection_default)
            }
        } else {
            // Detail text by sort type: 0 is the relative date, 1 is the score as a length
            // (bookmarks only) and 2 is the description. Any other value, and type 1 for
            // non-bookmarks, leaves it null.
            when (AppSettings.getCollectionsSortType2()) {
                0 -> date = UnitFormatter.formatRelativeDate(dataItem.date)
                1 -> if (dataItem is BookmarkItem) {
                    date = UnitFormatter.formatLength(dataItem.score)
                }

                2 -> date = dataItem.description
            }
            if (dataItem is BookmarkItem) {
                val dataItemBookmark: BookmarkItem = dataItem
                // Hidden bookmarks get the secondary text colour and the hidden form of their
                // marker. The tint is cleared so the marker's own colours show.
                type = if (dataItemBookmark.visible) R.color.primary_text else R.color.secondary_text
                cell.setIcon(MapIcons.createSearchMarker(activity, dataItemBookmark.category, !dataItemBookmark.visible), 1f, 0)
                cell.getIconView().clearColorFilter()
            } else if (dataItem is TrackItem) {
                val dataItemTrack: TrackItem = dataItem
                // The track being recorded shows recording_now. Any other track reads its stats
                // from the database by uuid, and a missing track or missing stats gives
                // empty_track.
                val recording: Boolean = activity.getMainController().recordingTrackUuid == dataItemTrack.uuid
                var info: String? = null
                if (recording) {
                    info = activity.getString(R.string.recording_now)
                } else {
                    val realm = DatabaseHelper.getRealm()
                    val trackEntry: ModelTrack? = ModelTrack.findByUUID(dataItemTrack.uuid, realm)
                    val stats: TrackStats? = Common.trackStatsFromData(trackEntry?.getStats())
                    info = if (stats != null) UnitFormatter.formatLength(stats.getDistance()).toString() + ", " + UnitFormatter.formatDuration(stats.getDuration(), true) else activity.getString(R.string.empty_track)
                }
                // joinToString separates with ", ". With sort type 0 this gives the relative date
                // followed by distance and duration; with type 1 the date is null for tracks, so
                // only the info remains.
                date = listOfNotNull(date, info).joinToString()
                val route: Int = dataItemTrack.routeMode
                var iconRes: Int = 0
                var iconDrawable: Int = 0
                // 255 marks a track without a route type
                if (route != 255) {
                    // A route track gets its mode icon, tinted with tableIcon only when visible.
                    iconDrawable = ViewUtils.routeModeIcon(route)
                    iconRes = if (dataItemTrack.visible) ContextCompat.getColor(activity, R.color.tableIcon) else 0
                } else if (dataItemTrack.visible) {
                    // Colour types 1, 2 and 3 use the untinted gradient drawable. Other visible
                    // tracks are tinted with swapRedBlue of their colour, and hidden tracks
                    // without a route keep the plain drawable untinted.
                    val colorType: Int = Common.trackColorGetType(dataItemTrack.color)
                    if (colorType == 1 || colorType == 2 || colorType == 3) {
                        iconDrawable = R.drawable.track_gradient
                    } else {
                        iconDrawable = R.drawable.track
                        iconRes = MapColor.swapRedBlue(dataItemTrack.color)
                    }
                } else {
                    iconDrawable = R.drawable.track
                }
                // A value of 0 means no tint, so the filter is cleared, which also drops a tint
                // left from the row's earlier binding.
                if (iconRes != 0) {
                    cell.getIconView().setColorFilter(iconRes)
                } else {
                    cell.getIconView().clearColorFilter()
                }
                cell.setIcon(iconDrawable, 1f, 0)
                type = if (dataItemTrack.visible) R.color.primary_text else R.color.secondary_text
            }
        }
        cell.setTitle(title, type)
        cell.setDetailTextBottom(date)
        // Mode 1 adds a chevron and one action: an info button for folders, or a show/hide toggle
        // matching visibility for bookmarks and tracks. The recording track gets no action.
        if (owner.owner.mode == 1) {
            cell.setAccessory2Icon(R.color.accessory, R.drawable.chevron)
            if (isFolder) {
                cell.setAccessory(R.drawable.ic_infobutton, R.color.accent_color, ActionClickListener(activity, dataItem, 14))
            } else {
                if (dataItem is BookmarkItem || dataItem is TrackItem) {
                    if (dataItem.uuid == activity.getMainController().recordingTrackUuid) {
                        cell.setAccessory(null)
                    } else {
                        cell.setAccessory(if (dataItem.visible) R.drawable.ic_hide else R.drawable.ic_show, R.color.accent_color, BikeTypeClickListener(owner.owner, this, owner, 2))
                    }
                }
            }
        } else if (owner.owner.mode == 0) {
            // In mode 0 the action is removed and the second accessory becomes a checkbox showing
            // the selection.
            cell.setAccessory(null)
            cell.setAccessory2Icon(0, if (isSelected) R.drawable.ic_check_box else R.drawable.ic_check_box_blank)
        }
    }

    companion object {
        const val DEFAULT_TYPE: Int = 0
    }

    /**
     * Listeners are set once per holder; bind only changes item, which both handlers read.
     */
    init {
        view.setOnLongClickListener(this)
        view.setOnClickListener(this)
    }
}

// The names this holder uses for the recording track's uuid and a cell's coloured main text.
private val com.garvobex.galileo.utils.LocationServiceConnection.recordingTrackUuid: String? get() = trackUuid

private fun RecyclerViewCell.setTitle(text: CharSequence?, color: Int) = setMainText(text, color)
