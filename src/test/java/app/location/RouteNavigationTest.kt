package app.location

import android.net.Uri
import globus.glroute.GLRoute
import globus.glroute.GLRoutePoint
import globus.glroute.GLRouteRequest
import app.routeoptions.CarOptionsList
import app.routeoptions.CarTollsToggle
import app.ui.details.RouteSetSheet
import app.ui.details.*
import app.utils.DialogUtils
import com.garvobex.galileo.AppRun
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.services.LocationService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Routes: built from the app's nav link, with the route options the user picked, then navigated by the location service. */
@RunWith(RobolectricTestRunner::class)
class RouteNavigationTest {
    private val MainActivity.sheet get() = mapFragment.detailsView?.currentDetails as? RouteSetSheet

    /** The app's nav link from Moscow centre to a point north-east of it, as MainActivity hands it on; waits for the route sheet. */
    private fun routeFromLink(): MainActivity {
        val link = Uri.parse("guru://nav?start=55.75,37.61&finish=55.80,37.70")
        val activity = AppRun.start()
        activity.getNavigationController().buildRoute(DialogUtils.parseGeoParameter(link, "start"), link, DialogUtils.parseGeoParameter(link, "finish")!!)
        assertTrue(AppRun.idleUntil { activity.sheet != null })
        return activity
    }

    @Test
    fun navLinkOpensTheRouteSheetWithItsPoints() {
        // Online, so the route is asked for online (offline it would offer the area's navigation data to download).
        val network = AppRun.app.getSystemService(android.net.ConnectivityManager::class.java)
        val internet = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, internet)
        val sheet = routeFromLink().sheet!!
        val points = sheet.routeController.params.points.filter { !it.isSpecial }
        assertEquals(listOf(55.75 to 37.61, 55.80 to 37.70), points.map { it.lat to it.lon })
        assertEquals(0, sheet.routeController.params.mode)
        // The route built for these points reaches the sheet: it keeps it and shows its length in the stats row.
        assertTrue(AppRun.idleUntil { (sheet.currentObject as? app.map2.ParamsKey)?.plannedRoute != null })
        val route = (sheet.currentObject as app.map2.ParamsKey).plannedRoute!!.route
        val stats = sheet.recyclerView.findViewById<com.garvobex.galileo.views.RouteStats>(com.garvobex.galileo.R.id.routeStats)
        assertEquals(app.map.UnitFormatter.formatDistanceValue(route.length).toDisplayString(), stats.distanceValue.toString())
    }

    /** A car option ticked in the options sheet is stored and goes into the next route request. */
    @Test
    fun carOptionPickedInTheOptionsSheetGoesIntoTheRouteRequest() {
        val activity = routeFromLink()
        val options = CarOptionsList()
        options.show(activity.supportFragmentManager, null)
        AppRun.idleUntil { options.isAdded }
        val tolls = options.createItems(activity).firstNotNullOf { it.extras.get(19) as? CarTollsToggle }
        tolls.setChecked(true)
        assertEquals(0f, app.map.AppSettings.getNavigationAutoOptions().road.useTolls)

        val controller = activity.sheet!!.routeController
        controller.updateRoute(controller.params, activity)
        assertEquals(0.0, org.json.JSONObject(controller.costingJson).getDouble("use_tolls"), 0.0)
    }

    /** Start navigation (what the route sheet's start button calls) saves the route for the location service, which navigates along it. */
    @Test
    fun startNavigationHandsTheRouteToTheLocationService() {
        val activity = AppRun.start()
        val route = AppRun.route(55.75 to 37.61, 55.80 to 37.70)
        val points = arrayListOf(RoutePoint(55.75, 37.61, "A", 0, false), RoutePoint(55.80, 37.70, "B", 0, false))
        activity.startNavigation(RouteSession(route, NavigationRoute(points, 0, false, null)))
        assertTrue(File(activity.filesDir, "route.bin").isFile)

        val intent = shadowOf(AppRun.app).allStartedServices.last()
        assertEquals(LocationService::class.java.name, intent.component?.className)
        assertTrue(intent.getBooleanExtra("navigation_start", false))
        val service = Robolectric.buildService(LocationService::class.java, intent).create().startCommand(0, 1).get()
        val navigated = service.navigator!!.route
        assertEquals(listOf("A", "B"), navigated.params.points.map { it.name })
        assertEquals(route!!.length, navigated.route.length, 1.0)
    }
}
