package app.map

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.account.DatabaseHelper
import app.boarding.MyCollectionsFragment
import app.map3.MapControlsController
import app.map3.MapControlsLayout
import app.settings.DataBackupFragment
import app.sort.SortableItem
import app.utils.ViewUtils
import com.garvobex.galileo.AppRun
import com.garvobex.galileo.R
import com.garvobex.galileo.RealmFolder
import com.garvobex.galileo.models.BookmarkItem
import com.garvobex.galileo.models.ModelBookmark
import com.garvobex.galileo.models.ModelFolder
import com.garvobex.galileo.utils.Common
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import io.realm.Realm
import io.realm.RealmConfiguration
import standin.server.AppServer
import java.io.File

/** Sharing a collection picked in the collections list as a file, and backing up the collections and restoring them. */
@RunWith(RobolectricTestRunner::class)
class ShareBackupTest {
    @get:Rule
    val dir = RealmFolder()

    /** A collection "Trip" holding one bookmark named [mark] (each test its own, as the tests share one store). */
    private fun folderWith(mark: String): ModelFolder {
        val realm = DatabaseHelper.getRealm()
        realm.beginTransaction()
        val folder = ModelFolder.create(realm, null, false)
        folder.setName("Trip")
        Common.createBookmark(realm, 52.5163, 13.3777, 15.0, folder.uuid, 2)!!.name = mark
        realm.commitTransaction()
        return folder
    }

    private fun gates() = DatabaseHelper.getRealm().where(ModelBookmark::class.java).equalTo("name", "Lighthouse").count()

    /** The views under [root] that show [text]. */
    private fun viewsWithText(root: View, text: String): List<View> = when {
        root is TextView && root.text.toString() == text -> listOf(root)
        root is ViewGroup -> (0 until root.childCount).flatMap { viewsWithText(root.getChildAt(it), text) }
        else -> emptyList()
    }

    /** Taps the row that shows [text] as the user does: the nearest view with a click listener. */
    private fun tap(root: View, text: String) {
        var v: View = viewsWithText(root, text).first()
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }

    @Test
    fun collectionSelectedInTheListIsSharedAsGpxThatReadsBack() {
        val activity = AppRun.start()
        val folder = folderWith("Beacon")
        // The collections button lists the top level; a long press selects the collection and Share opens the menu.
        ((activity.mapFragment.mode as MapControlsController).motionLayout as MapControlsLayout).btnCollections.performClick()
        fun list() = activity.supportFragmentManager.findFragmentById(R.id.main_activity_container) as? MyCollectionsFragment
        fun row() = list()?.listAdapter?.items?.indexOfFirst { (it as SortableItem).uuid == folder.uuid } ?: -1
        assertTrue(AppRun.idleUntil { row() >= 0 })
        val rows = list()!!.binding!!.recyclerView
        rows.scrollToPosition(row())
        assertTrue(AppRun.idleUntil { rows.findViewHolderForAdapterPosition(row()) != null })
        rows.findViewHolderForAdapterPosition(row())!!.itemView.performLongClick()
        list()!!.binding!!.shareButton.performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(1))

        val gpx = ViewUtils.exportDir(activity).listFiles()!!.single { it.name.endsWith("Trip.gpx") }
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("application/gpx", send.type)
        // Read back: the collection's one bookmark.
        val realm = Realm.getInstance(RealmConfiguration.Builder().directory(dir.root).name("read.realm").build())
        realm.beginTransaction()
        val gate = Common.itemForId(Common.importData(0, 3, gpx.inputStream(), 0, 0, ""), realm, false) as ModelBookmark
        realm.commitTransaction()
        assertEquals("Beacon", gate.name)
        assertEquals(52.5163, gate.latitude, 1e-9)
        realm.close()
    }

    @Test
    fun bookmarkSharedByUrlIsKeptAtItsUrlAndASecondShareUpdatesIt() = AppServer.start().use { server ->
        Settings.preferences().edit().putString("share_server", server.url()).commit()
        val activity = AppRun.start()
        val realm = DatabaseHelper.getRealm()
        realm.beginTransaction()
        val bookmark = Common.createBookmark(realm, 59.4375, 24.7398, 15.0, null, 0)!!.apply { name = "Castle" }
        realm.commitTransaction()
        /** Shares the bookmark from its share menu's "Share as URL"; returns the text offered to send. */
        fun shareByUrl(): String {
            ShareHelper.showShareMenu(activity, listOf(BookmarkItem(bookmark, null)), activity.mapFragment.requireView())
            val menu = ShadowPopupMenu.getLatestPopupMenu()
            shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(4))
            var chooser: Intent? = null
            assertTrue(AppRun.idleUntil { chooser = chooser ?: shadowOf(activity).nextStartedActivity?.takeIf { it.action == Intent.ACTION_CHOOSER }; chooser != null })
            return chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        }

        // The first share posts the bookmark; the server keeps it and answers its URL, which the bookmark keeps.
        val url = shareByUrl()
        assertEquals(url, bookmark.shareURL)
        val kept = url.removePrefix(server.url())
        assertTrue(String(server.shared[kept]!!, Charsets.ISO_8859_1).contains("Castle"))
        // Renamed and shared again: the same URL, its item replaced.
        realm.executeTransaction { bookmark.name = "Toompea" }
        assertEquals(url, shareByUrl())
        assertEquals(listOf(kept), server.shared.keys.toList())
        assertTrue(String(server.shared[kept]!!, Charsets.ISO_8859_1).contains("Toompea"))
        realm.executeTransaction { bookmark.deleteFromRealm() }
    }

    @Test
    fun backupFromTheBackupScreenIsListedAndRestoresTheCollections() {
        val activity = AppRun.start()
        folderWith("Lighthouse")
        val screen = DataBackupFragment()
        activity.addFragment(screen)
        assertTrue(AppRun.idleUntil { screen.view != null && viewsWithText(screen.requireView(), activity.getString(R.string.backup_my_collections)).isNotEmpty() })
        tap(screen.requireView(), activity.getString(R.string.backup_my_collections))

        // The backup zip lands in the backups folder and the screen lists it.
        val folder = File(AppSettings.INSTANCE.getBackupsUri(activity).path!!)
        assertTrue(AppRun.idleUntil { folder.listFiles()?.any { it.name.endsWith(".gbackup2") } == true })
        val backup = folder.listFiles()!!.single { it.name.endsWith(".gbackup2") }
        assertTrue(AppRun.idleUntil { viewsWithText(screen.requireView(), backup.name).isNotEmpty() })

        // The collections are then lost, and the listed backup is tapped and confirmed.
        val realm = DatabaseHelper.getRealm()
        realm.beginTransaction()
        realm.where(ModelBookmark::class.java).findAll().deleteAllFromRealm()
        realm.commitTransaction()
        assertEquals(0L, gates())
        tap(screen.requireView(), backup.name)
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        assertTrue(AppRun.idleUntil { gates() == 1L })
    }
}
