package com.garvobex.galileo

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.SystemClock
import android.view.KeyEvent
import app.account.DatabaseHelper
import app.location.LocationServiceStub
import app.map.WordPart
import app.map2.MapLayerRegistry
import app.map2.VectorObjectKey
import app.boarding.SubscriptionFragment
import app.settings.DownloadMapsFragment
import com.garvobex.galileo.utils.Common
import com.garvobex.galileo.models.ModelBookmark
import com.garvobex.galileo.models.ModelTrack
import globus.glmap.MapGeoPoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import standin.server.AppServer
import app.map.Settings as AppSettings

/** The jobs that reach the app through MainActivity's intents: links, geo: URIs, deep links, files, widget extras, keys. */
@RunWith(RobolectricTestRunner::class)
class MainActivityIntentsTest {
    private val app get() = AppRun.app

    private fun view(uri: String) = Intent(Intent.ACTION_VIEW, Uri.parse(uri))

    /** Like AppRun.start, keeping the controller so that a later intent arrives as Android delivers it to the singleTask activity. */
    private fun launch(): ActivityController<MainActivity> = AppRun.launch()

    /** The object the map screen shows in its details sheet once the link's point is on the map. */
    private fun shownObject(activity: MainActivity) = AppRun.idleUntil { activity.mapFragment.detailsView?.currentObject is VectorObjectKey }
        .let { (activity.mapFragment.detailsView!!.currentObject as VectorObjectKey).vectorObject }

    private fun assertPoint(lat: Double, lon: Double, point: globus.glmap.MapPoint) {
        val geo = MapGeoPoint(point)
        assertEquals(lat, geo.lat, 1e-6)
        assertEquals(lon, geo.lon, 1e-6)
    }

    /** An activity that finishes in onCreate is destroyed by Android without being started. */
    private fun createAndFinish(intent: Intent) {
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).create()
        assertTrue(controller.get().isFinishing)
        AppRun.idleUntil { app.isStartUpDone }
        controller.destroy()
    }

    /** The user's realm may hold objects of earlier tests (the Realm stand-in keeps its first folder), so objects are found by name or place. */
    private fun bookmarkNamed(name: String) = AppRun.idleUntil { DatabaseHelper.getRealm().where(ModelBookmark::class.java).equalTo("name", name).findFirst() != null }
        .let { DatabaseHelper.getRealm().where(ModelBookmark::class.java).equalTo("name", name).findFirst() }

    private fun bookmarkAt(lat: Double, lon: Double) =
        DatabaseHelper.getRealm().where(ModelBookmark::class.java).findAll().firstOrNull { Math.abs(it.latitude - lat) < 1e-9 && Math.abs(it.longitude - lon) < 1e-9 }

    @Test
    fun settingsUriWritesItsParametersAndResetClearsThem() {
        createAndFinish(view("galileo://settings?gpu=opengl2&units=1"))
        assertEquals("opengl2", AppSettings.preferences().getString("gpu", null))
        assertEquals("1", AppSettings.preferences().getString("units", null))

        // Miles and the dark theme, in use before the reset: the app reopened in the same process has the defaults.
        AppSettings.refresh()
        AppSettings.preferences().edit().putInt("units_system", 1).putInt("theme", 2).commit()
        assertEquals(1, AppSettings.getLocaleSettings().unitSystem)
        AppSettings.applyTheme()
        createAndFinish(view("galileo://settings_reset"))
        assertTrue(AppSettings.preferences().all.isEmpty())
        assertEquals(0, AppSettings.getLocaleSettings().unitSystem)
        AppSettings.applyTheme() // as the reopened screen does
        assertEquals(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode())

        // The same link tapped in a web page (the browser marks it browsable) changes no setting.
        val fromPage = Robolectric.buildActivity(MainActivity::class.java, view("galileo://settings?units=1").addCategory(Intent.CATEGORY_BROWSABLE)).create()
        assertNull(AppSettings.preferences().getString("units", null))
        fromPage.destroy()
    }

    @Test
    fun googleMapsLinkShowsItsPointWithNameAndZoom() {
        val activity = AppRun.start(view("https://maps.google.com/maps?ll=52.5163,13.3777&q=Gate&z=15"))
        val shown = shownObject(activity)
        assertPoint(52.5163, 13.3777, shown.point())
        assertEquals("Gate", shown.valueForKey("name")?.getString())
        assertEquals("15.0", shown.valueForKey("zoom")?.getString())
    }

    /** Yandex writes lon,lat in sll; a link with only a text searches for it. */
    @Test
    fun yandexLinkTurnsItsCoordinatesAroundAndATextOnlyLinkSearches() {
        val activity = AppRun.start(view("https://yandex.ru/maps/?sll=13.3777,52.5163&text=Gate"))
        assertPoint(52.5163, 13.3777, shownObject(activity).point())

        val controller = launch()
        controller.newIntent(view("https://maps.google.com/maps?q=cafe"))
        val map = controller.get().mapFragment
        assertSearchesCafe(map)
    }

    /** The map screen runs a search for "cafe". */
    private fun assertSearchesCafe(map: app.map3.MapFragment) {
        assertTrue(AppRun.idleUntil { map.searchState.secondPoint != null })
        assertEquals(listOf(WordPart("cafe")), map.searchState.secondPoint!!.parts)
    }

    @Test
    fun geoUriShowsThePointOfItsQueryWithTheLabel() {
        val activity = AppRun.start(view("geo:0,0?q=52.5163,13.3777(Brandenburg Gate)"))
        val shown = shownObject(activity)
        assertPoint(52.5163, 13.3777, shown.point())
        assertEquals("Brandenburg Gate", shown.valueForKey("name")?.getString())
    }

    /** geo:0,0?q=text (no point of its own) searches for the text. */
    @Test
    fun geoUriWithATextQuerySearches() {
        val map = AppRun.start(view("geo:0,0?q=cafe")).mapFragment
        assertSearchesCafe(map)
    }

    /** Without a licence the 51st bookmark is refused: the link opens the limit screen and stores nothing. */
    @Test
    fun saveMarkerLinkBeyondTheFreeLimitOpensTheLimitScreen() {
        val controller = launch()
        val activity = controller.get()
        val realm = DatabaseHelper.getRealm()
        realm.beginTransaction()
        val filler = (realm.where(ModelBookmark::class.java).count() until Common.FREE_BOOKMARKS).map { Common.createBookmark(realm, 1.0, 1.0, 8.0)!! }
        realm.commitTransaction()
        try {
            val limitScreen = { activity.supportFragmentManager.fragments.firstOrNull { it is SubscriptionFragment } }
            controller.newIntent(view("guru://saveMarker?name=Over&coord=52.5163,13.3777"))
            assertTrue(AppRun.idleUntil { limitScreen() != null })
            assertEquals(0, limitScreen()!!.requireArguments().getInt("limit_action"))
            assertNull(realm.where(ModelBookmark::class.java).equalTo("name", "Over").findFirst())
        } finally {
            realm.executeTransaction { filler.forEach { it.deleteFromRealm() } }
        }
    }

    @Test
    fun saveMarkerLinkStoresABookmark() {
        AppRun.start(view("guru://saveMarker?name=Linked%20gate&coord=52.5163,13.3777&z=12"))
        val bookmark = bookmarkNamed("Linked gate")!!
        assertEquals(52.5163, bookmark.latitude, 1e-9)
        assertEquals(13.3777, bookmark.longitude, 1e-9)
        assertEquals(12.0, bookmark.mapZoom, 0.0)
    }

    @Test
    fun showLinkMovesTheMapToItsPlace() {
        val activity = AppRun.start(view("guru://show?place=52.5163,13.3777&z=12"))
        val renderer = activity.mapFragment.mapViewHelper!!.renderer
        assertTrue(AppRun.idleUntil { renderer.mapZoom == 12.0 })
        assertPoint(52.5163, 13.3777, renderer.mapCenter)
    }

    /** A geo: link's point opens where the map moves to it, at the link's zoom. */
    @Test
    fun geoLinkMovesTheMapToItsPointAtItsZoom() {
        val activity = AppRun.start(view("geo:46.9512,7.4386?z=15"))
        val renderer = activity.mapFragment.mapViewHelper!!.renderer
        shownObject(activity)
        assertTrue(AppRun.idleUntil { renderer.mapZoom == 15.0 && Math.abs(MapGeoPoint(renderer.mapCenter).lat - 46.9512) < 1e-6 })
        assertPoint(46.9512, 7.4386, renderer.mapCenter)
    }

    @Test
    fun searchLinkSearchesItsText() {
        val map = AppRun.start(view("guru://search?q=cafe")).mapFragment
        assertSearchesCafe(map)
    }

    /** The link arrives while the activity is paused and the service unbound: it waits for the service, then starts recording. */
    @Test
    fun recordTrackLinkWaitsForTheServiceThenStartsRecording() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
        val controller = launch().pause()
        controller.newIntent(view("guru://recordTrack?action=start"))
        val connection = controller.get().getLocationController()
        assertEquals(1, connection.pendingTasks?.size)
        controller.resume().postResume()
        assertTrue(AppRun.idleUntil { connection.locationService != null })
        assertNull(connection.pendingTasks)
        val service = (connection.locationService as LocationServiceStub).service
        AppRun.startNewTrackIfOffered(controller.get())
        assertTrue(AppRun.idleUntil { connection.mCurrentRecord != null })
        assertTrue(service.recordTrackHandle != 0L)
        assertEquals(File(service.trackPath).name, "${connection.mCurrentRecord!!.uuid}.new_track")
    }

    private fun file(name: String, text: String) = Uri.fromFile(File(app.cacheDir, name).apply { writeText(text) })

    private fun gpx(wpt: String, trk: String) = """<?xml version="1.0" encoding="UTF-8"?>
        <gpx version="1.1" creator="test" xmlns="http://www.topografix.com/GPX/1/1">
        <wpt lat="52.5163" lon="13.3777"><name>$wpt</name></wpt>
        <trk><name>$trk</name><trkseg><trkpt lat="52.0" lon="13.0"/><trkpt lat="52.001" lon="13.001"/></trkseg></trk>
        </gpx>"""

    @Test
    fun openedGpxFileIsImported() {
        AppRun.start(Intent(Intent.ACTION_VIEW).setDataAndType(file("trip.gpx", gpx("Tower", "Walk")), "application/gpx+xml"))
        assertTrue(AppRun.idleUntil { DatabaseHelper.getRealm().where(ModelTrack::class.java).equalTo("name", "Walk").count() == 1L })
        assertEquals(13.3777, bookmarkNamed("Tower")!!.longitude, 1e-9)
    }

    /** The app's open link imports the file it names: by its path at start-up, by its http URL (through the system's download manager) while the app runs, a track file or a map source; a URL that is not found imports nothing. */
    @Test
    fun openLinkImportsTheFileOfItsPathOrUrl() = AppServer.start().use { server ->
        val controller = AppRun.launch(view("galileo://open?path=" + Uri.encode(file("path.gpx", gpx("By path", "Path walk")).path)))
        assertEquals(13.3777, bookmarkNamed("By path")!!.longitude, 1e-9)
        server.shared["/walker/7"] = gpx("By URL", "URL walk").toByteArray()
        controller.newIntent(view("galileo://open?url=" + Uri.encode(server.url() + "/walker/7")))
        assertEquals(13.3777, bookmarkNamed("By URL")!!.longitude, 1e-9)
        controller.newIntent(view("galileo://open?url=" + Uri.encode(server.url() + "/walker/8")))
        assertTrue(AppRun.idleUntil { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "Failed to download ${server.url()}/walker/8" })
        val tiles = File(app.cacheDir, "tiles.mbtiles")
        android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(tiles, null).apply {
            execSQL("CREATE TABLE metadata (name text, value text)")
            execSQL("CREATE TABLE tiles (zoom_level integer, tile_column integer, tile_row integer, tile_data blob)")
            close()
        }
        server.shared["/maps/by-url.mbtiles"] = tiles.readBytes()
        controller.newIntent(view("galileo://open?url=" + Uri.encode(server.url() + "/maps/by-url.mbtiles")))
        assertTrue(AppRun.idleUntil { MapLayerRegistry.instance!!.layers["by-url"] != null })
        // Each downloaded file is removed once its import has read it.
        assertTrue(AppRun.idleUntil { File(app.cacheDir, "downloads").walk().none { it.isFile } })
        // Later tests record tracks under the free limit: the imported ones go.
        AppRun.idleUntil { DatabaseHelper.getRealm().where(ModelTrack::class.java).`in`("name", arrayOf("Path walk", "URL walk")).count() == 2L }
        DatabaseHelper.getRealm().executeTransaction { it.where(ModelTrack::class.java).`in`("name", arrayOf("Path walk", "URL walk")).findAll().deleteAllFromRealm() }
    }

    /** Files shared to the app come in its clip data; each is imported by its type, and one of no known type is reported. */
    @Test
    fun sharedFilesAreImportedAndAnUnknownOneIsReported() {
        val clip = android.content.ClipData.newRawUri(null, file("shared.gpx", gpx("Bridge", "Ride")))
        clip.addItem(android.content.ClipData.Item(file("notes.txt", "just some words")))
        AppRun.start(Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*").apply { clipData = clip })
        assertEquals(13.3777, bookmarkNamed("Bridge")!!.longitude, 1e-9)
        assertTrue(AppRun.idleUntil { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "Can't detect file format" })
    }

    /** The large widget's button saves a bookmark where the location service's fix is. */
    @Test
    fun widgetSavesTheCurrentLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        AppRun.start(Intent().putExtra("widget_save_current_location", true))
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 48.8584; longitude = 2.2945; altitude = 34.0; accuracy = 5f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        assertTrue(AppRun.idleUntil { bookmarkAt(48.8584, 2.2945) != null })
        val bookmark = bookmarkAt(48.8584, 2.2945)!!
        assertTrue(bookmark.descr!!.startsWith(app.getString(R.string.altitude)))
    }

    @Test
    fun downloadsNotificationOpensTheDownloadsScreen() {
        val activity = AppRun.start(Intent().putExtra("dlFragment", true))
        assertTrue(AppRun.idleUntil { activity.supportFragmentManager.fragments.any { it is DownloadMapsFragment } })
    }

    @Test
    fun zoomKeysZoomTheMapByOne() {
        val activity = AppRun.start()
        val renderer = activity.mapFragment.mapViewHelper!!.renderer
        // A zoom step lands on a whole zoom level.
        val zoom = Math.rint(renderer.mapZoom + 1)
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ZOOM_IN))
        assertEquals(zoom, renderer.mapZoom, 0.0)
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MINUS))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ZOOM_OUT))
        assertEquals(zoom - 2, renderer.mapZoom, 0.0)
    }

    @Test
    fun backReturnsToTheLinksBackUrl() {
        val activity = AppRun.start(view("geo:52.5163,13.3777?back_url=https://example.org/back"))
        shownObject(activity)
        activity.onBackPressedDispatcher.onBackPressed()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.org/back", opened.dataString)
    }
}
