package app.map

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.account.DatabaseHelper
import app.settings.DataBackupFragment
import app.utils.ViewUtils
import com.garvobex.galileo.AppRun
import com.garvobex.galileo.R
import com.garvobex.galileo.models.FolderItem
import com.garvobex.galileo.models.ModelBookmark
import com.garvobex.galileo.models.ModelFolder
import com.garvobex.galileo.utils.Common
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.io.File

/** Sharing a collection as a file, and backing up the collections and restoring them. */
@RunWith(RobolectricTestRunner::class)
class ShareBackupTest {
    private fun folderWithGate(): ModelFolder {
        val realm = DatabaseHelper.getRealm()
        realm.beginTransaction()
        val folder = ModelFolder.create(realm, null, false)
        folder.setName("Trip")
        Common.createBookmark(realm, 52.5163, 13.3777, 15.0, folder.uuid, 2)!!.name = "Lighthouse"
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
    fun exportOfACollectionAsGpxWritesTheFileAndOffersItToShare() {
        val activity = AppRun.start()
        val folder = folderWithGate()
        ShareHelper.showShareMenu(activity, listOf(FolderItem(folder)), activity.mapFragment.requireView())
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(1))

        val gpx = ViewUtils.exportDir(activity).listFiles()!!.single { it.name.endsWith("Trip.gpx") }
        assertTrue(gpx.readText().contains("Lighthouse"))
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("application/gpx", send.type)
    }

    @Test
    fun backupFromTheBackupScreenIsListedAndRestoresTheCollections() {
        val activity = AppRun.start()
        folderWithGate()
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
