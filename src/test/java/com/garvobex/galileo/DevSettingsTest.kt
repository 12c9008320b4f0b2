/*
 * Starts the developer settings activity, waits for its options fragment, then clicks the route
 * export row and checks that the stored preference and the in-memory setting both turn off; back
 * then finishes the activity.
 */
package com.garvobex.galileo

import android.os.Looper
import app.map.AppSettings
import app.settings.DeveloperOptionsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The developer settings activity, started as Android starts it from its manifest entry. */
@RunWith(RobolectricTestRunner::class)
class DevSettingsTest {
    @Test
    fun devSettingsActivityShowsItsSwitchesWhichWriteTheirSettingsAndBackCloses() {
        AppSettings.INSTANCE.refresh()
        host.AppLauncher.bindServices()
        val activity = Robolectric.buildActivity(DevSettingsActivity::class.java).setup().get()
        // Each call runs the main looper 300 ms ahead, letting posted work and layout proceed
        // between checks.
        val settle = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) }
        AppRun.idleUntil { settle(); activity.supportFragmentManager.findFragmentById(R.id.main_activity_container) is DeveloperOptionsFragment }
        val options = activity.supportFragmentManager.findFragmentById(R.id.main_activity_container) as DeveloperOptionsFragment

        // The row is found by its first extra's text, not by a fixed index.
        val pos = options.adapter.items.indexOfFirst { it.extras.get(0) == "Export <rte> for routes in gpx" }
        options.recyclerView.scrollToPosition(pos)
        // The holder exists only once the scrolled-to row is laid out; clicking earlier would
        // dereference null.
        AppRun.idleUntil { settle(); options.recyclerView.findViewHolderForAdapterPosition(pos) != null }
        // The setting starts true, so one click must flip it to false.
        assertEquals(true, app.map.Settings.exportGPXEnableRTESetting)
        options.recyclerView.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        assertEquals(false, AppSettings.getPrefs().all["exportGPXEnableRTE"])
        assertEquals(false, app.map.Settings.exportGPXEnableRTESetting)

        // Back pops the only screen, and the activity closes.
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
        assertTrue(activity.isFinishing)
    }
}
