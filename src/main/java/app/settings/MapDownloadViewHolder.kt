/*
 * Binds and handles taps for the rows of the map download list owned by DownloadMapsFragment. Each
 * ListItem carries a GLMapInfo in data slot 18, and its layoutId picks the row kind: 1, 2 and 4
 * are per-map data rows that onClick inserts under an expanded map, while 7 and other values show
 * the map's own localized name. bind reads the fragment's mode, its selection and the item's
 * numeric data slots to fill in the title, progress and accessory text. onClick and onLongClick
 * change state shared through the fragment (mode, selectedItems, selectedMapId) and its adapter's
 * item list, or start, cancel or show downloads through MainActivity's downloadConnection. While
 * the fragment's mode is 0, taps only toggle selection.
 */
package app.settings

import android.os.Bundle
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import app.actions.ShowMapPointAction
import app.map.Settings as AppSettings
import app.map.UnitFormatter
import app.ui.ItemViewHolder
import app.ui.ListItem
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.viewholders.RecyclerViewCell
import globus.glmap.GLMapInfo
import globus.glmap.MapPoint
import io.sentry.q2_2
import androidx.core.content.ContextCompat

/**
 * RecyclerView reuses this holder for different items, so bind stores the current item and
 * registers the holder again as both click listeners; the handlers act on whatever item was bound
 * last.
 */
class MapDownloadViewHolder(
    val fragment: DownloadMapsFragment,
    cell: RecyclerViewCell
) : ItemViewHolder(cell), View.OnClickListener, View.OnLongClickListener {

    /**
     * Read by both click handlers. Outside selection mode, onClick returns early while it is null.
     */
    var item: ListItem? = null

    /**
     * In selection mode the tap only toggles selection. Otherwise a layout 7 row opens a
     * collection or expands and collapses its data rows, and data rows cancel, start or show their
     * download.
     */
    override fun onClick(v: View) {
        if (fragment.mode == 0) { // We are in selection mode
            fragment.toggleItemSelection(item)
            return
        }
        // Each of these safe casts makes the tap do nothing when the activity, item or slot 18
        // value has an unexpected type.
        val mainActivity = fragment.activity as? MainActivity ?: return
        val item = item ?: return
        val info = item.data.get(18) as? GLMapInfo ?: return
        val layout = item.layoutId
        // Collections open a nested DownloadMapsFragment scoped by "map_id". A non-collection map
        // toggles its data rows inline.
        if (layout == 7) {
            if (info.isCollection) {
                val newFragment = DownloadMapsFragment()
                val args = Bundle().apply {
                    putLong("map_id", info.mapID)
                    // The search query is passed on only when the collection's own name does not
                    // contain it (ignoring case). A collection that matched by name therefore
                    // opens unfiltered, while one reached through a matching child keeps the
                    // filter.
                    if (fragment.searchQuery.isNotEmpty()) {
                        val mapName = info.getLocalizedName(AppSettings.getLocaleSettings2())
                        if (!mapName.contains(fragment.searchQuery, true)) {
                            putString("search_request", fragment.searchQuery)
                        }
                    }
                }
                newFragment.setArguments(args)
                mainActivity.addFragment(newFragment)
            } else {
                // Only one map is expanded at a time. Any expanded map is collapsed first, and
                // this map is expanded only if it was not the one already open.
                val mapID = info.getMapID()
                val selectedMapId = fragment.selectedMapId
                if (selectedMapId != null) {
                    // The first row whose GLMapInfo has the selected id is the expanded map row
                    // itself. The rows after it are the candidates for removal.
                    val position = fragment.adapter.items.indexOfFirst {
                        val snInfo = it.data.get(18) as? GLMapInfo
                        snInfo?.mapID == selectedMapId
                    }
                    if (position >= 0) {
                        // remove sub maps
                        for (i in 0..3) {
                            // getOrNull yields null past the end of the list, so no removal
                            // happens there. After each removal the next row shifts into position
                            // + 1, so up to four following rows with the same mapID are removed.
                            val subMap = fragment.adapter.items.getOrNull(position + 1)?.data?.get(18) as? GLMapInfo
                            if (subMap?.mapID == selectedMapId) {
                                fragment.adapter.removeItem(position + 1)
                            }
                        }
                    }
                    // Cleared even when the expanded row was not found, so a stale id cannot block
                    // later expansion.
                    fragment.selectedMapId = null
                }
                // Tapping the already expanded map therefore only collapses it.
                if (selectedMapId == null || selectedMapId != mapID) {
                    val position = fragment.adapter.items.indexOfFirst {
                        val snInfo = it.data.get(18) as? GLMapInfo
                        snInfo?.getMapID() == mapID
                    }
                    fragment.adapter.getItem(position)?.let { collectionItem ->
                        val collectionInfo = collectionItem.data.get(18) as? GLMapInfo
                        collectionInfo?.let {
                            if (collectionInfo.getSizeOnServer(4).toLong() > 0) {
                                // Each row is inserted at position + 1, so the last inserted ends
                                // up first. For example, with elevation and navigation sizes above
                                // zero the order becomes 1, 2, 4 under the map. The layout 4 and 2
                                // rows are skipped when their server size is 0, and the layout 1
                                // row is always added.
                                fragment.adapter.insertItem(
                                    position + 1,
                                    DownloadMapsFragment.createMapItem(
                                        4,
                                        mainActivity.downloadConnection,
                                        collectionInfo
                                    )
                                )
                            }
                            if (collectionInfo.getSizeOnServer(2).toLong() > 0) {
                                fragment.adapter.insertItem(
                                    position + 1,
                                    DownloadMapsFragment.createMapItem(
                                        2,
                                        mainActivity.downloadConnection,
                                        collectionInfo
                                    )
                                )
                            }
                            fragment.adapter.insertItem(
                                position + 1,
                                DownloadMapsFragment.createMapItem(
                                    1,
                                    mainActivity.downloadConnection,
                                    collectionInfo
                                )
                            )
                            // Remembered so the next tap on any map row can find and remove these
                            // inserted rows.
                            fragment.selectedMapId = mapID
                        }
                    }
                    return
                }
            }
        } else {
            // findMapState's result is narrowed to the component for this row's layout (first for
            // 1, second for 2, third for 4). A non-null value means a transfer for this data kind
            // is running.
            val connection = mainActivity.downloadConnection
            val tripple = connection.findMapState(info)?.let {
                when (layout) {
                    1 -> it.first
                    2 -> it.second
                    4 -> it.third
                    else -> it
                }
            }
            if (tripple != null) { // Is active transaction
                connection.cancelDownload(info, layout)
            } else if (!info.haveState(0, layout) && !info.haveState(2, layout)) {
                // With neither state 0 nor state 2 for this layout, the tap starts or updates the
                // download. This matches bind showing the download, update or resume label in the
                // same states.
                mainActivity.downloadConnection.updateDownload(info, layout)
            } else if (layout == 1) {
                // This branch is reached only for layout 1 rows in state 0 or 2, the same case
                // bind labels with go_to_map. Map id 3 centers on the stored map center at zoom
                // 5.0. Other maps center on their own lat/lon at zoom 7.0.
                if (info.getMapID() == 3L) {
                    mainActivity.runWhenResumed(
                        ShowMapPointAction(
                            mainActivity,
                            AppSettings.getMapCenter2(), 5.0
                        )
                    )
                } else {
                    val centerPos = MapPoint.CreateFromGeoCoordinates(
                        info.lat.toDouble(),
                        info.lon.toDouble()
                    )
                    mainActivity.runWhenResumed(
                        ShowMapPointAction(
                            mainActivity, centerPos, 7.0
                        )
                    )
                }
            }
        }
    }

    /**
     * A long press enters selection mode from mode 1. The pressed item is pre-selected only if the
     * fragment says it is selectable.
     */
    override fun onLongClick(v: View): Boolean {
        var newSelectionItem = item
        if (newSelectionItem == null || !fragment.isSelectable(newSelectionItem)) {
            newSelectionItem = null
        }
        // In any other mode the long press changes nothing but is still consumed.
        if (fragment.mode == 1) {
            newSelectionItem?.let { fragment.selectedItems.add(it) }
            fragment.setSelectionMode(0)
        }
        // Returning true consumes the long press, so Android does not also deliver onClick for it.
        return true
    }

    /**
     * The item is stored before the activity check, so the click handlers see the new item even
     * when binding stops early.
     */
    override fun bind(item: ListItem) {

        this.item = item

        // When the fragment is not attached to a MainActivity, the cell keeps whatever it showed
        // for its previous item.
        val activity = fragment.activity as? MainActivity ?: return
        val cell = itemView as RecyclerViewCell

        // Padding is reset on every bind because the recycled cell may have been changed for
        // another row.
        cell.setPadLeft(cell.getDefaultPadding())
        cell.setPadRight(cell.getDefaultPadding())

        val data = item.data
        // Unlike onClick, this cast is not safe: bind requires slot 18 to hold a GLMapInfo and
        // throws otherwise.
        val info = data.get(18) as GLMapInfo
        val layout = item.layoutId

        // Data rows (1, 2, 4) get fixed titles on tableBackground. Every other layout shows the
        // localized map name on colorPrimary.
        when (layout) {
            1 -> {
                RecyclerViewCell.setTitle(cell, activity.getString(R.string.map_data), 0, 14)
                cell.setBackgroundColor(ContextCompat.getColor(activity, R.color.tableBackground))
            }
            2 -> {
                RecyclerViewCell.setTitle(cell, activity.getString(R.string.navigation_data), 0, 14)
                cell.setBackgroundColor(ContextCompat.getColor(activity, R.color.tableBackground))
            }
            4 -> {
                RecyclerViewCell.setTitle(cell, activity.getString(R.string.elevation_data), 0, 14)
                cell.setBackgroundColor(ContextCompat.getColor(activity, R.color.tableBackground))
            }
            else -> {
                RecyclerViewCell.setTitle(cell, info.getLocalizedName(AppSettings.getLocaleSettings2()), 0, 14)
                cell.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary))
            }
        }

        // Set on each bind because the same cell view is reused across items.
        cell.setOnClickListener(this)
        cell.setOnLongClickListener(this)

        // Selection mode replaces accessory text with a checkbox. Rows the fragment reports as not
        // selectable get no icon.
        if (fragment.mode == 0) {
            RecyclerViewCell.setAccessoryText(cell, null, 0, 6)
            if (fragment.isSelectable(item)) {
                cell.setAccessory2Icon(
                    0,
                    if (fragment.selectedItems.contains(item)) R.drawable.ic_check_box else R.drawable.ic_check_box_blank
                )
            } else {
                cell.setAccessory2Icon(R.color.accessory, null)
            }
        } else {

            val maps = info.maps

            // A non-zero downloaded size in slot 15 marks a download in progress.
            val progress = ((data.get(15) as? Long) ?: 0L) != 0L

            // Slot 15 is downloaded bytes, 14 is total bytes and 16 is speed as a Float. For
            // example, 5,000,000 of 20,000,000 bytes divided by 1,000,000 gives the values 5 and
            // 20 for the megabyte text.
            if (progress) {
                val downloadedSizeStr = UnitFormatter.formatValue(
                    ((data.get(15) as? Long) ?: 0L) / 1000000.0
                )
                val totalSizeStr =
                    UnitFormatter.formatValue(((data.get(14) as? Long) ?: 0L) / 1000000.0)
                val unitName = activity.getString(R.string.megabytes_short)
                val speed = (data.get(16) as? Float) ?: 0.0f
                val downloadedProgressStr =
                    "$downloadedSizeStr/$totalSizeStr $unitName ${UnitFormatter.formatFileSize(speed.toLong())}/s"
                cell.setDetailTextBottom(downloadedProgressStr)

                val currentSpeed = (data.get(16) as? Float) ?: 0.0f
                // The fraction is computed only for a finite, positive speed. With the figures
                // above it is 0.25, and zero, NaN or infinite speed passes NaN to
                // setProgressAnimated.
                val percentage = if (currentSpeed.isInfinite() || currentSpeed.isNaN()) {
                    Float.NaN
                } else {
                    if (((data.get(16) as? Float) ?: 0.0f) > 0.0f) {
                        ((data.get(15) as? Long) ?: 0L).toFloat() / ((data.get(14) as? Long) ?: 0L).toFloat()
                    } else {
                        Float.NaN
                    }
                }
                cell.getAccessoryProgress().setProgressAnimated(percentage)
                cell.setAccessory2Icon(R.color.accessory, null)

            } else {
                // When no download is running, slot 13 gives the size to show, and a value of 0 or
                // a missing value clears the bottom detail text.
                val fileSize = (data.get(13) as? Long) ?: 0L
                cell.setDetailTextBottom(
                    if (fileSize > 0L) {
                        UnitFormatter.formatFileSize(fileSize)
                    } else {
                        null
                    }
                )

                // A map with sub-maps shows a count plus a chevron. For example, slot 17 = 3 with
                // 10 maps gives "3/10", while a missing or zero slot 17 gives just "10".
                if (maps != null && maps.isNotEmpty()) {
                    val loadedCount = data.get(17) as? Int
                    RecyclerViewCell.setAccessoryText(
                        cell,
                        if (loadedCount != null && loadedCount != 0) "${(data.get(17) as? Int) ?: 0}/${maps.size}" else maps.size.toString(),
                        R.color.secondary_text,
                        4
                    )
                    cell.setAccessory2Icon(R.color.accessory, R.drawable.chevron)
                } else {

                    if (layout == 7) {
                        // For layout 7 leaves the accessory is built from the first letters of the
                        // three data titles. substring(0, 1) requires each of these strings to be
                        // non-empty.
                        val mapStr = activity.getString(R.string.map_data).substring(0, 1)
                        val maskStr = activity.getString(R.string.navigation_data).substring(0, 1)
                        val reliefStr = activity.getString(R.string.elevation_data).substring(0, 1)
                        val mapDownloadedColor = ContextCompat.getColor(activity, R.color.accent_color)
                        val mapNotDownloadedColor = ContextCompat.getColor(activity, R.color.secondary_text)
                        val textBuilder = q2_2(12)
                        // State 2 colors the letter with secondary_text and states 3 or 4 with
                        // accent_color. Any other state adds no letter for that data kind.
                        when (info.getState(0)) {
                            2 -> textBuilder.i(
                                mapStr,
                                ForegroundColorSpan(mapNotDownloadedColor)
                            )
                            3, 4 -> textBuilder.i(
                                mapStr,
                                ForegroundColorSpan(mapDownloadedColor)
                            )
                        }
                        when (info.getState(1)) {
                            2 -> textBuilder.i(
                                maskStr,
                                ForegroundColorSpan(mapNotDownloadedColor)
                            )
                            3, 4 -> textBuilder.i(
                                maskStr,
                                ForegroundColorSpan(mapDownloadedColor)
                            )
                        }
                        when (info.getState(2)) {
                            2 -> textBuilder.i(
                                reliefStr,
                                ForegroundColorSpan(mapNotDownloadedColor)
                            )
                            3, 4 -> textBuilder.i(
                                reliefStr,
                                ForegroundColorSpan(mapDownloadedColor)
                            )
                        }
                        val builtText = textBuilder.j()
                        // With no letter added for any kind, the accessory text is cleared rather
                        // than set to empty text.
                        if (builtText.length == 0) {
                            RecyclerViewCell.setAccessoryText(cell, null, 0, 6)
                        } else {
                            val accessoryTextView = cell.getAccessoryTextView()
                            accessoryTextView.text = builtText
                        }
                    } else {

                        val buttonText: CharSequence?
                        val sizeToDraw: Long
                        // The branches are checked in order, so haveState(4) takes precedence over
                        // 3 and 1. For example, a row with both states 4 and 3 gets action_resume.
                        when {
                            info.haveState(4, layout) -> {
                                buttonText = activity.getText(R.string.action_resume)
                                sizeToDraw = info.getSizeOnServer(layout)
                            }
                            info.haveState(3, layout) -> {
                                buttonText = activity.getText(R.string.action_update)
                                sizeToDraw = info.getSizeOnServer(layout)
                            }
                            info.haveState(1, layout) -> {
                                buttonText = activity.getText(R.string.action_download)
                                sizeToDraw = info.getSizeOnServer(layout)
                            }
                            // Only layout 1 rows get go_to_map in states 0 or 2. Layout 2 and 4
                            // rows in those states fall through to no button.
                            layout == 1
                                    && (info.haveState(0, layout) || info.haveState(
                                2,
                                layout
                            )) -> {
                                buttonText = activity.getText(R.string.go_to_map)
                                sizeToDraw = 0L
                            }
                            else -> {
                                buttonText = null
                                sizeToDraw = 0
                            }
                        }
                        // The label uses accent_color at font_size_primary. A second line with the
                        // server size, in secondary_text at font_size_secondary, follows only when
                        // sizeToDraw is not 0, so go_to_map stays a single line.
                        if (buttonText != null) {
                            val textBuilder = q2_2(12)
                            val drawColor = ContextCompat.getColor(activity, R.color.accent_color)
                            textBuilder.i(
                                buttonText,
                                ForegroundColorSpan(drawColor)
                            )
                            val bigFontSize =
                                activity.resources.getDimensionPixelSize(R.dimen.font_size_primary)
                            q2_2.g(textBuilder, AbsoluteSizeSpan(bigFontSize))
                            if (sizeToDraw != 0L) {
                                textBuilder.h("\n")
                                val smallDrawColor =
                                    ContextCompat.getColor(activity, R.color.secondary_text)
                                textBuilder.i(
                                    UnitFormatter.formatFileSize(sizeToDraw),
                                    ForegroundColorSpan(smallDrawColor)
                                )
                                val smallFontSize =
                                    activity.resources.getDimensionPixelSize(R.dimen.font_size_secondary)
                                q2_2.g(textBuilder, AbsoluteSizeSpan(smallFontSize))
                            }
                            RecyclerViewCell.setAccessoryText(cell, textBuilder.j(), 0, 6)
                        } else {
                            RecyclerViewCell.setAccessoryText(cell, null, 0, 6)
                        }
                    }

                    // Every non-collection row clears the second accessory icon so a chevron or
                    // checkbox from a recycled cell does not remain.
                    cell.setAccessory2Icon(R.color.accessory, null)
                }
            }
        }
    }
}
