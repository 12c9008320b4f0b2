/*
 * Drives the running app through AppRun.start and MainActivity. The tests create folders and
 * bookmarks in DatabaseHelper's realm, then act as a user would with long presses, swipes, taps in
 * sheets and dialog buttons. After each action, AppRun.idleUntil polls until the list or the
 * database shows the change. openCollection opens a folder by the uuid that folderWith returns,
 * and bookmark looks rows up by name. The last test builds its own realm in a temporary folder and
 * checks the list comparators directly, without any screen.
 */
package com.garvobex.galileo.models

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.account.DatabaseHelper
import app.boarding.MyCollectionsFragment
import app.charts.MapDetailsFragment
import app.charts.SelectCollectionFragment
import app.map.AppSettings
import app.sort.ItemComparator
import app.ui.details.BookmarkInfoSection
import app.ui.details.SwipeDragCallback
import com.garvobex.galileo.AppRun
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.utils.Common
import com.google.android.material.textfield.TextInputLayout
import globus.glmap.MapGeoPoint
import io.realm.Realm
import io.realm.RealmConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import sorting.FileSortComparator
import java.time.Duration

/** Bookmarks and collections: saving from the map, opening, deleting with undo, moving, and the list order and its choice. */
@RunWith(RobolectricTestRunner::class)
class CollectionsTest {
    @get:Rule
    val dir = TemporaryFolder()

    /**
     * The fragment now in the main container, used to tell which screen is showing.
     */
    private fun top(activity: MainActivity) = activity.supportFragmentManager.findFragmentById(R.id.main_activity_container)

    /** A folder named [name] holding bookmarks named [bookmarks], in the app's realm. */
    private fun folderWith(name: String, vararg bookmarks: String): ModelFolder {
        val realm = DatabaseHelper.getRealm()
        realm.beginTransaction()
        val folder = ModelFolder.create(realm, null, false)
        folder.setName(name)
        // Bookmark i is placed at latitude 52 + i, so the first name sits at 52 and the second at
        // 53.
        bookmarks.forEachIndexed { i, b -> Common.createBookmark(realm, 52.0 + i, 13.0, 15.0, folder.uuid, 0)!!.name = b }
        realm.commitTransaction()
        return folder
    }

    /**
     * Realm's findFirst gives null when no bookmark has that name; the swipe test relies on this
     * to see a deletion.
     */
    private fun bookmark(name: String) = DatabaseHelper.getRealm().where(ModelBookmark::class.java).equalTo("name", name).findFirst()

    /** Opens the collection through MainActivity.openItem and waits until its rows are listed. */
    private fun openCollection(activity: MainActivity, folder: ModelFolder, rows: Int): MyCollectionsFragment {
        activity.openItem(folder.uuid)
        // The list fills asynchronously, so the test polls until the adapter holds the expected
        // number of rows; the assertion fails if idleUntil returns false.
        assertTrue(AppRun.idleUntil { (top(activity) as? MyCollectionsFragment)?.listAdapter?.items?.size == rows })
        return top(activity) as MyCollectionsFragment
    }

    @Test
    fun longPressOnTheMapThenPlaceBookmarkSavesItThereAndShowsIt() {
        val activity = AppRun.start()
        val map = activity.mapFragment
        val x = 160f
        val y = 240f
        // The expected point is read from the same screen position before the press, so the saved
        // coordinates can be compared with a 1e-9 tolerance.
        val at = MapGeoPoint(map.mapViewHelper!!.pointAt(x, y))
        // The uuids that exist before the press, so the new bookmark is the single one missing
        // from this list.
        val before = DatabaseHelper.getRealm().where(ModelBookmark::class.java).findAll().map { it.uuid }
        map.gesturesDetector!!.onLongPress(1, x, y)
        // The popup over the point: its first button places a bookmark.
        val popup = shadowOf(AppRun.app).latestPopupWindow!!
        (popup.contentView as ViewGroup).getChildAt(0).performClick()
        // singleOrNull stays null while there is no new bookmark, and also if more than one
        // appears.
        fun saved() = DatabaseHelper.getRealm().where(ModelBookmark::class.java).findAll().singleOrNull { it.uuid !in before }
        assertTrue(AppRun.idleUntil { saved() != null })

        val saved = saved()!!
        assertEquals(at.lat, saved.latitude, 1e-9)
        assertEquals(at.lon, saved.longitude, 1e-9)
        assertFalse(saved.name.isNullOrBlank())
        // Once saved, the map's details view must show a BookmarkInfoSection for this bookmark.
        assertTrue(AppRun.idleUntil { (map.detailsView?.currentDetails as? BookmarkInfoSection)?.item?.uuid == saved.uuid })
    }

    @Test
    fun openItemShowsTheBookmarkDetailsAndTheFolderContents() {
        val activity = AppRun.start()
        val folder = folderWith("Trip", "Arch")
        val gate = bookmark("Arch")!!

        activity.openItem(gate.uuid)
        // Opening a bookmark's uuid shows a MapDetailsFragment whose details are filled in.
        assertTrue(AppRun.idleUntil { (top(activity) as? MapDetailsFragment)?.details != null })
        assertEquals(gate.uuid, ((top(activity) as MapDetailsFragment).details as BookmarkInfoSection).item!!.uuid)

        // The same openItem call, given a folder's uuid, lists the folder instead, with one row
        // for Arch.
        val collection = openCollection(activity, folder, 1)
        assertEquals("Arch", (collection.listAdapter.items[0] as BookmarkItem).name)
    }

    /** A folder renamed while its parent is listed: its row shows the new name, and the list watches its contents once, not once more per update. */
    @Test
    fun renamedFolderShowsItsNewNameWithoutWatchingItsContentsAgain() {
        val activity = AppRun.start()
        val trip = folderWith("Trip")
        val realm = DatabaseHelper.getRealm()
        realm.beginTransaction()
        // Day 1 is created inside Trip, so Trip's list has a single FolderItem row.
        val day = ModelFolder.create(realm, trip, false).apply { setName("Day 1") }
        realm.commitTransaction()
        val collection = openCollection(activity, trip, 1)
        // The number of watched queries is taken once the adapter's searchState reads 0; the
        // result of this wait is not asserted.
        AppRun.idleUntil { collection.listAdapter.searchState == 0 }
        val watched = collection.listAdapter.queries.size
        for (name in listOf("Day one", "First day")) {
            realm.beginTransaction()
            day.setName(name)
            realm.commitTransaction()
            assertTrue(AppRun.idleUntil { (collection.listAdapter.items[0] as FolderItem).name == name })
        }
        // After two renames, each shown in the row, the adapter holds as many queries as before
        // them.
        assertEquals(watched, collection.listAdapter.queries.size)
    }

    @Test
    fun swipedBookmarkIsDeletedAfterTheUndoTimeUnlessUndoIsTapped() {
        val activity = AppRun.start()
        val collection = openCollection(activity, folderWith("Trip", "Keep", "Drop"), 2)
        val list = collection.binding!!.recyclerView
        // The callback is built directly on the collection, and onSwiped is called on it in place
        // of a real swipe gesture.
        val swipe = SwipeDragCallback(activity, collection)
        // The row index is looked up by name each time, because rows can change position as they
        // turn into undo cells and back.
        fun row(name: String) = collection.listAdapter.items.indexOfFirst { (it as BookmarkItem).name == name }
        // Waits until the second row has a view holder, so both rows can be swiped.
        AppRun.idleUntil { list.findViewHolderForAdapterPosition(1) != null }
        swipe.onSwiped(list.findViewHolderForAdapterPosition(row("Keep"))!!, 4)
        swipe.onSwiped(list.findViewHolderForAdapterPosition(row("Drop"))!!, 4)

        // Both rows wait as undo cells; tapping one drops its deletion.
        AppRun.idleUntil { list.findViewHolderForAdapterPosition(row("Keep"))?.itemViewType == R.layout.cell_undo }
        list.findViewHolderForAdapterPosition(row("Keep"))!!.itemView.performClick()
        // Moves the main looper on by five seconds, so the deletion still pending for Drop can
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

        // Only Keep's row is left, and the database agrees: Drop is gone and Keep remains.
        assertTrue(AppRun.idleUntil { collection.listAdapter.items.size == 1 })
        assertNull(bookmark("Drop"))
        assertNotNull(bookmark("Keep"))
        assertEquals("Keep", (collection.listAdapter.items[0] as BookmarkItem).name)
    }

    @Test
    fun selectedBookmarkMovesIntoACollectionCreatedInThePicker() {
        val activity = AppRun.start()
        val collection = openCollection(activity, folderWith("Trip", "Gate"), 1)
        val list = collection.binding!!.recyclerView
        AppRun.idleUntil { list.findViewHolderForAdapterPosition(0) != null }
        // A long press selects the row; Move opens the collection picker, whose + button asks for a new one.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        collection.binding!!.moveButton.performClick()
        assertTrue(AppRun.idleUntil { top(activity) is SelectCollectionFragment })
        // The picker's fab button opens the AlertDialog that asks for a new collection's name.
        top(activity)!!.requireView().findViewById<android.view.View>(R.id.fab).performClick()
        assertTrue(AppRun.idleUntil { ShadowDialog.getLatestDialog() is AlertDialog })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<TextInputLayout>(R.id.editName).editText!!.setText("Summer")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // Waits until the bookmark's folder no longer matches the folderUUID argument of the
        // collection it was listed in.
        assertTrue(AppRun.idleUntil { bookmark("Gate")?.folderUuid != collection.arguments?.getString("folderUUID") })
        val summer = DatabaseHelper.getRealm().where(ModelFolder::class.java).equalTo("name", "Summer").findFirst()!!
        // The bookmark must now belong to the folder named Summer that the dialog created.
        assertEquals(summer.uuid, bookmark("Gate")!!.folderUuid)
    }

    @Test
    fun sortSheetOfTheMenuButtonReordersTheCollectionByEachMode() {
        val activity = AppRun.start()
        val realm = DatabaseHelper.getRealm()
        realm.beginTransaction()
        // The folder is left unnamed; only the order of its three bookmarks matters here.
        val folder = ModelFolder.create(realm, null, false)
        // Newest first: Zed, Mid, Alpha; nearest the map centre (0, 0) first: Mid, Zed, Alpha; by name: Alpha, Mid, Zed.
        for ((name, date, at) in listOf(Triple("Mid", 200L, 1.0), Triple("Zed", 300L, 10.0), Triple("Alpha", 100L, 30.0)))
            // Latitude and longitude are both set to at, so the distances from the map centre (0,
            // 0) grow from Mid (1) to Zed (10) to Alpha (30), while the dates run Alpha 100, Mid
            // 200, Zed 300.
            Common.createBookmark(realm, at, at, 12.0, folder.uuid, 0)!!.also { it.name = name; it.date = date }
        realm.commitTransaction()
        val collection = openCollection(activity, folder, 3)
        for ((title, order) in listOf(R.string.title_sort_alpha to listOf("Alpha", "Mid", "Zed"),
                R.string.title_sort_distance to listOf("Mid", "Zed", "Alpha"), R.string.title_sort_date to listOf("Zed", "Mid", "Alpha"))) {
            // Each round opens the menu's sort sheet again and taps the row with the given title
            // in the sheet tagged CollectionsSort.
            collection.toolbar!!.findViewById<View>(R.id.btnMenu).performClick()
            AppRun.tapInSheet(activity, "CollectionsSort", title)
            assertTrue(AppRun.idleUntil { collection.listAdapter.items.map { (it as BookmarkItem).name } == order })
        }
        // The last choice is by date, and the stored setting reads 0 afterwards.
        assertEquals(0, AppSettings.INSTANCE.collectionsSortType2)
    }

    @Test
    fun collectionOrdersPutFoldersFirstByDateOrDistanceAndMixByName() {
        // Realm.init is called before the configuration is built, because this test opens its own
        // realm in the temporary folder.
        Realm.init(org.robolectric.RuntimeEnvironment.getApplication())
        val realm = Realm.getInstance(RealmConfiguration.Builder().directory(dir.root).name("s.realm").build())
        realm.beginTransaction()
        // mark saves a bookmark with no folder and wraps it in a BookmarkItem whose score gives
        // its place in the nearest-first order.
        fun mark(name: String, date: Long, score: Double) =
            BookmarkItem(Common.createBookmark(realm, 52.0, 13.0, 15.0, null, 0)!!.also { it.name = name; it.date = date }, null).also { it.score = score }
        val near = mark("near", 100, 1.0)
        val far = mark("Far", 200, 9.0)
        // Far and far share the same date and score, and their names differ only in case.
        val tie = mark("far", 200, 9.0)
        realm.commitTransaction()
        // A folder counts its newest date of date, created and modified.
        val old = FolderItem("f1", "Beta").apply { date = 1; createdDate = 5; modifiedDate = 300 }
        val young = FolderItem("f2", "alpha").apply { date = 250 }
        val all = listOf(near, far, tie, old, young)

        // The comparators have different element types and the list mixes BookmarkItem and
        // FolderItem, hence the unchecked cast. Date order: Beta 300, alpha 250, the ties at 200,
        // near at 100. Distance order: folders first, then near with score 1, then the ties with
        // score 9.
        fun order(c: Comparator<*>) = all.sortedWith(c as Comparator<Any>).map { it.name }
        // Equal names tell apart by uuid.
        val ties = listOf(far, tie).sortedBy { it.uuid }.map { it.name }

        // Sort setting 0 (ItemComparator 1): folders first, newest first; equal dates by name.
        assertEquals(listOf("Beta", "alpha") + ties + "near", order(ItemComparator(1)))
        // Setting 1 (ItemComparator 0): folders first, nearest first; equal scores by name.
        assertEquals(listOf("alpha", "Beta", "near") + ties, order(ItemComparator(0)))
        // Setting 2 (FileSortComparator 6): one list by name, ignoring case.
        assertEquals(listOf("alpha", "Beta") + ties + "near", order(FileSortComparator(6)))
        // The realm is closed after the checks, since the BookmarkItems wrap its managed
        // bookmarks.
        realm.close()
    }
}
