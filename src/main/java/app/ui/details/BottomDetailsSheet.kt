/*
 * Builds the map-source picker sheet: a layer-selector row at the top, then one row for each
 * non-hidden source in the layer list picked by the saved tab. The init block takes a snapshot of
 * the current map source and the enabled overlay names, and loadContent uses that snapshot to mark
 * sources, so selections made later show only after a new sheet is built. Each source row carries
 * a click action, an optional subtitle in extras slot 4, and a checkmark in slots 10 and 11.
 */
package app.ui.details

import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

import androidx.core.content.ContextCompat

import app.boarding.MapBaseFragment
import app.map.Settings as AppSettings
import app.map.UnitFormatter
import app.map2.MapLayerRegistry
import app.map2.MapSelect
import app.ui.CellAdapter
import app.ui.ListItem
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.data.MapSource
import io.sentry.q2_2

class BottomDetailsSheet(activity: MainActivity, fragment: MapBaseFragment) : ListController(activity, fragment, MapSelect.instance, true, R.layout.bottom_details) {

    val selectedItem: MapSource
    /**
     * A copy of the enabled overlay names, so later changes to the settings list do not affect
     * this sheet.
     */
    val favoriteIds: HashSet<String>
    override fun isSwipeEnabled() = false
    val peekHeight: Int
    override val secondaryIcon: Int? get() = peekHeight

    init {
        val currentSource = AppSettings.getMapSource()
        selectedItem = currentSource
        favoriteIds = HashSet<String>(AppSettings.getEnabledOverlays2())

        val defaultCellHeight = activity.resources.getDimensionPixelOffset(R.dimen.recycler_cell_height_min)
        // Five minimum-height cells; for example, a 48 px cell gives 240.
        peekHeight = defaultCellHeight * 5
    }

    override fun loadContent() {
        removeBottomBar()

        // If the host activity is not a MainActivity, the list holds only the selector row.
        val context = fragment.activity as? MainActivity

        val list = mutableListOf<ListItem>(
            ListItem.createListItem(MapLayerSelector(this))
        )

        if (context != null) {
            val mapSourceSelectedTab = AppSettings.mapSourceSelectedTab
            // Tab 0 shows overlays, tab 1 offline maps (raster layers), and any other value online
            // maps (vector layers): the tabs' labels (MapLayerSelector) and the settings screen's sections.
            val sourceList = when (mapSourceSelectedTab) {
                0 -> {
                    // The registry instance must exist before this runs; the `!!` throws
                    // otherwise.
                    MapLayerRegistry.instance!!.overlayLayers
                }
                1 -> {
                    MapLayerRegistry.instance!!.rasterLayers
                }
                else -> {
                    MapLayerRegistry.instance!!.vectorLayers
                }
            }

            val hiddenSources = AppSettings.getHiddenSources2()
            sourceList.forEach { source ->
                if (hiddenSources.contains(source.name)) return@forEach
                val title = source.displayName

                val item = ListItem(title = title)

                item.setAction(ActionClickListener(this@BottomDetailsSheet, 1, source))

                val attribution = source.attribution
                val msData = source.msData
                // Attribution takes precedence over the error from msData; either one makes the
                // subtitle red.
                val statusText = attribution ?: msData.getError()

                // Cache size is read only for sources of type 1; other sources get 0, so their
                // cache branch never applies.
                val cacheSize = if (source.type == 1) source.getCacheSize(context.application as GalileoApp) else 0L

                var spannable: CharSequence? = null

                // The subtitle is picked in priority order: status text, then a cache size above
                // zero, then the italic "Pro" label for offline-capable sources, otherwise
                // nothing.
                if (statusText != null) {
                    val builder = q2_2(12)
                    builder.i(statusText, ForegroundColorSpan(ContextCompat.getColor(context, R.color.red)))
                    spannable = builder.j()
                } else if (cacheSize > 0) {
                    spannable = UnitFormatter.formatFileSize(cacheSize)
                } else if (source.supportsOffline) {
                    val builder = q2_2(12)
                    builder.i("Pro", StyleSpan(android.graphics.Typeface.ITALIC))
                    spannable = builder.j()
                }

                val extras = item.extras
                // A null or empty subtitle clears slot 4 rather than storing empty text.
                if (spannable != null && spannable.length != 0) {
                    extras.put(4, spannable)
                }
                else {
                    extras.remove(4)
                }

                // Overlays can be marked in any number because each is looked up in favoriteIds,
                // while other sources are marked only when equal to the single selectedItem.
                if (if (msData.isOverlay()) {
                        favoriteIds.contains(source.name)
                    } else {
                        selectedItem == source
                    }) {

                        val checkmark = R.drawable.ic_checkmark

                        extras.put(
                            10,
                            checkmark
                        )

                        extras.put(11, R.color.accent_color)
                } else {
                    // Only slot 10 is cleared here; slot 11 is written only alongside the
                    // checkmark.
                    extras.remove(10)
                }

                list.add(item)
            }
        }

        // A new adapter replaces the old one on every load.
        adapter = CellAdapter(fragment, null, list)
        recyclerView.adapter = adapter
        adapter.paddingEnabled = false
    }
}
