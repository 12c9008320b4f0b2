/*
 * Walks the settings screens of a Robolectric-run MainActivity the way a user would, and checks
 * what each screen writes to AppSettings and the raw preferences. openSettings starts the app
 * through AppRun and clicks the map's settings button. shown waits until a fragment of the wanted
 * type is on top and resumed. holder scrolls a matching row into view, and tap clicks it and
 * settles. drag and swipeAway call SwipeDragCallback directly instead of going through touch
 * events. The activity field is shared by these helpers and tearDown. Settings are refreshed
 * before each test, and tearDown detaches the activity and resets night mode.
 */
package app.settings

import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.boarding.BaseListFragment
import app.boarding.BaseSelectionFragment
import app.map.AppSettings
import app.map3.MapControlsController
import app.map3.MapControlsLayout
import app.ui.ListItem
import app.ui.details.SwipeDragCallback
import app.utils.DialogUtils
import com.garvobex.galileo.AppRun
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPaint
import java.time.Duration

/** The settings screens, reached from the map screen's settings button as the user does. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SettingsScreensTest.TextMetricsPaint::class])
class SettingsScreensTest {
    /** The host's legacy Paint measures no font height; the font-size tabs draw their "Aa" samples with one. */
    @Implements(android.graphics.Paint::class)
    class TextMetricsPaint : ShadowPaint() {
        /**
         * The measures scale with text size: at size 20, ascent is -16 and descent is 4, so the
         * sample's height equals the text size.
         */
        @Implementation fun ascent(): Float = -0.8f * getTextSize()
        @Implementation fun descent(): Float = 0.2f * getTextSize()
    }

    /**
     * Set only by openSettings. tearDown checks isInitialized because a test can fail before the
     * app starts.
     */
    private lateinit var activity: MainActivity

    /** Settings are read afresh from this run's preferences. */
    @org.junit.Before
    fun freshSettings() = AppSettings.INSTANCE.refresh()

    /** This run's activity leaves the night-mode list, so a later theme change does not recreate it. */
    @After
    fun tearDown() {
        // Resetting night mode keeps the theme test's MODE_NIGHT_YES from carrying into the next
        // test.
        if (::activity.isInitialized) activity.delegate.onDestroy()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    /**
     * The screen currently on top of the main container; every helper that waits for a screen
     * reads it.
     */
    private fun top(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.main_activity_container)

    /** Runs the main looper, its clock moving, for [ms]. */
    private fun settle(ms: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private inline fun <reified T : Fragment> shown(): T {
        // Each pass advances the looper clock by 50 ms, up to AppRun's default 10 s. If the wait
        // times out with another screen on top, the cast on the next line throws and fails the
        // test.
        AppRun.idleUntil { settle(50); (top() as? T)?.isResumed == true }
        return top() as T
    }

    /**
     * Reaches the map's button layout through the current controls mode. Tests use it both to open
     * settings and to check button visibility after returning to the map.
     */
    private fun controls() = (activity.mapFragment.mode as MapControlsController).motionLayout as MapControlsLayout

    /** Starts the app and taps the map screen's settings button. */
    private fun openSettings(): SettingsFragment {
        activity = AppRun.start()
        controls().btnSettings.performClick()
        return shown()
    }

    /**
     * Matches a row whose first extra, read as text, equals the string resource.
     */
    private fun title(res: Int): (ListItem) -> Boolean = { it.extras.get(0)?.toString() == activity.getString(res) }

    /** The holder of the first row that matches, scrolled into view and laid out. */
    private fun holder(list: BaseListFragment, match: (ListItem) -> Boolean): RecyclerView.ViewHolder {
        // indexOfFirst gives -1 when no row matches, and the assertion then fails with "no such
        // row" instead of scrolling to -1.
        val pos = list.adapter.items.indexOfFirst(match)
        assertTrue("no such row", pos >= 0)
        list.recyclerView.scrollToPosition(pos)
        // The holder exists only once the row is bound after scrolling, so the looper runs in 20
        // ms steps until it appears.
        AppRun.idleUntil { settle(20); list.recyclerView.findViewHolderForAdapterPosition(pos) != null }
        return list.recyclerView.findViewHolderForAdapterPosition(pos)!!
    }

    private fun tap(list: BaseListFragment, match: (ListItem) -> Boolean) {
        // performClick returns true only when a click listener ran, so this also checks that the
        // row reacts to taps.
        assertTrue(holder(list, match).itemView.performClick())
        settle()
    }

    private fun back() {
        activity.onBackPressedDispatcher.onBackPressed()
        // The default 300 ms settle lets fragment transactions and animations from the back press
        // finish.
        settle()
    }

    /** Drags the first matching row onto the second, as the list's touch helper does. */
    private fun drag(list: BaseSelectionFragment, from: (ListItem) -> Boolean, to: (ListItem) -> Boolean) {
        val drag = SwipeDragCallback(activity, list)
        val a = holder(list, from)
        val b = holder(list, to)
        // onMove must accept the move. clearView then ends the drag as a drop would, and the order
        // checks that follow read the result.
        assertTrue(drag.onMove(list.recyclerView, a, b))
        drag.clearView(list.recyclerView, a)
    }

    /** Swipes the matching row away and lets the undo time run out. */
    private fun swipeAway(list: BaseSelectionFragment, match: (ListItem) -> Boolean) {
        // Direction 4 is ItemTouchHelper's LEFT. The 5 s of looper time let the removal become
        // final before settings are read.
        SwipeDragCallback(activity, list).onSwiped(holder(list, match), 4)
        settle(5000)
    }

    /**
     * Raw preference values, so tests can check the stored type as well: a Boolean for switches,
     * an Int for tabs and formats.
     */
    private fun prefs() = AppSettings.getPrefs().all

    @Test
    fun settingsRootListsItsRowsAndOpensASubScreen() {
        val settings = openSettings()
        // Rows without a text first extra, such as the footer, are skipped.
        val titles = settings.adapter.items.mapNotNull { it.extras.get(0)?.toString() }
        for (res in intArrayOf(R.string.action_map_source, R.string.title_download_maps, R.string.action_map_features,
                R.string.action_fonts_and_language, R.string.theme, R.string.main_screen_settings, R.string.tracks_and_markers,
                R.string.screen_autolock, R.string.navigation, R.string.data_backup, R.string.online_maps,
                R.string.maps_storage, R.string.action_units_format, R.string.action_privacy))
            assertTrue(activity.getString(res), activity.getString(res) in titles)
        // Developer options stay hidden until the footer is tapped, which the next test does.
        assertFalse("Developer options" in titles)

        tap(settings, title(R.string.maps_storage))
        shown<StorageFragment>()
        // Going back must land on the root again; the root is looked up afresh before the second
        // tap.
        back()
        tap(shown<SettingsFragment>(), title(R.string.data_backup))
        shown<DataBackupFragment>()
    }

    /** Five taps on the footer show the developer options row, which opens its screen. */
    @Test
    fun footerTapsShowTheDeveloperOptionsRow() {
        val settings = openSettings()
        val footer = holder(settings) { it.layoutId == R.layout.cell_social_networks }.itemView
        // Five clicks with no settle between them, so they count as one burst.
        repeat(5) { footer.performClick() }
        settle()
        assertTrue(AppSettings.INSTANCE.devSettingsVisible)
        tap(shown<SettingsFragment>()) { it.extras.get(0) == "Developer options" }
        shown<DeveloperOptionsFragment>()
    }

    @Test
    fun autolockSwitchWritesTheSettingAndKeepsTheScreenOn() {
        val settings = openSettings()
        // Kotlin's infix and binds tighter than !=, so this reads (flags and FLAG_KEEP_SCREEN_ON)
        // != 0.
        val keepOn = { activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0 }
        assertFalse(AppSettings.INSTANCE.disableAutoLock)
        // Each tap flips the switch: the first turns auto-lock off and sets the keep-on flag, and
        // the second clears both.
        tap(settings, title(R.string.screen_autolock))
        assertTrue(AppSettings.INSTANCE.disableAutoLock)
        assertTrue(keepOn())
        tap(settings, title(R.string.screen_autolock))
        assertFalse(AppSettings.INSTANCE.disableAutoLock)
        assertFalse(keepOn())
    }

    @Test
    fun mainScreenButtonSwitchesWriteTheirSettingsAndTheMapFollows() {
        tap(openSettings(), title(R.string.main_screen_settings))
        val buttons = shown<MapToolbarSettingsFragment>()
        // One tap on each switch turns zoom buttons on and the source button off, as the next two
        // asserts show.
        tap(buttons, title(R.string.show_zoom_buttons))
        tap(buttons, title(R.string.map_source_button))
        assertEquals(true, prefs()["zoom_buttons_enabled"])
        assertEquals(false, prefs()["show_source_button"])

        back()
        back()
        // The map screen must be on top and resumed again before its buttons are checked, since
        // they follow the stored settings.
        AppRun.idleUntil { settle(50); top() === activity.mapFragment && activity.mapFragment.isResumed }
        assertEquals(View.VISIBLE, controls().btnZoomIn.visibility)
        assertEquals(View.GONE, controls().btnMapSource.visibility)
    }

    @Test
    fun fontSizeTabAndLanguageOrderAreWritten() {
        tap(openSettings(), title(R.string.action_fonts_and_language))
        val fonts = shown<FontsAndLanguageFragment>()
        val tabs = holder(fonts) { it.layoutId == R.layout.cell_tabs }.itemView.findViewById<TabLayout>(R.id.tabs)
        // Tab index 3 is stored as is, so font_scale becomes 3.
        tabs.getTabAt(3)!!.select()
        assertEquals(3, prefs()["font_scale"])

        val lang = { code: String -> { it: ListItem -> it.layoutId == 1 && it.extras.get(18) == code } }
        assertEquals(listOf("en", "native"), AppSettings.getLocaleSettings().order.toList())
        // Dragging native onto en swaps the two entries: [en, native] becomes [native, en].
        // Swiping en then leaves [native].
        drag(fonts, lang("native"), lang("en"))
        assertEquals(listOf("native", "en"), AppSettings.getLocaleSettings().order.toList())
        swipeAway(fonts, lang("en"))
        assertEquals(listOf("native"), AppSettings.getLocaleSettings().order.toList())
    }

    @Test
    fun unitsAndThemeRowsWriteTheirSettings() {
        tap(openSettings(), title(R.string.action_units_format))
        val units = shown<UnitsFragment>()
        // Selecting tab 1 is stored as unit system 1.
        holder(units) { it.layoutId == R.layout.cell_tabs }.itemView.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        assertEquals(1, AppSettings.getLocaleSettings().unitSystem)
        tap(units) { it.extras.get(0) == "MGRS" }
        assertEquals(4, prefs()["coordinates_format"])
        // After the tap, the chosen format's row carries the checkmark drawable in extras slot 10,
        // and the previous choice's slot is null.
        assertEquals(R.drawable.ic_checkmark, units.adapter.items.first { it.extras.get(0) == "MGRS" }.extras.get(10))
        assertEquals(null, units.adapter.items.first { it.extras.get(0) == "DDD.DDDDDD" }.extras.get(10))

        back()
        tap(shown<SettingsFragment>(), title(R.string.theme))
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        val list = dialog.listView
        // Position and id are both 2. The dialog stores theme 2, which the next asserts tie to
        // MODE_NIGHT_YES; tearDown resets night mode afterwards.
        list.performItemClick(list.adapter.getView(2, null, list), 2, 2)
        settle()
        assertEquals(2, AppSettings.INSTANCE.theme)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun mapSourceRowsSelectTheSourceAndPremiumGoesToTheLimitScreen() {
        tap(openSettings(), title(R.string.action_map_source))
        val sources = shown<MapSourcesFragment>()
        val named = { name: String -> { it: ListItem -> (it.extras.get(18) as? com.garvobex.galileo.data.MapSource)?.name == name } }
        tap(sources, named("OpenStreetMap"))
        assertEquals("OpenStreetMap", AppSettings.INSTANCE.mapSourceName)
        // An overlay source toggles its membership in enabledOverlays and leaves the base source
        // unchanged.
        tap(sources, named("OpenSeaMap"))
        assertTrue("OpenSeaMap" in AppSettings.INSTANCE.enabledOverlays)
        tap(sources, named("OpenSeaMap"))
        assertFalse("OpenSeaMap" in AppSettings.INSTANCE.enabledOverlays)

        // Billing answers unpaid: a source that needs the subscription is not selected.
        tap(sources, named("HERE Hybrid"))
        shown<app.boarding.SubscriptionFragment>()
        assertEquals("OpenStreetMap", AppSettings.INSTANCE.mapSourceName)
    }

    /** A built-in source swiped away is only hidden, the add button brings it back, and the current source falls back. */
    @Test
    fun deletingTheCurrentBuiltInSourceHidesItAndFallsBack() {
        tap(openSettings(), title(R.string.action_map_source))
        val sources = shown<MapSourcesFragment>()
        val osm = { it: ListItem -> (it.extras.get(18) as? com.garvobex.galileo.data.MapSource)?.name == "OpenStreetMap" }
        tap(sources, osm)
        // The swipe hides the current source instead of removing it from the layer registry, and
        // the current source moves to VectorMap.
        swipeAway(sources, osm)
        assertEquals(setOf("OpenStreetMap"), AppSettings.INSTANCE.hiddenSources)
        assertEquals("VectorMap", AppSettings.INSTANCE.mapSourceName)
        assertTrue(app.map2.MapLayerRegistry.instance!!.layers.containsKey("OpenStreetMap"))
        // The row leaves the list only after the list refreshes, so the test waits for it.
        AppRun.idleUntil { settle(50); sources.adapter.items.none(osm) }
        assertTrue(sources.adapter.items.any(title(R.string.add_online_map)))
    }

    @Test
    fun navigationModeOrderIsReorderedAndDeletingTheActiveModeFixesIt() {
        tap(openSettings(), title(R.string.navigation))
        val navigation = shown<NavigationSettingsFragment>()
        val mode = { m: Int -> { it: ListItem -> it.extras.get(18) == m } }
        assertEquals(listOf(0, 1, 2, 3), AppSettings.INSTANCE.navigationModesOrder)
        // Dragging mode 1 onto mode 2 swaps their places: [0, 1, 2, 3] becomes [0, 2, 1, 3].
        drag(navigation, mode(1), mode(2))
        assertEquals(listOf(0, 2, 1, 3), AppSettings.INSTANCE.navigationModesOrder)

        assertEquals(0, AppSettings.INSTANCE.routingMode)
        // Mode 0 is the active routing mode. Deleting it removes it from the order, leaving [2, 1,
        // 3], and the active mode changes to 3.
        swipeAway(navigation, mode(0))
        assertEquals(listOf(2, 1, 3), AppSettings.INSTANCE.navigationModesOrder)
        assertEquals(3, AppSettings.INSTANCE.routingMode)
    }

    /** With one mode left, its row does not swipe and deleting it is refused. */
    @Test
    fun theLastNavigationModeCannotBeDeleted() {
        // Written before the app starts, so the screen opens with a single mode.
        AppSettings.INSTANCE.setNavigationModesOrder(listOf(2))
        tap(openSettings(), title(R.string.navigation))
        val navigation = shown<NavigationSettingsFragment>()
        val row = holder(navigation) { it.extras.get(18) == 2 }
        val flags = SwipeDragCallback(activity, navigation).getMovementFlags(navigation.recyclerView, row)
        // ItemTouchHelper packs swipe directions into bits 8 to 15 of the movement flags. Shifting
        // by 8 and masking with 0xff leaves those bits, and 0 means the row cannot be swiped in
        // any direction.
        assertEquals(0, (flags shr 8) and 0xff)
        // canDelete is asked directly because the row cannot be swiped, and the order stays [2].
        assertFalse(navigation.canDelete(navigation.adapter.items.first { it.extras.get(18) == 2 }))
        assertEquals(listOf(2), AppSettings.INSTANCE.navigationModesOrder)
    }

    @Test
    fun mapFeatureRowTogglesItsCategory() {
        tap(openSettings(), title(R.string.action_map_features))
        val features = shown<MapFeaturesFragment>()
        val first = features.adapter.items.first { it.extras.get(18) is app.map.SearchItemInfo }
        val name = (first.extras.get(18) as app.map.SearchItemInfo).name
        // The starting state is read first, so the check holds whether the category starts enabled
        // or not.
        val before = name in AppSettings.INSTANCE.enabledMapOptions
        tap(features) { it === first }
        assertEquals(!before, name in AppSettings.INSTANCE.enabledMapOptions)
    }

    @Test
    fun onlineMapsWifiSwitchAndCacheClear() {
        val settings = openSettings()
        // The cache file is written with 2048 bytes before the screen opens, so the swipe has a
        // file to remove.
        val osm = app.map2.MapLayerRegistry.instance!!.layers["OpenStreetMap"]!!
        val cache = osm.getCacheFile(AppRun.app)
        cache.parentFile!!.mkdirs()
        cache.writeBytes(ByteArray(2048))

        tap(settings, title(R.string.online_maps))
        val online = shown<MapSettingsFragment>()
        tap(online, title(R.string.download_via_wifi_only))
        assertTrue(AppSettings.INSTANCE.onlineMapsWifiOnly)

        // Swiping a layer's row on the online maps screen deletes that layer's cache file.
        swipeAway(online) { it.layoutId == 1 && it.extras.get(18) == osm }
        assertFalse(cache.exists())
    }

    /** A saved update interval of six months opens as the slider's last choice. */
    @Test
    fun onlineMapsUpdateIntervalShowsTheSavedChoice() {
        // Stores the time that slider step 7 stands for, so the screen must turn it back into
        // progress 7.
        AppSettings.setTileUpdateTime(DialogUtils.tileUpdateTime(7))
        tap(openSettings(), title(R.string.online_maps))
        val row = holder(shown<MapSettingsFragment>()) { it.layoutId == R.layout.cell_map_refresh }
        assertEquals(7, row.itemView.findViewById<SeekBar>(R.id.seek_bar).progress)
    }

    /** Opening the track style screen leaves the saved accuracy filter as it was. */
    @Test
    fun trackStyleSlidersKeepTheSavedFilter() {
        // Writes 144 before the screen opens. Binding the sliders' row must not write the filter
        // back with another value.
        AppSettings.writeInt(AppSettings.defaultTrackAccuracyFilterSetting, AppSettings.INSTANCE, AppSettings.properties[65], 144)
        tap(openSettings(), title(R.string.tracks_and_markers))
        // Only binds the row, which sets up its sliders; the test does not move them.
        holder(shown<TrackStyleFragment>()) { it.layoutId == R.layout.track_style_settings_layout }
        assertEquals(144, AppSettings.INSTANCE.getDefaultTrackAccuracyFilterSetting())
    }
}
