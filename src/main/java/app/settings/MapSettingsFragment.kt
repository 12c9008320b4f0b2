/*
 * Builds the online-maps settings list: a Wi-Fi-only switch, a map refresh cell and a footer, then
 * a section of cached map sources. The footer text is chosen from the stored tile update time in
 * onItemRecycled. A listener for that setting is registered in onResume and removed in onPause, so
 * it runs only while the fragment is in the foreground. Deleting a cached-map row clears that
 * source's cache.
 */
package app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.actions.BaseActivity
import app.boarding.BaseSelectionFragment
import app.map.Settings as AppSettings
import app.map.UnitFormatter
import app.map2.MapLayerRegistry
import app.ui.ItemViewHolder
import app.ui.ListItem
import app.ui.details.ItemViewHolder2
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.data.MapSource

class MapSettingsFragment : BaseSelectionFragment() {

    override fun onPause() {
        // Removes the listeners registered under this fragment, which pairs with the registration
        // made in each onResume.
        AppSettings.removeListeners(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        val action = UpdateTimeProvider(this, 0)
        // The listener is keyed by this fragment, so removeListeners(this) in onPause drops it
        // again.
        AppSettings.addNamedListener("tileUpdateTime", this, true, action)
        setSelectionMode(1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Seeds the value that updateInterval exposes to the refresh cell.
        lastTileUpdate = AppSettings.getTileUpdateTime()
    }

    override fun onItemRecycled(listItem: ListItem) {
        val activity = activity as? MainActivity ?: return

        if (listItem.layoutId == R.layout.cell_footer) {
            // A stored value of -1 yields the prompt to enable refresh. Any other value, for
            // example 0, yields the "tiles will be downloaded" text.
            val value = when(AppSettings.getTileUpdateTime()) {
                -1L -> activity.getString(R.string.enable_map_refresh)
                else -> activity.getString(R.string.tiles_will_be_downloaded)
            }
            val extras = listItem.extras
            // Extras key 0 holds the footer text. A blank value removes the key instead of storing
            // an empty string.
            if (value.isNotEmpty()) {
                extras.put(0, value)
            } else {
                extras.remove(0)
            }
        }
    }

    override fun showToolbar(visible: Boolean) {
        super.showToolbar(visible)

        val title = (activity as? MainActivity)?.getString(R.string.online_maps)
        toolbar?.setTitleText(title)
    }

    override fun loadItems(activity: BaseActivity): ArrayList<ListItem> {
        val result = ArrayList<ListItem>()

        result.add(ListItem.divider())
        val isWifiOnly = AppSettings.getOnlineMapsWifiOnly()
        result.add(ListItem(0, activity.getString(R.string.download_via_wifi_only)).apply {
            extras.put(19, SettingSwitch(isWifiOnly, AppSettings, 10))
        })

        result.add(ListItem.divider())
        result.add(ListItem(R.layout.cell_map_refresh))
        // The footer starts with empty text. onItemRecycled writes its real text into extras key
        // 0.
        result.add(ListItem.footerItem(""))

        val maps = mutableListOf<ListItem>()
        // The !! throws if the registry has no instance. Each layer is cast to MapSource, so a
        // layer of any other type throws here.
        val layers = MapLayerRegistry.instance!!.layers.values
        layers.forEach { layer ->
            val mapSource = layer as MapSource
            if (mapSource.type == 2) {
                val cacheSize = mapSource.getCacheSize(activity.application as GalileoApp)
                // Only sources of type 2 with a cache larger than 0 bytes get a row. A source with
                // a 0-byte cache is skipped.
                if (cacheSize > 0) {
                    val formattedSize = UnitFormatter.formatFileSize(cacheSize)
                    maps += ListItem(1, mapSource.name, null, null, mapSource).apply {
                        setSubtitle(formattedSize)
                    }
                }
            }
        }

        // The header is added only when at least one cached source was found, so an empty cache
        // shows no section.
        if (maps.isNotEmpty()) {
            result.add(ListItem.sectionHeader(activity.getString(R.string.cached_maps)))
            result.addAll(maps)
        }

        return result
    }

    override fun createViewHolder(
        viewType: Int,
        inflater: LayoutInflater,
        parent: RecyclerView
    ): ItemViewHolder? {
        // Only the map refresh cell gets a custom holder. Every other view type returns null.
        return when (viewType) {
            R.layout.cell_map_refresh -> {
                val view = inflater.inflate(
                    R.layout.cell_map_refresh,
                    parent,
                    false
                )
                ItemViewHolder2(this, view)
            }

            else -> null
        }
    }

    override fun isSelectable(item: ListItem): Boolean {
        // Only rows with layout id 1, the cached-map rows built in loadItems, can be selected.
        return item.layoutId == 1
    }

    override fun canDelete(item: ListItem): Boolean {
        // Deletion is allowed only for rows whose extras key 18 holds a MapSource, and only while
        // attached to MainActivity. Allowing it clears that source's cache as a side effect.
        val mapSource = item.extras[18] as? MapSource ?: return false
        val activity = activity as? MainActivity ?: return false
        mapSource.clearCache(activity)
        return true
    }

    @JvmField
    var lastTileUpdate: Long = 0
    /** The pending interval, as the refresh cell reads it. */
    val updateInterval: Long get() = lastTileUpdate

    /**
     * The UpdateTimeProvider in mode 1 is the initializer. It runs once, on the first read of the
     * value.
     */
    @JvmField val lazyValue = lazy(UpdateTimeProvider(this, 1))

    companion object {

        const val REFRESH = 0
        // Equals REFRESH, which is 0.
        const val defaultFlag = REFRESH
    }
}
