package app.map

import android.view.View
import android.widget.EditText
import app.account.DatabaseHelper
import app.map2.VectorObjectKey
import app.ui.ListItem
import app.ui.details.SearchBottomPanel
import app.utils.DialogUtils
import com.garvobex.galileo.AppRun
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.models.ModelSearchHistoryItem
import com.garvobex.galileo.utils.Common
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.AppServer

/** Search from the map screen's search button: suggestions while typing, a picked result shown (details, map moved) and kept in the history. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    private fun MainActivity.panel() = mapFragment.detailsView?.currentDetails as? SearchBottomPanel

    /** The rows of the search the map screen holds now, once its results are in. */
    private fun MainActivity.rows(): List<ListItem> {
        AppRun.idleUntil { mapFragment.searchStateHolder.pending == null && (mapFragment.searchStateHolder.value as? OnlineSearch)?.results != null }
        return (mapFragment.searchStateHolder.value as OnlineSearch).results!!.filterIsInstance<ListItem>()
    }

    /** Opens search from the map screen's search button and submits [text] (leaving the field submits it); hands back the field. */
    private fun MainActivity.submit(text: String): EditText {
        ((mapFragment.mode as app.map3.MapControlsController).motionLayout as app.map3.MapControlsLayout).btnSearch.performClick()
        AppRun.idleUntil { panel() != null }
        val field = panel()!!.container.findViewById<EditText>(R.id.searchEditText)
        field.requestFocus()
        field.setText(text)
        field.clearFocus()
        return field
    }

    @Test
    fun typedTextSuggestsCoordinatesAndBookmarksAndAPickedResultIsShownAndKept() {
        val activity = AppRun.start()
        val realm = DatabaseHelper.openRealm()
        realm.executeTransaction { Common.createBookmark(it, 55.70, 37.50, 12.0, null, 0)!!.name = "Rosengarten" }
        ((activity.mapFragment.mode as app.map3.MapControlsController).motionLayout as app.map3.MapControlsLayout).btnSearch.performClick()
        AppRun.idleUntil { activity.panel() != null }
        val field = activity.panel()!!.container.findViewById<EditText>(R.id.searchEditText)

        field.setText("rosen")
        val bookmarkRow = activity.rows().single { it.extras.get(13) != null }
        assertEquals("Rosengarten", bookmarkRow.extras.get(0).toString())

        field.setText("55.75, 37.61")
        val coordinateRow = activity.rows().single { it.extras.get(18) is SearchQuery }
        // A tap on the row runs its query as a full search: the point's details open, the map moves there, and it is saved to the history.
        (coordinateRow.extras.get(19) as View.OnClickListener).onClick(field)
        AppRun.idleUntil { activity.mapFragment.detailsView?.currentObject is VectorObjectKey }
        val shown = (activity.mapFragment.detailsView!!.currentObject as VectorObjectKey)
        assertEquals(37.61, globus.glmap.MapGeoPoint(shown.vectorObject.point()).lon, 1e-6)
        val center = globus.glmap.MapGeoPoint(activity.mapFragment.mapViewHelper!!.renderer.mapCenter)
        assertEquals(55.75, center.lat, 1e-6)
        assertEquals(37.61, center.lon, 1e-6)
        val history = Realm.getInstance(DatabaseHelper.backupConfig.value).where(ModelSearchHistoryItem::class.java).findAll()
        assertEquals(1, history.size)
    }

    /** A typed place name, submitted, is found by the online search (its stand-in), shown on the map and kept in the history. */
    @Test
    fun typedPlaceNameIsFoundOnlineShownAndKept() = AppServer.start().use { server ->
        Settings.preferences().edit().putString("search_server", server.url()).commit()
        val activity = AppRun.start()
        activity.submit("toompea")
        assertTrue(AppRun.idleUntil { activity.mapFragment.detailsView?.currentObject is VectorObjectKey })
        val shown = (activity.mapFragment.detailsView!!.currentObject as VectorObjectKey).vectorObject
        assertEquals("Toompea loss", shown.valueForKey("name")!!.string)
        assertEquals(listOf("POST /search/YOUR_APP_ID/search"), server.requests)
        val history = Realm.getInstance(DatabaseHelper.backupConfig.value)
        assertEquals(1L, history.where(ModelSearchHistoryItem::class.java).equalTo("displayText", "Toompea Castle").count())
        history.executeTransaction { it.delete(ModelSearchHistoryItem::class.java) }
    }

    /** Several online results, nearest the map centre first: a tap on one opens its own details and moves the map there. */
    @Test
    fun eachOfSeveralOnlineResultsOpensItsOwnDetails() = AppServer.start().use { server ->
        Settings.preferences().edit().putString("search_server", server.url()).commit()
        val activity = AppRun.start()
        activity.mapFragment.mapViewHelper!!.renderer.setMapCenter(globus.glmap.MapPoint.CreateFromGeoCoordinates(59.437, 24.745))
        val field = activity.submit("hall")
        assertTrue(AppRun.idleUntil { activity.panel()?.adapter?.items?.size == 3 })
        val row = activity.panel()!!.adapter.items[1]
        val picked = row.extras.get(18) as globus.glmap.GLMapVectorObject
        (row.extras.get(19) as View.OnClickListener).onClick(field)
        assertTrue(AppRun.idleUntil { (activity.mapFragment.detailsView?.currentObject as? VectorObjectKey)?.vectorObject === picked })
        val center = globus.glmap.MapGeoPoint(activity.mapFragment.mapViewHelper!!.renderer.mapCenter)
        assertEquals(globus.glmap.MapGeoPoint(picked.point()).lat, center.lat, 1e-6)
        assertEquals(globus.glmap.MapGeoPoint(picked.point()).lon, center.lon, 1e-6)
        Realm.getInstance(DatabaseHelper.backupConfig.value).executeTransaction { it.delete(ModelSearchHistoryItem::class.java) }
    }

    /** Typed coordinates the search reads: decimal, degrees with hemispheres, MGRS and UTM; other text is none. */
    @Test
    fun typedCoordinateForms() {
        val lat = 55.75; val lon = 37.61
        // MGRS as typed in one run ("37UDB1234567890" or "37UDB 12345 67890"), UTM as the app shows it.
        val mgrs = Common.formatGridReference(lat, lon).replaceFirst(" ", "")
        for (text in listOf("55.75, 37.61", "55°45'N 37°36.6'E", "55d45m0s, 37d36m36s", mgrs, Common.formatZoneReference(lat, lon))) {
            val point = DialogUtils.parseCoordinate(text, Double.NaN)
            assertNotNull(text, point); point!!
            assertEquals(text, lat, point.latitude, 1e-4)
            assertEquals(text, lon, point.longitude, 1e-4)
        }
        assertNull(DialogUtils.parseCoordinate("Red Gate", Double.NaN))
    }
}
