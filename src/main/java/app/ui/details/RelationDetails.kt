/*
 * Shows a route relation as a details list. loadContent builds the cells, createViewHolder and
 * bindViewHolder render the chart, stats and title cells, and onClick handles the route and save
 * buttons in the bottom bar. Every member reads the relation from selection, which must be a
 * RelationChartsKey or the casts throw. When onDataUpdated receives code 13 while the map
 * controller state is 0, the charts are loaded again in the background and the result is passed to
 * updateSelection.
 */
package app.ui.details

import app.actions.RouteAction
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.databinding.DetailsBinding
import app.ui.CellAdapter
import app.ui.ItemViewHolder
import app.ui.ListItem
import app.ui.TextIconViewHolder
import app.ui.ViewHolderFactory
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.utils.Common
import com.garvobex.galileo.viewholders.RecyclerViewCell
import app.account.DatabaseHelper
import app.utils.DialogUtils
import app.boarding.MapBaseFragment
import app.map.ElevationItemViewHolder
import app.map.MapColor
import kotlinx.coroutines.launch
import app.map2.RelationChartsKey
import app.map2.SelectedObject
import java.util.ArrayList
import app.utils.ViewUtils

class RelationDetails(
    activity: MainActivity, fragment: MapBaseFragment,
    selection: SelectedObject, showTitle: Boolean, defaultMode: Int
) : ListController(activity, fragment, selection, showTitle, defaultMode),
    View.OnClickListener, ViewHolderFactory {

    override fun removeBottomBar() {
        super.removeBottomBar()

        val activity = fragment.activity as? MainActivity ?: return
        // Stops after the base cleanup when the fragment draws its own bar for this selection, so
        // the default route and save bar is inflated only otherwise.
        if (fragment.showCustomBottomBar(activity, selection, container)) return

        // Inside apply, this refers to the binding, so the controller is captured first to serve
        // as the click listener for both buttons.
        @Suppress("LocalVariableName")
        val this_ = this
        DetailsBinding.inflate(activity.layoutInflater, container)
            .apply {
                route.setOnClickListener(this_)
                save.setOnClickListener(this_)
            }
    }

    override fun onDataUpdated(i: Int, data: Any?) {
        val activity = fragment.activity as? MainActivity ?: return
        // Only update code 13 is handled, and only while the map controller reports state 0; every
        // other call does nothing.
        if (i == 13) {
            if (activity.mapFragment.controller.state() == 0) {
                val app = activity.application as GalileoApp
                // loadRelation runs on the application scope, loads on the IO dispatcher and then
                // calls updateSelection with the loaded key.
                app.appScope.launch { loadRelation(activity) }
            }
        }
    }

    /**
     * Rebuilds the whole list on each call: title, stats, separator, chart, separator, one cell
     * per website and per wikipedia value, then an optional network or OSM cell. With no
     * MainActivity the list is empty, but an adapter is still installed.
     */
    override fun loadContent() {
        removeBottomBar()

        val items = ArrayList<ListItem>()
        val activity = fragment.activity as? MainActivity

        if (activity != null) {
            items.add(
                ListItem(R.layout.cell_title) as ListItem
            )

            items.add(
                ListItem(R.layout.cell_relation_stats) as ListItem
            )

            items.add(DialogUtils.separatorItem())

            items.add(ListItem(R.layout.cell_track_chart) as ListItem)

            items.add(DialogUtils.separatorItem())

            // can be null
            val links = (selection as RelationChartsKey).relation.valuesForKey("website")
            // A missing tag gives null and adds nothing, and values whose string is null are
            // skipped, so two website values yield at most two link cells.
            if (links != null) {
                for (link in links) {
                    val stringLink = link.string

                    if (stringLink != null) {
                        items.add(ListItem(
                            titleStr = stringLink, iconTop = R.drawable.ic_web_link
                        ).apply {
                            // The third SafeLink argument is 0 here, 1 for wikipedia values and 2
                            // for the OSM page link below.
                            setOnClick(SafeLink(this@RelationDetails, stringLink, 0))
                        })
                    }
                }
            }

            // can be null
            val wikis = (selection as RelationChartsKey).relation.valuesForKey("wikipedia")
            if (wikis != null) {
                for (wiki in wikis) {
                    val stringWiki = wiki.string
                    if (stringWiki != null) {
                        items.add(ListItem(
                            titleStr = stringWiki, iconTop = R.drawable.ic_wikipedia
                        ).apply {
                            setOnClick(SafeLink(this@RelationDetails, stringWiki, 1))
                        })
                    }
                }
            }

            val relation = (selection as RelationChartsKey).relation
            // The match ignores case, so a network tag of "NCN" or "nwn" yields the national route
            // string; any other value, or a tag with no string, leaves roadHeader null.
            val roadHeader = relation.valueForKey("network")?.let {
                when (it.string?.lowercase()) {
                    "icn", "iwn" -> activity.resources.getString(R.string.international_route)
                    "ncn", "nwn" -> activity.resources.getString(R.string.national_route)
                    "rcn", "rwn" -> activity.resources.getString(R.string.regional_route)
                    "lcn", "lwn" -> activity.resources.getString(R.string.local_route)
                    else -> null
                }
            }

            // Null when ViewUtils finds no id, and then no OSM subtitle is built.
            val osmId = ViewUtils.relationOsmId(relation)
            val osmSub = if (osmId != null) {
                "OSM ID: $osmId"
            } else {
                null
            }

            // There are three outcomes: the network header as title with the OSM line under key 4,
            // the OSM line itself as title when there is no header, or no cell when both are
            // missing.
            val item0: ListItem? = if (roadHeader != null) {
                ListItem(titleStr = roadHeader).apply {
                    if (osmSub != null) {
                        if (osmSub.isEmpty()) {
                            properties.remove(4)
                        } else {
                            properties.put(4, osmSub)
                        }
                    }
                }
            } else if (osmSub != null) {
                ListItem(titleStr = osmSub)
            } else null
            item0?.apply {
                // Uses the text stored under key 0, or an empty string when that entry is not a
                // CharSequence.
                val stringToSearch: CharSequence = properties[0] as? CharSequence ?: ""
                properties.put(19, SafeLink2(this@RelationDetails, 3, stringToSearch))
                properties.put(20, SafeLink3(this@RelationDetails, 1, stringToSearch))
            }

            item0?.apply {
                properties.put(1, R.color.accent_color)
                properties.put(7, R.drawable.ic_osm)

                // Whenever an id exists, keys 19 and 20 set just above are replaced by handlers
                // for the relation's openstreetmap.org URL, so the search-text handlers stay only
                // when there is no id.
                ViewUtils.relationOsmId(relation)?.let { id ->
                    val url = "https://www.openstreetmap.org/relation/$id"
                    properties.put(19, SafeLink(this@RelationDetails, url, 2))
                    properties.put(20, SafeLink3(this@RelationDetails, 0, url))
                }
                // The cell is appended last, after all link cells.
                items.add(this)
            }
        }

        // A new adapter is created on every call and set on the RecyclerView.
        adapter = CellAdapter(fragment, this, items)
        recyclerView.adapter = adapter
    }

    /**
     * Ignores item and fills the holder from the relation: its name, its description, and a colour
     * swatch.
     */
    override fun bindViewHolder(holder: TextIconViewHolder, item: ListItem) {
        holder.setTitle(ViewUtils.relationName((selection as RelationChartsKey).relation), null)
        holder.setDescription(
            ViewUtils.relationDescription((selection as RelationChartsKey).relation), false, null
        )
        val colourName = (selection as RelationChartsKey).relation.valueForKey("colour")?.string
        // A missing colour tag, or a name that trackColorWithNameStr maps to 0, hides the image;
        // any non-zero value is shown as a swatch drawable.
        val colourValue = if (colourName != null) Common.trackColorWithNameStr(colourName) else 0
        val color = if (colourValue != 0) MapColor(colourValue) else null
        val binding = holder.binding
        if (color != null) {
            (binding.image as ImageView).visibility = View.VISIBLE
            (binding.image as ImageView).setImageDrawable(
                MapColor.createDrawable(holder.itemView.context, color.color))
            (binding.image as ImageView).setOnClickListener(null)
        } else {
            (binding.image as ImageView).visibility = View.GONE
        }
    }

    override fun createViewHolder(
        cellType: Int, inflater: LayoutInflater, parent: RecyclerView
    ): ItemViewHolder? {
        // Only the chart and stats layouts get custom holders. The chart holder takes its charts
        // from the current selection, and every other layout returns null.
        return when (cellType) {
            R.layout.cell_track_chart -> ElevationItemViewHolder(
                (selection as RelationChartsKey).charts,
                inflater.inflate(cellType, parent, false)
            )
            R.layout.cell_relation_stats -> StatsViewHolder(
                this, inflater.inflate(cellType, parent, false)
            )
            else -> null
        }
    }

    override fun onItemRecycled(item: ListItem) {

    }

    override fun onClick(v: View) {
        val activity = fragment.activity as? MainActivity ?: return

        when (v.id) {
            R.id.routeButton -> {
                val action = DialogUtils.buildRoute(
                    activity, (selection as RelationChartsKey).relation, false
                ) ?: return
                activity.runAction(RouteAction(activity, action, 2))
            }
            R.id.saveButton -> {
                val action = DialogUtils.buildTrackData(
                    activity, (selection as RelationChartsKey).relation, false
                ) ?: return
                val saveAction = SaveAction(
                    this@RelationDetails, action, activity, 0
                )
                // Saves at once when isWithinLimit(1, realm) passes; otherwise the action is
                // stored in the pending-action holder and requestAction(1) is called.
                if (Common.isWithinLimit(1, DatabaseHelper.getRealm())) {
                    saveAction()
                } else {
                    activity.pendingActionHolder().pendingAction = saveAction
                    activity.requestAction(1)
                }
            }
        }
    }

    /**
     * Returning false leaves long presses unhandled.
     */
    override fun onItemLongClick(cell: RecyclerViewCell, item: ListItem): Boolean {
        return false
    }
}
