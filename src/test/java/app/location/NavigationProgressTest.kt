package app.location

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import app.map.AppSettings
import app.ui.details.startNavigation
import com.garvobex.galileo.AppRun
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.services.LocationService
import com.garvobex.galileo.utils.LocationServiceConnection
import globus.glroute.GLRoute
import globus.glroute.GLRoutePoint
import globus.glroute.GLRouteRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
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

    /** Map screen up and bound to the service (as LocationServiceTest), then navigation from A (52.00, 13) to B (52.02, 13) started as RouteNavigationTest does. */
    private fun navigate() {
        // Online, so new routes are asked for online.
        val network = app.getSystemService(android.net.ConnectivityManager::class.java)
        val internet = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, internet)
        val activity = AppRun.startAndReturn()
        connection = activity.getLocationController()
        assertTrue(AppRun.idleUntil { connection.locationService != null })
        service = (connection.locationService as LocationServiceStub).service
        val route = AppRun.route(52.00 to 13.0, 52.02 to 13.0)
        val points = arrayListOf(RoutePoint(52.00, 13.0, "A", 0, false), RoutePoint(52.02, 13.0, "B", 0, false))
        activity.startNavigation(RouteSession(route, NavigationRoute(points, 0, false, null)))
        val start = generateSequence { shadowOf(app).nextStartedService }.last { it.getBooleanExtra("navigation_start", false) }
        service.onStartCommand(start, 0, 1)
    }

    private var seconds = 0

    /** A gps fix from the platform location manager, standing still, 10 s after the last. */
    private fun fix(lat: Double, lon: Double = 13.0, accuracy: Float = 5f) {
        seconds += 10
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        val l = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lon; altitude = 100.0; this.accuracy = accuracy; speed = 0f
            time = 1_700_000_000_000L + seconds * 1000L; elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(l)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** What the service said; the first call finishes the engine's start-up, as the engine does once bound. */
    private fun spoken(): List<String> {
        val tts = service.textToSpeech ?: return emptyList()
        if (!ttsReady) shadowOf(tts).onInitListener.onInit(android.speech.tts.TextToSpeech.SUCCESS).also { ttsReady = true }
        return shadowOf(tts).spokenTextList
    }
    private var ttsReady = false

    @Test
    fun fixOnTheRouteSendsTheNextManeuverAndRemainingDistanceToTheMapScreen() {
        navigate()
        fix(52.01)
        assertTrue(AppRun.idleUntil { connection.routeSession?.north?.let { it < 2000 } == true })
        val state = connection.routeSession!!
        assertEquals(1112.0, state.north, 2.0)
        assertEquals(1112.0, state.east, 2.0)
        assertEquals("Head north", state.name)
        assertEquals(app.getString(R.string.navigation), shadowOf(shadowOf(service).lastForegroundNotification).contentText)
    }

    @Test
    fun fixFarOffTheRouteAsksForANewRouteFromThere() {
        navigate()
        fix(52.01, 13.01)
        assertTrue(AppRun.idleUntil { service.navigator!!.route.params.points.first().isCurrentLocation })
        val here = service.navigator!!.route.params.points
        assertEquals(listOf(52.01 to 13.01, 52.02 to 13.0), here.map { it.lat to it.lon })
        val gap = FloatArray(1).also { Location.distanceBetween(52.01, 13.01, 52.02, 13.0, it) }[0]
        assertEquals(gap.toDouble(), service.navigator!!.route.route.length, 5.0)
    }

    /** Reroute rules: not on a poor fix (accuracy 50 m or worse), and not again within 20 s of the last new route. */
    @Test
    fun offRouteRerouteWaitsForAGoodFixAndNotRightAfterANewRoute() {
        navigate()
        fix(52.01, 13.01, accuracy = 60f)
        assertEquals("A", service.navigator!!.route.params.points.first().name)
        fix(52.01, 13.01)
        val planner = service.navigator!!.planner
        assertTrue(AppRun.idleUntil { service.navigator!!.route.params.points.first().isCurrentLocation && planner.requestId == null && planner.offlineRequestId == null })
        // Farther off the new route at once: it is kept (the timer runs on the wall clock, so its end is not waited for here).
        fix(52.011, 13.02)
        AppRun.idleUntil(1000) { false }
        assertEquals(13.01, service.navigator!!.route.params.points.first().lon, 1e-9)
    }

    @Test
    fun voiceOnSpeaksTheComingManeuverThroughTextToSpeech() {
        AppSettings.INSTANCE.setTtsEnabled(true)
        navigate()
        fix(52.018)
        assertTrue(AppRun.idleUntil { spoken().isNotEmpty() })
        assertEquals(listOf("In 222 meters, head north."), spoken())
    }

    @Test
    fun arrivingAtTheFinishAnnouncesItAndEndsTheGuidance() {
        AppSettings.INSTANCE.setTtsEnabled(true)
        navigate()
        fix(52.0199)
        assertTrue(AppRun.idleUntil { spoken().contains("You will arrive at your destination.") })
        val count = spoken().size
        fix(52.02)
        fix(52.01999)
        assertEquals(count, spoken().size)
        assertTrue(connection.routeSession!!.west < 50)
    }
}
