/*
 * Opens the details sheets of a bookmark, a recorded track, a map object and a relation, and
 * checks what their rows and buttons change. bookmark and track write model objects to the Realm
 * database inside write transactions. open shows an item through MainActivity.openItem and returns
 * its sheet. row scrolls the sheet's list until a given position is bound. Each test runs the main
 * looper through AppRun.idleUntil until its effect shows up, either in the model objects read back
 * from Realm or in the fragment on top.
 */
package app.ui.details

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.fragment.app.DialogFragment
import actionsheet.AxisTypeSelectorView
import app.account.DatabaseHelper
import app.boarding.SubscriptionFragment
import app.charts.CategoryChooserFragment
import app.charts.ChartsFragment
import app.charts.MapDetailsFragment
import app.charts.TrackFilterFragment
import app.location.MapUser
import com.garvobex.galileo.AppRun
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.models.ModelBookmark
import com.garvobex.galileo.models.ModelTrack
import com.garvobex.galileo.utils.Common
import com.google.android.material.textfield.TextInputLayout
import globus.glmap.GLMapVectorObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** The details sheets of a bookmark, a track and a map object, and the screens their rows open. */
@RunWith(RobolectricTestRunner::class)
class DetailsSheetsTest {
    /**
     * The fragment currently shown in the main container; the tests use it to see which screen a
     * tap opened.
     */
    private fun top(activity: MainActivity) = activity.supportFragmentManager.findFragmentById(R.id.main_activity_container)

    private fun bookmark(): ModelBookmark {
        val realm = DatabaseHelper.getRealm()
        realm.beginTransaction()
        // Lat 52, lon 13, zoom 15, which the coordinates test checks again. The name is set before
        // the commit because Realm objects may only change inside a write transaction.
        val b = Common.createBookmark(realm, 52.0, 13.0, 15.0, null, 0)!!.also { it.name = "Pier" }
        realm.commitTransaction()
        return b
    }

    /** A track recorded as LocationService records (climbing, 10 s apart) and stored as MapFragment stores it. */
    private fun track(): ModelTrack {
        val path = File(AppRun.app.filesDir, "d.new_track").path
        val id = Common.startRecordTrack(path)
        // Five points 10 000 ms apart, with latitude going from 52.000 to 52.004 and one value
        // rising from 100 to 120 in steps of 5.
        for (i in 0..4) Common.addRecordTrackPoint(id, 1_700_000_000_000L + i * 10_000L, 52.0 + i * 0.001, 13.0, 5.0, Double.NaN, 100.0 + i * 5, 3.0, Float.NaN)
        Common.stopRecordTrack(id)
        val realm = DatabaseHelper.getRealm()
        realm.beginTransaction()
        val t = Common.createTrack(realm, null, 0, 0xffff, 0)!!
        // Fills the new track from the recorded file in the same transaction that created it.
        Common.updateTrackFromFile(realm, t, path, t.extra)
        realm.commitTransaction()
        return t
    }

    /** Opens the item through MainActivity.openItem and returns its details sheet once shown. */
    private fun <T : ListController> open(activity: MainActivity, uuid: String): T {
        activity.openItem(uuid)
        // Waits until the details fragment exists and has built its sheet.
        assertTrue(AppRun.idleUntil { (top(activity) as? MapDetailsFragment)?.details != null })
        @Suppress("UNCHECKED_CAST")
        return (top(activity) as MapDetailsFragment).details as T
    }

    /** The row at [position], the sheet's list scrolled on as the user does until it is shown. */
    private fun row(details: ListController, position: Int): View {
        val list = details.recyclerView
        // While position is not bound, the false.also branch scrolls 40 px and keeps waiting, for
        // up to 10 s.
        assertTrue(AppRun.idleUntil { list.findViewHolderForAdapterPosition(position) != null || false.also { list.scrollBy(0, 40) } })
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun coordinatesRowEditsThePositionAndUnreadableTextChangesNothing() {
        val activity = AppRun.start()
        val gate = bookmark()
        val details = open<BookmarkInfoSection>(activity, gate.uuid)
        fun edit(text: String) {
            row(details, 1).performClick()
            assertTrue(AppRun.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<TextInputLayout>(R.id.textInputLayout).editText!!.setText(text)
            // Dismissing the dialog is what applies the text, and the idle that follows lets it
            // take effect.
            dialog.dismiss()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Text that does not parse leaves latitude at 52. The valid pair then sets both
        // coordinates and leaves zoom at 15.
        edit("north")
        assertEquals(52.0, gate.latitude, 1e-9)
        edit("51.5, -0.12")
        assertEquals(51.5, gate.latitude, 1e-9)
        assertEquals(-0.12, gate.longitude, 1e-9)
        assertEquals(15.0, gate.mapZoom, 1e-9)
    }

    @Test
    fun markerIconOpensTheCategoryGridWhoseTapSetsTheCategory() {
        val activity = AppRun.start()
        val gate = bookmark()
        val details = open<BookmarkInfoSection>(activity, gate.uuid)
        row(details, 0).findViewById<View>(R.id.icon).performClick()
        // Waits for cell 3 of the category grid to be bound before tapping it.
        assertTrue(AppRun.idleUntil { (top(activity) as? CategoryChooserFragment)?.recyclerView?.findViewHolderForAdapterPosition(3) != null })
        val chooser = top(activity) as CategoryChooserFragment
        chooser.recyclerView.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        // Always false, so this just runs the looper for the full 500 ms.
        AppRun.idleUntil(500) { false }
        val category = chooser.adapter.positionToCategory[3]
        assertEquals(category, gate.category)
        // The tapped cell is marked as the chosen one.
        val cell = chooser.recyclerView.findViewHolderForAdapterPosition(3)!!.itemView
        // The chosen cell is marked by its background colour, which must be the accent colour.
        assertEquals(activity.getColor(R.color.accent_color), (cell.background as android.graphics.drawable.ColorDrawable).color)
    }

    @Test
    fun deleteInTheBottomBarRemovesTheBookmarkAfterConfirming() {
        val activity = AppRun.start()
        val uuid = bookmark().uuid
        val details = open<BookmarkInfoSection>(activity, uuid)
        assertTrue(AppRun.idleUntil { details.container.findViewById<View>(R.id.btnDelete) != null })
        details.container.findViewById<View>(R.id.btnDelete).performClick()
        // The confirmation appears as a dialog fragment tagged DeleteConfirm, and its buttons
        // appear only once its dialog is built.
        assertTrue(AppRun.idleUntil { activity.supportFragmentManager.findFragmentByTag("DeleteConfirm") != null })
        val sheet = activity.supportFragmentManager.findFragmentByTag("DeleteConfirm") as DialogFragment
        assertTrue(AppRun.idleUntil { sheet.dialog?.findViewById<LinearLayout>(R.id.buttons) != null })
        // The message comes first, then the one Delete button.
        val buttons = sheet.requireDialog().findViewById<LinearLayout>(R.id.buttons)
        buttons.getChildAt(buttons.childCount - 1).performClick()
        // The bookmark is gone only after the confirmed delete, so the test waits for the query by
        // _id to find nothing.
        assertTrue(AppRun.idleUntil { DatabaseHelper.getRealm().where(ModelBookmark::class.java).equalTo("_id", uuid).findFirst() == null })
    }

    /** A track's figures show with their labels; More opens the full figures, Less closes them. */
    @Test
    fun trackFiguresAreLabelledAndMoreAndLessSwitchTheFullFigures() {
        val activity = AppRun.start()
        val details = open<TrackDetailAdapter>(activity, track().uuid)
        fun stats(button: Int): View {
            // The figures row is rebuilt after More or Less, so each call waits for the wanted
            // button and reads the row again.
            assertTrue(AppRun.idleUntil { row(details, 1).findViewById<View>(button) != null })
            return row(details, 1)
        }
        fun labels(vararg ids: Int) = ids.map { activity.getString(it) }
        val short = stats(R.id.btnMore)
        assertTrue(MapUser.texts(short).containsAll(labels(R.string.distance_placeholder, R.string.duration, R.string.climb, R.string.more)))
        val more = short.findViewById<View>(R.id.btnMore)
        // The button must be visible and laid out with a nonzero width, not just present.
        assertTrue(more.isShown && more.width > 0)
        more.performClick()
        val full = stats(R.id.btnLess)
        // The full view adds uphill, downhill, motion, speed and elevation labels, and swaps More
        // for Less.
        assertTrue(MapUser.texts(full).containsAll(labels(R.string.uphill, R.string.downhill, R.string.in_motion, R.string.average, R.string.max_speed, R.string.minimum, R.string.maximum, R.string.descent, R.string.less)))
        full.findViewById<View>(R.id.btnLess).performClick()
        assertTrue(stats(R.id.btnMore).findViewById<View>(R.id.btnMore).isShown)
    }

    @Test
    fun trackColourSwatchStoresTheChosenColour() {
        val activity = AppRun.start()
        val t = track()
        val details = open<TrackDetailAdapter>(activity, t.uuid)
        row(details, 0).findViewById<View>(R.id.icon).performClick()
        // The colour popup's content view holds a row of swatches as its first child, and index 2
        // is the third swatch.
        val swatches = (shadowOf(AppRun.app).latestPopupWindow!!.contentView as ViewGroup).getChildAt(0) as ViewGroup
        swatches.getChildAt(2).performClick()
        // Swatch 2 must store the colour that trackColorWithName gives for 2.
        assertTrue(AppRun.idleUntil { t.color == Common.trackColorWithName(2) })
    }

    @Test
    fun gpsFilteringSliderIsWrittenToTheTrackAfterTheDelay() {
        val activity = AppRun.start()
        val t = track()
        val details = open<TrackDetailAdapter>(activity, t.uuid)
        row(details, 6).performClick()
        assertTrue(AppRun.idleUntil { (top(activity) as? TrackFilterFragment)?.extraSettings != null })
        val slider = top(activity)!!.requireView().findViewById<SeekBar>(R.id.accuracySeekBar)
        val before = Common.trackExtraSettingsFromData(t.extra)!!.accuracyFilter
        // One right-arrow key press moves the slider by one step.
        slider.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        // Progress is turned upside down into a fraction; progress 250, for example, gives 0.75.
        // The value is then mapped through accuracySliderToValue.
        val expected = Common.accuracySliderToValue((1000 - slider.progress) / 1000f)
        assertNotEquals(before.toDouble(), expected.toDouble(), 1e-9)
        // Nothing is written before the delay.
        assertEquals(before.toDouble(), Common.trackExtraSettingsFromData(t.extra)!!.accuracyFilter.toDouble(), 1e-9)
        // 300 ms of looper time lets the delayed write run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(expected.toDouble(), Common.trackExtraSettingsFromData(t.extra)!!.accuracyFilter.toDouble(), 1e-6)
    }

    @Test
    fun elevationCellOpensTheChartWhoseAxisSelectorSwitchesTheSeries() {
        val activity = AppRun.start()
        val t = track()
        val details = open<TrackDetailAdapter>(activity, t.uuid)
        row(details, 3).findViewById<View>(R.id.btnDetails).performClick()
        // The charts screen is ready once its toolbar's right button is the axis selector.
        assertTrue(AppRun.idleUntil { (top(activity) as? ChartsFragment)?.toolbar?.getRightButton() is AxisTypeSelectorView })
        val charts = top(activity) as ChartsFragment
        val selector = charts.toolbar!!.getRightButton() as AxisTypeSelectorView
        assertTrue(3 in charts.availTypes)
        selector.performClick()
        // Picks type 3 by its index in the available types, since the popup lists them in that
        // order.
        selector.popupWindow.performItemClick(charts.availTypes.indexOf(3))
        AppRun.idleUntil(300) { false }
        assertEquals(3, charts.selectedType)
        // Selecting type 3 also sets the toolbar title to the speed string.
        assertEquals(activity.getString(R.string.speed), charts.toolbar!!.getTitleText().toString())
    }

    /**
     * GeoJSON gives coordinates as longitude, latitude, so the saved bookmark must have latitude
     * 52.5 and longitude 13.4.
     */
    private fun cafe() = GLMapVectorObject.createFromGeoJSONOrThrow(
        "{\"type\":\"Feature\",\"properties\":{\"name\":\"Cafe\"},\"geometry\":{\"type\":\"Point\",\"coordinates\":[13.4,52.5]}}").get(0)

    /** Taps "save" in the sheet of a map object, as the map shows it after a tap on it. */
    private fun saveShown(activity: MainActivity) {
        activity.mapFragment.showVectorObject(cafe())
        fun sheet() = activity.mapFragment.detailsView?.currentDetails as? VectorDetailsSheet
        // The save button appears only after the map builds the object's sheet.
        assertTrue(AppRun.idleUntil { sheet()?.container?.findViewById<View>(R.id.saveButton) != null })
        sheet()!!.container.findViewById<View>(R.id.saveButton).performClick()
    }

    /**
     * A copy taken at this moment, so later saves do not change a list already read.
     */
    private fun marks() = DatabaseHelper.getRealm().where(ModelBookmark::class.java).findAll().toList()

    @Test
    fun mapObjectIsSavedAsABookmarkUnlessOverTheFreeLimit() {
        val activity = AppRun.start()
        val before = marks()
        saveShown(activity)
        // Exactly one new bookmark must appear; single finds it by leaving out every earlier one.
        assertTrue(AppRun.idleUntil { marks().size == before.size + 1 })
        val saved = marks().single { it !in before }
        assertEquals(52.5, saved.latitude, 1e-6)
        assertEquals(13.4, saved.longitude, 1e-6)
        assertEquals("Cafe", saved.name)
        // After saving, the sheet switches to the new bookmark's own sheet.
        assertTrue(AppRun.idleUntil { (activity.mapFragment.detailsView?.currentDetails as? BookmarkInfoSection)?.item?.uuid == saved.uuid })

        // At the free limit the same tap shows the limit screen and saves nothing.
        val realm = DatabaseHelper.getRealm()
        val filler = ArrayList<ModelBookmark>()
        // Adds bookmarks until isWithinLimit turns false, which leaves the free limit reached.
        realm.executeTransaction { r -> while (Common.isWithinLimit(0, r)) filler += Common.createBookmark(r, 1.0, 1.0, 8.0)!! }
        try {
            val full = marks().size
            saveShown(activity)
            assertTrue(AppRun.idleUntil { top(activity) is SubscriptionFragment })
            assertEquals(full, marks().size)
        } finally {
            // Runs even when an assertion fails, so the filler bookmarks are always removed.
            realm.executeTransaction { filler.forEach { it.deleteFromRealm() } }
        }
    }

    @Test
    fun relationIsSavedAsATrackWithItsLine() {
        val activity = AppRun.start()
        val trail = globus.glmap.GLMapRelation.createFromJSONOrError(
            "{\"tags\":{\"type\":\"route\",\"name\":\"Trail\"},\"geometry\":{\"type\":\"LineString\",\"coordinates\":[[13.0,52.0],[13.0,52.001],[13.0,52.002]]}}") as globus.glmap.GLMapRelation
        // As the relations list opens a tapped relation.
        kotlinx.coroutines.runBlocking { ObjectLoadJob(activity.mapFragment, activity, trail).load() }
        fun sheet() = activity.mapFragment.detailsView?.currentDetails as? RelationDetails
        assertTrue(AppRun.idleUntil { sheet()?.container?.findViewById<View>(R.id.saveButton) != null })
        sheet()!!.container.findViewById<View>(R.id.saveButton).performClick()
        fun saved() = DatabaseHelper.getRealm().where(ModelTrack::class.java).equalTo("name", "Trail").findFirst()
        assertTrue(AppRun.idleUntil { saved() != null })
        // The line spans 0.002° of latitude. With about 111.2 km per degree, that is 222.4 m,
        // checked to within 0.1 m.
        assertEquals(222.4, Common.trackStatsFromData(saved()!!.stats)!!.distance, 0.1)
    }
}
