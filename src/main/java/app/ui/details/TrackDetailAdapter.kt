/*
 * Shows one track's detail sheet on top of FolderBasePresenter, where the current selection, cast
 * to TrackChartsKey, supplies the track, its chart data and an optional route. getItems builds the
 * rows: route rows when the key carries a route, track stats rows otherwise. It also records in
 * iconIdsByField the row index where each field's rows start, and createViewHolder maps the row
 * layouts to MultiCellHolder or ElevationItemViewHolder. Realm change callbacks and data-update
 * callbacks can launch a reload on the app scope whose non-null result replaces selection, while
 * the map helper is kept in step with the track.
 */
package app.ui.details

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.actions.DeferredActionTask
import app.boarding.MapBaseFragment
import io.realm.ObjectChangeSet as ChangeSet
import app.utils.DialogUtils
import app.dispatch2.ItemInfoBinding
import app.map.ElevationItemViewHolder
import app.map.MapColor
import app.map.UnitFormatter
import app.map2.TrackChartsKey
import app.location.RouteSession
import com.garvobex.galileo.utils.ChartsHelper
import app.ui.ItemViewHolder
import app.ui.ListItem
import app.ui.TextIconViewHolder
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.models.ModelTrack
import com.garvobex.galileo.utils.Common
import com.garvobex.galileo.utils.MapViewHelper
import io.realm.RealmModel
import kotlinx.coroutines.launch
import androidx.core.content.ContextCompat

class TrackDetailAdapter(
    activity: MainActivity,
    fragment: MapBaseFragment,
    obj: TrackChartsKey,
    embedded: Boolean,
) : FolderBasePresenter(activity, fragment, obj, embedded) {

    /**
     * Picks between the full and short stats layouts in getItems; it is read only when the rows
     * are rebuilt, so a change shows after the next rebuild.
     */
    var fullStats: Boolean = false

    /** The stats row MultiCellHolder expands or collapses: kept in fullStats for rebuilds. */
    var isStatsExpanded: Boolean
        get() = fullStats
        set(value) {
            fullStats = value
        }

    val listAdapter get() = adapter

    /** In the main map's sheet (not the MapDetailsFragment one) the route row opens the route screen. */
    val isPreview get() = selectable

    /** The track's chart data (stats, distances) and its route, as MultiCellHolder reads them. */
    fun model() = TrackModel(selectedObject.charts, selectedObject.options)

    /**
     * A null route means the key has no options, which is the case getItems treats as a plain
     * track.
     */
    class TrackModel(val track: ChartsHelper, val route: RouteSession?)

    fun getTrack(): ModelTrack? = item

    /** The track colour popup opened from the title row's swatch, and the view it is shown over. */
    var colorPopup: Any? = null
    val rootView get() = container
    val sheetController get() = bottomDrawer

    /**
     * Reloads the selection only for downloader 13 when the download queue has nothing pending, or
     * for downloader 2 when this track is the main controller's current track; data is ignored. It
     * returns early without an activity or a valid track.
     */
    override fun onDataUpdated(downloader: Int, data: Any?) {
        val activity = fragment.activity as? MainActivity ?: return
        val track = item ?: return
        val shouldLoadElevation = if (downloader == 13 && activity.downloadConnection.queue.pendingCount() == 0) {
            true
        } else if (downloader == 2 && track.uuid == activity.mainController.currentTrackUuid) {
            true
        } else {
            false
        }

        if (shouldLoadElevation) {
            val app = activity.getApplication() as GalileoApp
            // The reload runs on the application-wide scope, so it can finish after this sheet is
            // gone; a null result leaves the old selection in place.
            app.appScope.launch {
                val container = io.sentry.hints.i_2.c(activity, track)
                selection = container ?: return@launch
            }
        }
    }

    /**
     * After the base implementation runs, the item info bar is inflated into container unless
     * fragment.dispatchToStack handles the track first.
     */
    override fun removeBottomBar() {
        super.removeBottomBar()

        val activity = fragment.activity as? MainActivity ?: return
        val track = item ?: return

        if (fragment.dispatchToStack(activity, track, container)) return
        val v = ItemInfoBinding.inflate(activity.layoutInflater, container)
        // For the current track the route and icon buttons are hidden. Otherwise the route button
        // shows only when the key has no route, and the visibility button shows ic_hide for a
        // visible track and ic_show for a hidden one in both cases.
        val showForTrack = track.uuid == activity.mainController.currentTrackUuid

        if (showForTrack) {
            (v.btnRoute as ImageButton).visibility = View.GONE
            (v.btnIcon as ImageButton).visibility = View.GONE
            (v.btnVisibility as ImageButton).setImageDrawable(ContextCompat.getDrawable(activity, if (track.visible) R.drawable.ic_hide else R.drawable.ic_show))
        } else {
            (v.btnRoute as ImageButton).visibility = if (selectedObject.options == null) View.VISIBLE else View.GONE
            (v.btnIcon as ImageButton).visibility = View.VISIBLE
            (v.btnVisibility as ImageButton).setImageDrawable(ContextCompat.getDrawable(activity, if (track.visible) R.drawable.ic_hide else R.drawable.ic_show))
        }


        (v.btnRoute as ImageButton).setOnClickListener(this)
        (v.btnIcon as ImageButton).setOnClickListener(this)
        (v.btnMore as ImageButton).setOnClickListener(this)
        (v.btnVisibility as ImageButton).setOnClickListener(this)
    }

    /**
     * Unchecked cast: it throws ClassCastException if selection holds anything other than a
     * TrackChartsKey, unlike item, which uses a safe cast.
     */
    val selectedObject: TrackChartsKey
        get() {
            return selection as TrackChartsKey
        }

    /**
     * Null when selection is not a TrackChartsKey, has no track, or the Realm object is no longer
     * valid, so callers guard on it before using the track.
     */
    override val item: ModelTrack?
        get() {
            return (selection as? TrackChartsKey)?.track?.takeIf { it.isValid }
        }

    /**
     * Returns an empty list without an activity or a valid track. Each field's index is items.size
     * taken just before its row is added; name, descr and color all point at the title row, index
     * 0.
     */
    override fun getItems(): ArrayList<ListItem> {
        val activity = fragment.activity as? MainActivity ?: return arrayListOf()
        val track = item ?: return arrayListOf()
        val iconIdsByField = mutableMapOf(
            "name" to arrayOf(0),
            "descr" to arrayOf(0),
            "color" to arrayOf(0),
        )

        val items = arrayListOf(titleItem)
        val segments = selectedObject.options

        if (segments != null) {
            // Route keys set sheetType to Int.MAX_VALUE and list stats, points and chart rows,
            // each followed by a divider, then the folder row, with no GPS filtering row.
            sheetType = Int.MAX_VALUE
            items += ListItem(R.layout.cell_route_stats)
            items += DialogUtils.divider()
            items += ListItem(R.layout.cell_route_points)
            items += DialogUtils.divider()
            items += ListItem(R.layout.cell_track_chart)
            items += DialogUtils.divider()
            // Title at 0 plus six rows at 1 to 6 gives folderUuid index 7.
            iconIdsByField["folderUuid"] = arrayOf(items.size)
            items += folderItem
        } else {
            // Stats sits at 1; after the stats, divider and chart rows at 1 to 3, extra maps to 4,
            // the divider, and folderUuid to 5.
            iconIdsByField["stats"] = arrayOf(items.size)
            items += ListItem(if (fullStats) R.layout.cell_track_stats_full else R.layout.cell_track_stats_short)
            items += DialogUtils.divider()
            items += ListItem(R.layout.cell_track_chart)
            val trackId = track.uuid

            iconIdsByField["extra"] = arrayOf(items.size)
            items += DialogUtils.divider()
            iconIdsByField["folderUuid"] = arrayOf(items.size)
            items += folderItem
            val gpsFilteringItem = ListItem(
                title = activity.getString(R.string.action_gps_filtering),
                icon = R.drawable.ic_edit,
            )
            // The GPS filtering row runs FolderClickListener with the track uuid and 0.
            gpsFilteringItem.setAction(FolderClickListener(activity, trackId, 0))
            items += gpsFilteringItem
        }

        // The date header is always last: index 7 in the track branch, where GPS filtering sits at
        // 6, and 8 in the route branch.
        iconIdsByField["date"] = arrayOf(items.size)
        items += DialogUtils.header(String.format(activity.getString(R.string.title_created_at), UnitFormatter.formatDateTime(track.date)))
        // The map is replaced as a whole on each build, so indexes from an earlier layout do not
        // linger.
        this.iconIdsByField = iconIdsByField

        return items
    }

    override fun bindViewHolder(holder: TextIconViewHolder, item: ListItem) {
        super.bindViewHolder(holder, item)
        // Only the title row gets extra binding: its icon button shows the track colour after
        // conversion and runs ActionClickListener with 8 on click.
        if (item != titleItem) return
        val track = this.item ?: return

        val rawColor = track.color
        val newColor = Common.trackColorConvertToNew(rawColor)

        val clickListener = ActionClickListener(track, 8, this)
        (holder.binding.btnIcon as ImageView).visibility = View.VISIBLE
        (holder.binding.btnIcon as ImageView).setImageDrawable(MapColor.trackColorDrawable(holder.view.context, newColor))
        (holder.binding.btnIcon as ImageView).setOnClickListener(clickListener)
    }

    override fun onItemChanged(model: io.realm.RealmObject, changeSet: ChangeSet?) {
        super.onItemChanged(model, changeSet)
        val track = item ?: return
        // The map's copy of the track is updated on every change, even when changeSet is null.
        mapHelper?.updateTrack(track)
        if (changeSet != null) {
            // Track points or extra data changed: reload the track chart data
            val shouldLoadElevation = changeSet.changedFields.fold(false) { result, field ->
                when (field) {
                    "data", "extra" -> true
                    "stats" -> {
                        refreshField("color")
                        result
                    }
                    else -> result
                }
            }

            if (shouldLoadElevation) {
                val activity = fragment.activity as? MainActivity ?: return
                val app = activity.getApplication() as GalileoApp
                app.appScope.launch {
                    val container = io.sentry.hints.i_2.c(activity, track)
                    selection = container ?: return@launch
                }
            }
        }
    }

    override fun onObjectChanged(model: RealmModel, changeSet: ChangeSet?) {
        // The cast assumes every observed model is a RealmObject.
        onItemChanged(model as io.realm.RealmObject, changeSet)
    }

    override fun onClick(view: View?) {
        val activity = fragment.activity as? MainActivity ?: return
        // Only btnRoute is handled here, by running DeferredActionTask with 8; other ids, and a
        // null view, go to the base class.
        when (view?.id) {
            R.id.btnRoute -> {
                activity.runAction(DeferredActionTask(this, 8, activity))
            }
            else -> super.onClick(view)
        }
    }

    override fun attachMap(helper: MapViewHelper) {
        // The helper is stored even without a valid track, so later onItemChanged calls can still
        // update it.
        this.mapHelper = helper
        val track = this.item ?: return
        helper.updateTrack(track)
    }

    /**
     * Each stats layout passes its own number (2, 1, 4, 3) to MultiCellHolder. Chart rows read
     * selectedObject, so they need a TrackChartsKey selection.
     */
    override fun createViewHolder(viewType: Int, inflater: LayoutInflater, parent: RecyclerView): ItemViewHolder? = when (viewType) {
        R.layout.cell_route_stats -> MultiCellHolder(this, inflater.inflate(R.layout.cell_route_stats, parent, false), 2)
        R.layout.cell_route_points -> MultiCellHolder(this, inflater.inflate(R.layout.cell_route_points, parent, false), 1)
        R.layout.cell_track_stats_short -> MultiCellHolder(this, inflater.inflate(R.layout.cell_track_stats_short, parent, false), 4)
        R.layout.cell_track_stats_full -> MultiCellHolder(this, inflater.inflate(R.layout.cell_track_stats_full, parent, false), 3)
        R.layout.cell_track_chart -> {
            ElevationItemViewHolder(selectedObject.charts, inflater.inflate(R.layout.cell_track_chart, parent, false))
        }
        else -> super.createViewHolder(viewType, inflater, parent)
    }
}
