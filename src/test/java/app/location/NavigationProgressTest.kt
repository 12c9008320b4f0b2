package app.location

import android.Manifest
import android.os.Looper
import android.view.View
import app.map.AppSettings
import app.map3.MapControlsController
import app.map3.RoutingOverlay
import app.ui.details.startNavigation
import com.garvobex.galileo.AppRun
import com.garvobex.galileo.R
import com.garvobex.galileo.services.LocationService
import com.garvobex.galileo.utils.LocationServiceConnection
import org.junit.Assert.assertEquals
import app.utils.ViewUtils
import com.garvobex.galileo.models.ModelTrack
import app.account.DatabaseHelper
import app.map.Settings
import standin.server.AppServer
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Turn-by-turn navigation while it runs: gps fixes reach the service's navigator, which reports progress, reroutes and speaks. */
@RunWith(RobolectricTestRunner::class)
class NavigationProgressTest {
    private val app get() = AppRun.app
    private lateinit var connection: LocationServiceConnection
    private lateinit var service: LocationService

    @Before
    fun grant() = shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)

    /** What the service said. */
    private fun spoken(): List<String> = service.textToSpeech?.let { shadowOf(it).spokenTextList } ?: emptyList()

    /** From the route sheet's start button to the stop button, along the route from here (59.439, 24.79) west to 59.447, 24.735; the trip is kept and uploaded. */
    @Test
    fun navigationOnThePlannedRouteGuidesReroutesArrivesAndStops() = AppServer.start().use { server ->
        AppSettings.INSTANCE.setTtsEnabled(true)
        Settings.preferences().edit().putBoolean("record_trips", true).putString("upload_server", server.url()).commit()
        val activity = MapUser.start(59.4390, 24.7900)
        connection = activity.getLocationController()
        service = (connection.locationService as LocationServiceStub).service
        MapUser.longPress(activity, 59.4470, 24.7350, 2)
        val start = MapUser.sheet(activity)!!.recyclerView.findViewById<View>(R.id.startButton)
        assertTrue(AppRun.idleUntil { start.isEnabled })
        start.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        fun overlay() = (activity.mapFragment.mode as RoutingOverlay).views!!

        // Half way: the next manoeuvre, its distance and what is left of the route on the navigation screen, and the notification.
        MapUser.fix(59.4430, 24.7625, speed = 10f)
        assertTrue(AppRun.idleUntil { overlay().routeLength.text.toString() == "1.6 km" })
        assertEquals("Head west", overlay().streetName.text.toString())
        assertEquals("1.6 km", overlay().distanceToManeuver.text.toString())
        assertEquals(app.getString(R.string.navigation), shadowOf(shadowOf(service).lastForegroundNotification).contentText)

        // Far off the route: a new route from here.
        MapUser.fix(59.4300, 24.7000, speed = 10f)
        val navigator = service.navigator!!
        assertTrue(AppRun.idleUntil { navigator.route.params.points.first().isCurrentLocation && navigator.planner.requestId == null && navigator.planner.offlineRequestId == null })
        assertEquals(listOf("59.430 24.700", "59.447 24.735"), navigator.route.params.points.map { "%.3f %.3f".format(java.util.Locale.ROOT, it.lat, it.lon) })

        // Standing at the finish: the arrival is spoken; the stop button keeps the trip, uploads it, ends navigation and the map controls come back.
        MapUser.fix(59.4470, 24.7350)
        assertTrue(AppRun.idleUntil { "You will arrive at your destination." in spoken() })
        assertEquals("Head west.", spoken().first()) // the prompt that started the engine, spoken once it reported ready
        val tracks = DatabaseHelper.getRealm().where(ModelTrack::class.java)
        val before = tracks.count()
        overlay().btnStop.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertNull(service.navigator)
        assertTrue(activity.mapFragment.mode is MapControlsController)
        assertEquals(before + 1, tracks.count())
        assertTrue(AppRun.idleUntil { server.uploads.size == 1 && ViewUtils.workDir(app).listFiles()!!.none { it.extension == "to_send" } })
        DatabaseHelper.getRealm().executeTransaction { tracks.findAll().last()!!.deleteFromRealm() }
    }

    /** Map screen up and bound to the service, then navigation from A (52.00, 13) to B (52.02, 13) started as the route sheet's start button does. */
    private fun navigate() {
        val activity = AppRun.startAndReturn()
        connection = activity.getLocationController()
        assertTrue(AppRun.idleUntil { connection.locationService != null })
        service = (connection.locationService as LocationServiceStub).service
        val route = AppRun.route(52.00 to 13.0, 52.02 to 13.0)
        val points = arrayListOf(RoutePoint(52.00, 13.0, "A", 0, false), RoutePoint(52.02, 13.0, "B", 0, false))
        activity.startNavigation(RouteSession(route, NavigationRoute(points, 0, false, null)))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Reroute rules: not on a poor fix (accuracy 50 m or worse), and not again within 20 s of the last new route. */
    @Test
    fun offRouteRerouteWaitsForAGoodFixAndNotRightAfterANewRoute() {
        navigate()
        MapUser.fix(52.01, 13.01, accuracy = 60f)
        assertEquals("A", service.navigator!!.route.params.points.first().name)
        MapUser.fix(52.01, 13.01)
        val planner = service.navigator!!.planner
        assertTrue(AppRun.idleUntil { service.navigator!!.route.params.points.first().isCurrentLocation && planner.requestId == null && planner.offlineRequestId == null })
        // Farther off the new route at once: it is kept (the timer runs on the wall clock, so its end is not waited for here).
        MapUser.fix(52.011, 13.02)
        AppRun.idleUntil(1000) { false }
        assertEquals(13.01, service.navigator!!.route.params.points.first().lon, 1e-9)
    }
}
