package app.location

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageButton
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.map.AppSettings
import app.map.Settings
import app.map3.RouteSetModeHandler
import app.map3.RoutingOverlay
import app.routeoptions.CarOptionsList
import app.settings.NavigationSettingsFragment
import com.garvobex.galileo.AppRun
import com.garvobex.galileo.R
import com.garvobex.galileo.models.ModelTrack
import globus.glmap.GLMapInfo
import globus.glmap.GLMapManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Route planning on the map screen, as a user in Tallinn does it. */
@RunWith(RobolectricTestRunner::class)
class RoutePlanningTest {
    private val estonia get() = GLMapManager.GetMapWithID(201)

    @Test
    fun routeFromTheMapIsPlannedOfflineWithAViaPointOptionsAndModesThenSaved() {
        val activity = MapUser.start(59.4390, 24.7900)
        // A long press on a place offers a route there: the route sheet opens with its own map mode and toolbar.
        MapUser.longPress(activity, 59.4470, 24.7350, 2)
        val sheet = MapUser.sheet(activity)!!
        val toolbar = activity.mapFragment.toolbar!!
        assertTrue(activity.mapFragment.mode is RouteSetModeHandler && toolbar.isShown)
        assertEquals(listOf(0, 1, 2, 3), MapUser.views(toolbar.titleView!!).filterIsInstance<ImageButton>().map { it.tag })
        assertEquals(R.id.altitude_gradient, toolbar.bottomView!!.id)
        assertTrue(AppRun.idleUntil { "3.2 km" in MapUser.texts(sheet.recyclerView) })

        // Routing settings from the toolbar menu: no online routing, and no toll roads by car.
        MapUser.menu(activity, R.string.routing_settings)
        val settings = activity.supportFragmentManager.findFragmentById(R.id.main_activity_container) as NavigationSettingsFragment
        MapUser.views(MapUser.row(settings.recyclerView, activity.getString(R.string.use_online_navigation))).filterIsInstance<CompoundButton>().single().performClick()
        MapUser.row(settings.recyclerView, activity.getString(app.utils.ViewUtils.routeModeTitle(0))).performClick()
        AppRun.idleUntil { activity.supportFragmentManager.fragments.any { it is CarOptionsList } }
        val options = activity.supportFragmentManager.fragments.filterIsInstance<CarOptionsList>().single()
        val list = MapUser.views(options.dialog!!.window!!.decorView).filterIsInstance<RecyclerView>().single()
        MapUser.views(MapUser.row(list, activity.getString(R.string.avoid_toll_toads))).filterIsInstance<CompoundButton>().single().performClick()
        options.dismiss()
        settings.toolbar!!.backButton.performClick()

        // Back on the map the route is asked for again, offline: the engine offers the navigation data of Estonia, which downloads.
        var offer: DialogFragment? = null
        assertTrue(AppRun.idleUntil { offer = activity.supportFragmentManager.findFragmentByTag("DownloadNavData") as? DialogFragment; offer?.dialog != null })
        val offered = MapUser.views(offer!!.dialog!!.window!!.decorView).filterIsInstance<android.widget.TextView>()
        assertTrue(offered.any { it.text.contains("Download navigation data for Estonia.") })
        offered.first { it.text == activity.getString(R.string.download) }.performClick()
        assertTrue(AppRun.idleUntil { estonia.getState(GLMapInfo.DataSet.NAVIGATION) == GLMapInfo.State.DOWNLOADED })

        // A via point picked on the map: the route is built offline through it, with the car options.
        MapUser.longPress(activity, 59.4330, 24.7530, 1)
        assertTrue(AppRun.idleUntil { "4.1 km" in MapUser.texts(sheet.recyclerView) })
        val request = JSONObject(sheet.routeController.request!!.json)
        assertEquals(3, request.getJSONArray("locations").length())
        assertEquals(0.0, request.getJSONObject("costing_options").getJSONObject("auto").getDouble("use_tolls"), 0.0)

        // On foot, then without the via point (its row's remove button).
        (toolbar.titleView as android.view.ViewGroup).getChildAt(2).performClick()
        assertTrue(AppRun.idleUntil { "48 min" in MapUser.texts(sheet.recyclerView) })
        val via = sheet.routeController.params.points[1]
        MapUser.views(MapUser.row(sheet.recyclerView, via.name)).last { it.hasOnClickListeners() }.performClick()
        assertTrue(AppRun.idleUntil { "38 min" in MapUser.texts(sheet.recyclerView) })
        assertEquals("pedestrian", JSONObject(sheet.routeController.request!!.json).getString("costing"))

        // With no elevation data the altitude panel stays hidden; once Estonia's is downloaded, by bike it shows the route's lowest and highest points.
        val altitude = toolbar.bottomView!!
        assertTrue(!altitude.isShown)
        activity.downloadConnection.download(estonia, GLMapInfo.DataSetMask.ELEVATION)
        assertTrue(AppRun.idleUntil { estonia.getState(GLMapInfo.DataSet.ELEVATION) == GLMapInfo.State.DOWNLOADED })
        (toolbar.titleView as android.view.ViewGroup).getChildAt(1).performClick()
        assertTrue(AppRun.idleUntil { altitude.isShown })
        assertEquals(listOf(true, true), listOf(R.id.minValue, R.id.maxValue).map { altitude.findViewById<android.widget.TextView>(it).text.isNotEmpty() })

        // Saved from the menu as a track with the route's points, which opens.
        MapUser.menu(activity, R.string.save_route)
        val realm = app.account.DatabaseHelper.getRealm()
        val track = realm.where(ModelTrack::class.java).findAll().last()
        assertEquals("+59.439000, +24.790000 > +59.447000, +24.735000", track.name)
        assertTrue(track.data!!.isNotEmpty())
        assertTrue(AppRun.idleUntil { activity.supportFragmentManager.findFragmentById(R.id.main_activity_container) is app.charts.MapDetailsFragment })
        realm.executeTransaction { track.deleteFromRealm() }
    }

    /** The app's nav link, given at launch, opens the route sheet with its start and finish. */
    @Test
    fun navLinkOpensTheRouteSheetWithItsPoints() {
        val activity = AppRun.start(Intent(Intent.ACTION_VIEW, Uri.parse("guru://nav?start=59.439,24.79&finish=59.447,24.735")))
        assertTrue(AppRun.idleUntil { MapUser.sheet(activity) != null })
        val points = MapUser.sheet(activity)!!.routeController.params.points.filter { !it.isSpecial }
        assertEquals(listOf(59.439 to 24.79, 59.447 to 24.735), points.map { it.lat to it.lon })
    }

    /** With start_navigation, the nav link into the running app opens the route sheet and navigation starts by itself. */
    @Test
    fun navLinkWithStartNavigationStartsNavigation() {
        org.robolectric.Shadows.shadowOf(AppRun.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
        val controller = AppRun.launch().pause().resume()
        val connection = controller.get().getLocationController()
        assertTrue(AppRun.idleUntil { connection.locationService != null })
        MapUser.fix(59.4390, 24.7900)
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("guru://nav?finish=59.4448,24.744&mode=pedestrian&start_navigation=true")))
        MapUser.fix(59.4391, 24.7899) // the route starts at the next fix
        val service = (connection.locationService as LocationServiceStub).service
        assertTrue(AppRun.idleUntil { service.navigator != null && controller.get().mapFragment.mode is RoutingOverlay })
        assertEquals(59.4448 to 24.744, service.navigator!!.route.params.points.last().let { it.lat to it.lon })
    }

    /** Later tests start online, by car, with no toll setting and no navigation data on disk. */
    @After
    fun restore() {
        AppSettings.writeInt(AppSettings.navigationModeSetting, AppSettings.INSTANCE, AppSettings.properties[25], 1)
        Settings.routingMode = 0
        AppSettings.setNavigationAutoOptions(AppSettings.getNavigationAutoOptions().also { it.road.useTolls = Float.NaN })
        GLMapManager.DeleteDataSets(estonia, 1 shl GLMapInfo.DataSet.NAVIGATION)
    }
}
