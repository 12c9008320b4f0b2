/*
 * Runs one of several no-argument refresh actions against a bound receiver, chosen by kind: list
 * fragments rebuild or redraw rows, navigation settings update cells, and the map helper reapplies
 * locale, overlay, base, style and font settings to its renderer. The constructor passes
 * FunctionReferenceImpl an arity of 0, the receiver, and the owner class and method name that the
 * companion derives from kind, with the signature written as name plus "()V". invoke reads
 * boundReceiver and casts it to the type that kind expects. A receiver of another type makes the
 * cast throw ClassCastException.
 */
package androidx.activity

import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.utils.MapViewHelper
import app.map.Settings as AppSettings
import java.util.Locale
import app.boarding.BaseListFragment as CatalogFragment
import app.boarding.BaseListFragment as CollectionFragment
import app.settings.DataBackupFragment as EntriesFragment
import app.settings.NavigationSettingsFragment
import app.boarding.BaseListFragment as SyncSettingsFragment
import globus.glmap.GLMapTileSource
import app.ui.CellAdapter
import app.map2.MapLayerRegistry
import kotlin.jvm.internal.FunctionReferenceImpl

// Each kind is a bound, no-argument reference to one method of the receiver.
class z_2(val kind: Int, receiver: Any?) :
    FunctionReferenceImpl(0, receiver, owner(kind), name(kind), name(kind) + "()V", 0), () -> Any? {

    /**
     * Returns Unit, so callers that treat this as () -> Any? receive Unit.
     */
    override fun invoke() {
        invokeReference()
    }

    fun invokeReference() {
        // boundReceiver is the receiver given to the constructor.
        val receiver = boundReceiver
        when (kind) {
            0 -> error("kind 0: OnBackPressedDispatcher's own reference")
            1 -> error("kind 1: OnBackPressedDispatcher's own reference")
            2 -> (receiver as EntriesFragment).updateList()
            3 -> (receiver as CatalogFragment).rebuildList()
            4 -> (receiver as CollectionFragment).rebuildList()
            5 -> {
                val fragment = receiver as NavigationSettingsFragment
                val modes = AppSettings.navigationModes()
                var index = 0
                for (cell in fragment.listAdapter().items) {
                    // Cells with no Int under key 18 are skipped and do not advance index, so only
                    // mode cells are matched against navigationModes in order.
                    val mode = cell.attributes.get(18) as? Int ?: continue
                    // getOrNull returns null for extra mode cells, so they count as a mismatch.
                    // For example, modes [A, B] and mode cells A then C stop at index 1 and
                    // rebuild the list.
                    if (modes.getOrNull(index) != mode) {
                        fragment.rebuildList()
                        return
                    }
                    index++
                }
                fragment.rebuildList()
            }
            6 -> {
                val fragment = receiver as NavigationSettingsFragment
                val activity = fragment.activity as? MainActivity
                if (activity != null) {
                    // cellAt can return null for this index, and the code below runs only when a
                    // cell is found.
                    val index = fragment.listAdapter().indexOfId(1)
                    val cell = fragment.listAdapter().cellAt(index)
                    if (cell != null) {
                        var locale = AppSettings.ttsLocale()
                        // The "native" setting is shown as a localized resource string rather than
                        // as a tag.
                        if (locale == "native") {
                            locale = activity.resources.getString(R.string.language_native)
                        } else {
                            // A tag that names a language shows that language's display name in
                            // the default locale, so "de" shows as "German" under an English
                            // default. Any other tag is shown unchanged.
                            val name = Languages.find(locale)?.displayName
                            if (name != null) {
                                locale = name
                            }
                        }
                        cell.attributes.put(10, locale)
                        // Notifies only this row, so the rest of the list keeps its state.
                        fragment.listAdapter().notifyItemChanged(index)
                    }
                }
            }
            7 -> NavigationSettingsFragment.updateSaveTipsFolderCell(receiver as NavigationSettingsFragment)
            8 -> NavigationSettingsFragment.updateSaveTipsFolderCell(receiver as NavigationSettingsFragment)
            9, 10 -> {
                val fragment = receiver as SyncSettingsFragment
                val index = fragment.listAdapter().indexOfIcon(R.drawable.ic_sync)
                // indexOfIcon returns -1 when no cell has the sync icon, and nothing is notified
                // then.
                if (index >= 0) {
                    fragment.listAdapter().notifyItemChanged(index)
                }
            }
            11 -> (receiver as AppSettings).initCommon()
            12 -> {
                val helper = receiver as MapViewHelper
                val settings = AppSettings.localeSettings()
                val renderer = helper.renderer
                renderer.setLocaleSettings(settings)
                // Tiles are reloaded after the new locale settings are applied.
                renderer.reloadTiles()
            }
            13 -> (receiver as MapViewHelper).refreshBookmarksLayer()
            14 -> (receiver as MapViewHelper).refreshBookmarksLayer()
            15 -> (receiver as MapViewHelper).updateTracksLayerStyle()
            16 -> {
                val helper = receiver as MapViewHelper
                val sources = ArrayList<GLMapTileSource>()
                var drawSlopes = false
                var drawHillshades = false
                var drawElevationLines = false
                for (id in AppSettings.overlays()) {
                    // The !! throws when MapLayerRegistry has no instance. Ids that are not in its
                    // layers are skipped.
                    val source = MapLayerRegistry.instance!!.layers[id] ?: continue
                    // Types 5 to 7 are drawn by the renderer itself instead of as tile sources.
                    when (source.type) {
                        5 -> drawElevationLines = true
                        6 -> drawHillshades = true
                        7 -> drawSlopes = true
                        else -> sources.add(source.getTileSource(helper.activity.application as GalileoApp))
                    }
                }
                val renderer = helper.renderer
                // Every setter runs on every call, so a flag goes back to false once its overlay
                // is gone. For example, overlays of types 1 and 6 yield one tile source,
                // hillshades true, and slopes and elevation lines false.
                renderer.setOverlays(sources.toTypedArray())
                renderer.setDrawSlopes(drawSlopes)
                renderer.setDrawHillshades(drawHillshades)
                renderer.setDrawElevationLines(drawElevationLines)
            }
            17 -> {
                val helper = receiver as MapViewHelper
                val base = AppSettings.baseSource()
                val source = base.getTileSource(helper.activity.application as GalileoApp)
                val renderer = helper.renderer
                renderer.setBase(source)
                // Only a base of type 3 also updates the style and reloads tiles after setBase.
                if (base.type == 3) {
                    helper.updateStyle()
                    renderer.reloadTiles()
                }
            }
            18 -> (receiver as MapViewHelper).updateFontScale()
            19 -> (receiver as MapViewHelper).updateStyle()
            else -> error("kind $kind: notifyDidShow of a PopupView, which this version has not")
        }
    }

    private companion object {
        /**
         * Gives the declaring class for the reference's metadata. Kinds 0 and unknown kinds fall
         * back to OnBackPressedDispatcher.
         */
        fun owner(kind: Int): Class<*> = when (kind) {
            1 -> OnBackPressedDispatcher::class.java
            2 -> EntriesFragment::class.java
            3 -> CatalogFragment::class.java
            4 -> CollectionFragment::class.java
            5, 6, 7, 8 -> NavigationSettingsFragment::class.java
            9, 10 -> SyncSettingsFragment::class.java
            11 -> AppSettings::class.java
            in 12..19 -> MapViewHelper::class.java
            20 -> Any::class.java
            else -> OnBackPressedDispatcher::class.java
        }

        /**
         * Gives the method name for the metadata, in step with owner, so kinds that share a
         * method, such as 13 and 14, share a name.
         */
        fun name(kind: Int): String = when (kind) {
            1 -> "updateEnabledCallbacks"
            2 -> "updateList"
            3, 4 -> "rebuildList"
            5 -> "checkModes"
            6 -> "updateTTSLocaleCell"
            7, 8 -> "updateSaveTipsFolderCell"
            9, 10 -> "updateSync"
            11 -> "initCommon"
            12 -> "updateLocaleSettings"
            13, 14 -> "updateBookmarksStyle"
            15 -> "updateTracksStyle"
            16 -> "updateOverlays"
            17 -> "updateBase"
            18 -> "updateFontScale"
            19 -> "updateStyle"
            20 -> "notifyDidShow"
            else -> "updateEnabledCallbacks"
        }
    }
}

/*
 * The names the list kinds (2-10) call, on the list fragments and adapter of this version of the
 * program: each list is a BaseListFragment whose CellAdapter holds ListItems.
 */
private fun EntriesFragment.updateList() = refreshItems()

/**
 * Both CatalogFragment and CollectionFragment alias BaseListFragment, so kinds 3 and 4 reach this
 * same extension.
 */
private fun CatalogFragment.rebuildList() = reloadData()

private fun CatalogFragment.listAdapter(): CellAdapter = adapter

/**
 * Kinds 7 and 8 both run through here.
 */
private fun NavigationSettingsFragment.Companion.updateSaveTipsFolderCell(fragment: NavigationSettingsFragment) =
    syncRecordTripsEntry(fragment)

/**
 * ListItem extras are reached under the name attributes.
 */
private val app.ui.ListItem.attributes get() = extras

private fun CellAdapter.cellAt(index: Int) = getItemAt(index)

/** The first cell whose icon (extra 8) is icon, or -1. */
private fun CellAdapter.indexOfIcon(icon: Int) = items.indexOfFirst { it.extras.get(8) == icon }

/** The language of a BCP 47 tag, or null when the tag names none. */
private object Languages {
    /**
     * forLanguageTag does not throw on ill-formed tags. The takeIf turns a result with no language
     * into null.
     */
    fun find(tag: String): Locale? = Locale.forLanguageTag(tag).takeIf { it.language.isNotEmpty() }
}
