package app.boarding

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.account.UserClient
import app.map.Importer
import app.map.UnitFormatter
import app.map.Settings as AppSettings
import app.map3.MapFragment
import app.utils.DialogUtils
import com.garvobex.galileo.AppRun
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The onboarding screens (opened through DialogUtils.openStep as their callers do) and the start-up migrations. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    private val locationPermissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    private fun top(activity: MainActivity): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.main_activity_container)

    private inline fun <reified T : Fragment> shown(activity: MainActivity): T {
        assertTrue("${T::class.simpleName} over ${top(activity)}", AppRun.idleUntil { (top(activity) as? T)?.view != null })
        return top(activity) as T
    }

    private fun click(fragment: Fragment, id: Int) = fragment.requireView().findViewById<Button>(id).performClick()

    @Test
    fun firstStartShowsTheIntroOverTheMapOnce() {
        val activity = AppRun.start(firstStart = true)
        shown<IntroVideoFragment>(activity)
        val screens = activity.supportFragmentManager
        assertEquals(MapFragment::class.java.name, screens.getBackStackEntryAt(screens.backStackEntryCount - 2).name)
        // The launch count is raised past 1, so a later start shows the map alone.
        assertEquals(2, AppSettings.runCount)
    }

    @Test
    fun introNextAndSkipGoThroughTheSteps() {
        val activity = AppRun.start()
        DialogUtils.openStep(activity, OnboardingStep.Start)
        click(shown<IntroVideoFragment>(activity), R.id.buttonNext)
        click(shown<IntroMapsFragment>(activity), R.id.buttonNext)
        click(shown<IntroNavFragment>(activity), R.id.buttonNext)
        click(shown<IntroMyCollectionsFragment>(activity), R.id.buttonNext)
        // Without location permission the permission screen comes next; Skip goes on to location detection unasked.
        click(shown<LocationBoardingFragment>(activity), R.id.buttonSkip)
        shown<DetectingLocationFragment>(activity)
        assertTrue(shadowOf(activity).lastRequestedPermission?.requestCode != 3003)
        assertFalse(activity.supportFragmentManager.fragments.any { it is IntroVideoFragment || it is LocationBoardingFragment })
    }

    /** A new user's walk on the first start: the intro, location allowed in the dialog, the map offered where the user is, its download, then sign-in. */
    @Test
    fun firstStartWalkAllowsLocationAndDownloadsTheMapOfTheFix() {
        val activity = AppRun.start(firstStart = true)
        click(shown<IntroVideoFragment>(activity), R.id.buttonNext)
        click(shown<IntroMapsFragment>(activity), R.id.buttonNext)
        click(shown<IntroNavFragment>(activity), R.id.buttonNext)
        click(shown<IntroMyCollectionsFragment>(activity), R.id.buttonNext)
        click(shown<LocationBoardingFragment>(activity), R.id.buttonNext)
        val request = shadowOf(activity).lastRequestedPermission!!
        assertEquals(3003, request.requestCode)
        assertArrayEquals(locationPermissions, request.requestedPermissions)
        host.PermissionDialog.answer(true)
        shown<DetectingLocationFragment>(activity)
        assertFalse(activity.supportFragmentManager.fragments.any { it is LocationBoardingFragment })
        // Back from the dialog, the app is bound to its location service again, which now has a location source, and the screen waits for a fix.
        assertTrue(AppRun.idleUntil { activity.getLocationController().locationService != null && activity.pendingAction2 != null })

        // A fix in Luxembourg, nothing on disk: the map the engine lists there is Luxembourg (id 400); the world map is no map at a point.
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 49.61; longitude = 6.13; accuracy = 5f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(AppRun.app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        val screen = shown<DownloadMapFragment>(activity)
        assertEquals(400L, screen.mapInfo.mapID)
        assertTrue(screen.requireView().findViewById<TextView>(R.id.title).text.contains("Luxembourg"))
        val button = screen.requireView().findViewById<Button>(R.id.buttonNext)
        assertEquals(activity.getString(R.string.download) + " " + UnitFormatter.formatFileSize(131000L + 88000L + 42000L), button.text.toString())

        button.performClick()
        // The download service downloads the map's three data sets; the next step opens.
        shown<SyncAuthBoardingFragment>(activity)
        assertTrue(AppRun.idleUntil { screen.mapInfo.dataSetsWithState(globus.glmap.GLMapInfo.State.DOWNLOADED) == globus.glmap.GLMapInfo.DataSetMask.ALL
            && globus.glmap.GLMapManager.getMapDownloadTasks().isEmpty() })
        globus.glmap.GLMapManager.DeleteDataSets(screen.mapInfo, globus.glmap.GLMapInfo.DataSetMask.ALL) // later tests start with no map on disk
    }

    @Test
    fun whatsNewShowsOnceAndClosesToTheMap() {
        val activity = AppRun.start()
        // The update server's show_notice answer.
        UserClient.showNotice(activity)
        click(shown<WhatsNewBoardingFragment>(activity), R.id.buttonNext)
        shown<MapFragment>(activity)
        assertFalse(activity.supportFragmentManager.fragments.any { it is OnboardingFragment })
    }

    @Test
    fun startUpMigratesSettingsOfAnOlderVersionAndStampsIt() {
        AppSettings.migrationVersionSetting = "4.6.3"
        AppSettings.showRoutingButtonSetting = false
        AppSettings.enabledOverlays = listOf("Hillshades")
        AppRun.start()
        assertEquals("5.5.0", AppSettings.migrationVersionSetting)
        assertTrue(AppSettings.showRoutingButtonSetting)
        assertEquals(listOf("Hillshades", "ElevationLines"), AppSettings.enabledOverlays)
    }

    @Test
    fun migrationsRunOnlyUpToTheirVersion() {
        fun migrate(from: String) {
            AppSettings.migrationVersionSetting = from
            AppSettings.showRoutingButtonSetting = false
            AppSettings.enabledOverlays = emptyList()
            AppSettings.settingsLoaded = false
            runBlocking { Importer.runMigrations(AppRun.app) }
            assertEquals("5.5.0", AppSettings.migrationVersionSetting)
        }
        migrate("4.7.0")   // the overlay change still applies (<=), the routing button one not
        assertFalse(AppSettings.showRoutingButtonSetting)
        assertEquals(listOf("ElevationLines", "Hillshades"), AppSettings.enabledOverlays)
        assertTrue(AppSettings.settingsLoaded)
        migrate("4.10")    // compared by number: 4.10 is after 4.7.0
        assertEquals(emptyList<String>(), AppSettings.enabledOverlays)
        assertTrue(AppSettings.settingsLoaded)
        migrate("5.3.0")
        assertFalse(AppSettings.settingsLoaded)
        assertFalse(AppSettings.showRoutingButtonSetting)
    }
}
