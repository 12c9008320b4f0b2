package com.garvobex.galileo

import android.app.Application
import app.map3.MapControlsController
import app.map3.MapControlsLayout
import app.map3.MapFragment
import fragments.SplashFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun appStartsFromItsManifestWithItsResources() {
        val app: Application = RuntimeEnvironment.getApplication()
        assertTrue(app is GalileoApp)
        assertEquals("Galileo", app.getString(R.string.app_name))
    }

    @Test
    fun launcherIntentShowsTheSplashThenTheMapWithItsControls() {
        val app = AppRun.app
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launcher.component?.className)
        // The start-up tasks run off the main thread and come back to it; then the map screen replaces the splash.
        val activity = AppRun.start(launcher)
        assertTrue(app.isStartUpDone)

        // The splash came first and gave way to the map screen.
        val fragments = activity.supportFragmentManager
        assertEquals(SplashFragment::class.java.name, fragments.getBackStackEntryAt(0).name)
        val map = fragments.findFragmentById(R.id.main_activity_container)
        assertTrue(map is MapFragment && map === activity.mapFragment && map.isAdded)

        // The map screen is in its controls mode, and the controls are on screen and wired.
        val controls = (activity.mapFragment.mode as MapControlsController).motionLayout as MapControlsLayout
        assertTrue(controls.isAttachedToWindow)
        assertTrue(controls.btnZoomIn.hasOnClickListeners() && controls.btnSearch.hasOnClickListeners())
    }
}
