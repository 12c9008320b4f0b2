/*
 * Builds a settings list of map layers in three sections (overlays, offline maps, online maps)
 * from the layer registry. Hidden overlays and online maps are left out, and a section with any
 * hidden layer gets one add button at the head of its rows. Each row keeps its source in its
 * extras, and onItemRecycled checks that source against selectedSource and enabledOverlays to show
 * a checkmark. While resumed, setting listeners rebuild the list; onPause detaches them and saves
 * the row order.
 */
package app.settings

import android.graphics.Typeface
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.actions.BaseActivity
import app.boarding.BaseSelectionFragment
import app.map.Settings as AppSettings
import app.map.UnitFormatter
import app.map2.MapLayerRegistry
import app.ui.ItemViewHolder
import app.ui.ListItem
import app.ui.details.ActionClickListener
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.data.MapSource
import io.sentry.q2_2
import androidx.core.content.ContextCompat

class MapSourcesFragment: BaseSelectionFragment(0) {
    /**
     * Snapshots of the settings, refreshed at the end of every loadItems so checkmarks follow the
     * current settings after a reload.
     */
    private var selectedSource = AppSettings.mapSource
    private var enabledOverlays = HashSet(AppSettings.enabledOverlays)
    /**
     * Makes sure the scroll to the selected source happens only on the first resume, not every
     * time the fragment comes back.
     */
    private var firstLoad: Boolean = true

    override fun loadItems(activity: BaseActivity): ArrayList<ListItem> {
        val list = ArrayList<ListItem>()
        val hiddenSources = AppSettings.hiddenSources

        list.add(ListItem.sectionHeader(activity.getString(R.string.overlays)))
        // Recorded before the loop so the add button goes above every overlay row, even when the
        // hidden layer comes after visible ones: with A visible and B hidden, inserting at index 1
        // gives header, button, A.
        val overlaysAddIndex = list.size
        var hasHiddenOverlays = false

        for(layer in MapLayerRegistry.instance!!.overlayLayers) {
            if(layer.name in hiddenSources) {
                if(!hasHiddenOverlays) {
                    list.add(overlaysAddIndex, ListItem.actionButton(activity, R.string.add_overlay))
                    hasHiddenOverlays = true
                }
                continue
            }
            list.add(createSourceItem(activity, 0, layer))
        }

        val footer = q2_2(12)
        footer.h(activity.getText(R.string.overlays_footer_text))
        footer.h(" ")
        footer.i(
            activity.getText(R.string.overlays_footer_link),
            URLSpan("https://docs.example/manual/map-sources?utm_source=app&utm_id=settings")
        )
        list.add(ListItem.footer(footer.j()))

        list.add(ListItem.sectionHeader(activity.getString(R.string.offline_maps)))
        // Raster layers are not checked against hiddenSources, so this section never gets an add
        // button.
        for(layer in MapLayerRegistry.instance!!.rasterLayers) {
            list.add(createSourceItem(activity, 1, layer))
        }

        list.add(ListItem.sectionHeader(activity.getString(R.string.online_maps)))
        val vectorSourcesAddIndex = list.size
        var hasHiddenVectorSources = false

        for(layer in MapLayerRegistry.instance!!.vectorLayers) {
            if(layer.name in hiddenSources) {
                if(!hasHiddenVectorSources) {
                    list.add(vectorSourcesAddIndex, ListItem.actionButton(activity, R.string.add_online_map))
                    hasHiddenVectorSources = true
                }
                continue
            }
            list.add(createSourceItem(activity, 2, layer))
        }

        list.add(ListItem.bottomSpacer())

        selectedSource = AppSettings.mapSource
        enabledOverlays = HashSet(AppSettings.enabledOverlays)
        return list
    }

    private fun createSourceItem(activity: BaseActivity, layoutId: Int, source: MapSource): ListItem {
        // The layoutId differs per section (0 overlays, 1 offline, 2 online), and onItemMoved
        // compares it to keep drags inside one section.
        val item = ListItem(layoutId, source.displayName, null, null, source)
        item.action = ActionClickListener(this, 20, source)

        var cacheSize = 0L
        // Only type 1 sources have their cache size read; any other type stays at 0 and skips the
        // size subtitle.
        if(source.type == 1) {
            cacheSize = source.getCacheSize(activity.application as GalileoApp)
        }

        // Subtitle priority: attribution, else the source's error, shown in red; then a non-zero
        // cache size; then an italic Pro mark for offline-capable sources; otherwise none.
        val errorText = source.attribution ?: source.msData.error
        val subtitle: CharSequence? =
            if(errorText != null) {
                q2_2(12).apply {
                    i(errorText, ForegroundColorSpan(ContextCompat.getColor(activity, R.color.red)))
                }.j()
            }
            else if(cacheSize > 0) {
                UnitFormatter.formatFileSize(cacheSize)
            }
            else if(source.supportsOffline) {
                q2_2(12).apply {
                    i("Pro", StyleSpan(Typeface.ITALIC))
                }.j()
            }
            else null

        // key 4: subtitle, key 12: trailing drawable
        val extras = item.extras
        // Null or empty subtitles are not stored, so the row shows no subtitle line.
        if(!subtitle.isNullOrEmpty()) {
            extras.put(4, subtitle)
        }
        else {
            extras.remove(4)
        }
        extras.put(12, R.drawable.ic_arrange)
        return item
    }

    private fun scrollToSource(source: MapSource) {
        // Without a LinearLayoutManager the scroll is skipped silently, as it is when the source
        // has no row.
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val position = adapter.indexOfTag(source)
        if(position >= 0) {
            recyclerView.scrollToPosition(position)
            // The posted second scroll runs after layout, when the height is known, and puts the
            // row a third of the way down: a 900 px list gives a 300 px offset.
            recyclerView.post { manager.scrollToPositionWithOffset(position, recyclerView.height / 3) }
        }
    }

    override fun onResult(whoId: Int, result: Any?) {
        // Results from any other whoId are ignored.
        if(whoId != 15) { return }
        reloadData()
        (result as? MapSource)?.let { scrollToSource(it) }
    }

    override fun onResume() {
        super.onResume()
        AppSettings.addListenerNoCallback(app.map.AppSettings.delegatedProperties[39], this) { reloadData() }
        AppSettings.addNamedListener("mapSourceName", this, false) { reloadData() }
        AppSettings.addNamedListener("enabledOverlays", this, false) { reloadData() }
        AppSettings.addNamedListener("mapSourcesOrder", this, false) { reloadData() }

        if(firstLoad) {
            firstLoad = false
            scrollToSource(selectedSource)
        }
    }

    override fun onPause() {
        // Listeners come off first, so the mapSourcesOrder listener added in onResume is no longer
        // attached when saveSourceNames writes the order.
        AppSettings.removeListeners(this)
        saveSourceNames()
        super.onPause()
    }

    override fun showToolbar(animated: Boolean) {
        super.showToolbar(animated)
        val title = (activity as? MainActivity)?.getString(R.string.action_map_source)
        toolbar?.setTitleText(title)
    }

    override fun createViewHolder(viewType: Int, inflater: LayoutInflater, parent: RecyclerView): ItemViewHolder? =
        null

    fun isDeletable(item: ListItem): Boolean {
        val source = item.extras.get(18) as? MapSource ?: return false
        // Type 3 sources are never deletable.
        return source.type != 3
    }

    override fun isSelectable(item: ListItem): Boolean =
        item.extras.get(18) is MapSource

    override fun onItemMoved(fromPosition: Int, toPosition: Int): Boolean {
        // Negative positions are rejected before any adapter lookup.
        if(fromPosition < 0 || toPosition < 0) { return false }
        val item = adapter.getItem(fromPosition)
        val targetItem = adapter.getItem(toPosition)
        item?.extras?.get(18) as? MapSource ?: return false
        targetItem?.extras?.get(18) as? MapSource ?: return false

        // Both rows must hold a source and share a layoutId, so a row cannot be dragged into
        // another section.
        if(item.layoutId != targetItem.layoutId) {
            return false
        }

        adapter.moveItem(fromPosition, toPosition)
        return true
    }

    override fun onItemRecycled(item: ListItem) {
        val extras = item.extras
        val source = extras.get(18) as? MapSource ?: return
        // Overlays are checked by name against the enabled set, and base maps by equality with the
        // single selected source.
        val selected = if(source.msData.isOverlay) {
            source.name in enabledOverlays
        } else {
            selectedSource == source
        }
        // key 10: checkmark drawable, key 11: its tint
        if(selected) {
            extras.put(10, R.drawable.ic_checkmark)
            extras.put(11, R.color.accent_color)
        }
        else {
            extras.remove(10)
        }
    }

    override fun onSelectionChanged() {
        saveSourceNames()
    }

    override fun canDelete(item: ListItem): Boolean {
        if (!isDeletable(item)) return false
        val source = item.extras.get(18) as? MapSource ?: return false
        val activity = activity as? MainActivity ?: return false
        val registry = MapLayerRegistry.instance!!

        // Sources that require auth are only added to hiddenSources, which makes loadItems show an
        // add button. Other sources have their cache and files deleted and are removed from the
        // registry.
        if(source.requiresAuth) {
            AppSettings.hiddenSources = AppSettings.hiddenSources.toMutableSet().apply { add(source.name) }
        }
        else {
            source.clearCache(activity)
            for(it in source.files) {
                it.value.file.delete()
            }

            registry.layers.remove(source.name)
        }

        // Fixes selection state: a deleted overlay is dropped from the enabled list, which is
        // written back only if it was present, and a deleted current base map falls back to the
        // registry's vector map layer.
        if(source.msData.isOverlay) {
            val enabledOverlays = ArrayList(AppSettings.enabledOverlays)
            if(enabledOverlays.remove(source.name)) {
                AppSettings.enabledOverlays = enabledOverlays
            }
        }
        else if(AppSettings.mapSourceName == source.name) {
            AppSettings.mapSourceName = registry.vectorMapLayer.name
        }
        return true
    }

    private fun saveSourceNames() {
        // Rows without a source in their extras, such as headers, buttons and footers, yield null
        // and are dropped, so only source names are saved, in on-screen order.
        AppSettings.mapSourcesOrder = adapter.items.mapNotNull {
            ( it.extras.get(18) as? MapSource )?.name
        }
    }

    companion object {
        const val DEFAULT_TYPE = 0
        const val ZERO_VALUE = DEFAULT_TYPE
    }
}
