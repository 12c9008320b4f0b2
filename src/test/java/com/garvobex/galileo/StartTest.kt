package com.garvobex.galileo

import android.app.Application
import android.content.Intent
import android.os.Looper
import app.map3.MapControlsController
import app.map3.MapControlsLayout
import app.map3.MapFragment
import fragments.SplashFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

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
        val app = RuntimeEnvironment.getApplication() as GalileoApp
        // The host binds the app's services as Android does: each connection gets its service's binder.
        for (cls in listOf(com.garvobex.galileo.services.MapDownloadService::class.java, com.garvobex.galileo.services.LocationService::class.java)) {
            val intent = Intent(app, cls)
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, android.content.ComponentName(app, cls), Robolectric.setupService(cls).onBind(intent))
        }
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launcher.component?.className)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get()

        // The start-up tasks run off the main thread and come back to it: the main looper runs until they are done.
        val deadline = System.currentTimeMillis() + 10_000
        while (!(app.isStartUpDone && activity.supportFragmentManager.backStackEntryCount == 2) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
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
