package app.map

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.map3.MapControlsController
import app.map3.MapControlsLayout
import app.settings.DownloadMapsFragment
import app.ui.ListItem
import com.garvobex.galileo.AppRun
import com.garvobex.galileo.R
import globus.glmap.GLMapInfo
import globus.glmap.GLMapManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The offline map catalogue and a map download, from the catalogue screen through the download service to the engine. */
@RunWith(RobolectricTestRunner::class)
class MapDownloadTest {
    private fun info(item: ListItem?) = item?.extras?.get(18) as? GLMapInfo

    /** Runs the main looper with its clock moving, for [ms]. */
    private fun settle(ms: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun views(v: View): Sequence<View> = sequenceOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())

    @Test
    fun catalogueListsTheServersMapsAndAMapIsDownloadedAndDeleted() {
        // The "open downloads" link of the app (intent extra dlFragment) opens the catalogue on the map screen.
        val activity = AppRun.start(Intent().putExtra("dlFragment", true))
        val manager = activity.supportFragmentManager
        var screen: DownloadMapsFragment? = null
        assertTrue(AppRun.idleUntil {
            screen = manager.findFragmentById(R.id.main_activity_container) as? DownloadMapsFragment
            screen?.adapter?.items?.any { info(it as ListItem)?.mapID == 400L } == true
        })
        val fragment = screen!!
        host.PermissionDialog.answer(true) // the screen asks to show the downloads' notifications
        val names = fragment.items.mapNotNull { info(it)?.getLocalizedName(Settings.localeSettings2) }.toSet()
        assertEquals(setOf("World", "Baltic States", "Iceland", "Luxembourg"), names)

        // A tap on Luxembourg opens its data rows; a tap on the map-data row starts its download.
        fun row(layout: Int) = fragment.adapter.items.indexOfFirst { (it as ListItem).layoutId == layout && info(it)?.mapID == 400L }
        fun cell(position: Int): View {
            fragment.recyclerView.scrollToPosition(position)
            AppRun.idleUntil { fragment.recyclerView.findViewHolderForAdapterPosition(position) != null }
            return fragment.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView
        }
        if (row(1) < 0) cell(row(7)).performClick()
        cell(row(1)).performClick()
        val connection = activity.downloadConnection
        val map = fragment.items.mapNotNull { info(it) }.first { it.mapID == 400L }
        // The map's data set ends up downloaded and the connection drops its progress entry.
        assertTrue(AppRun.idleUntil {
            map.getState(GLMapInfo.DataSet.MAP) == GLMapInfo.State.DOWNLOADED && connection.findMapState(map) == null
        })
        assertTrue(map.getState(GLMapInfo.DataSet.NAVIGATION) != GLMapInfo.State.DOWNLOADED)

        // A long press selects Luxembourg, the delete button asks, and "Delete map data" removes it from disk.
        cell(row(7)).performLongClick()
        fragment.deleteButton!!.performClick()
        settle()
        val sheet = (manager.findFragmentByTag("DeleteConfirm") as DialogFragment).dialog!!.window!!.decorView
        views(sheet).filterIsInstance<TextView>().first { it.text.startsWith(activity.getString(R.string.delete_map_data)) }.performClick()
        settle()
        assertEquals(GLMapInfo.State.NOT_DOWNLOADED, map.getState(GLMapInfo.DataSet.MAP))
        assertEquals(0L, map.getSizeOnDisk(GLMapInfo.DataSetMask.ALL))
        assertTrue(views(cell(row(1))).any { it is TextView && it.text.startsWith(activity.getString(R.string.action_download)) })
    }

    /** The free plan's map limit counts the maps on disk and the downloads under way; finished, cancelled and deleted ones leave it. */
    @Test
    fun freeMapLimitCountsOnlyMapsOnDiskAndDownloadsUnderWay() {
        val activity = AppRun.start()
        val connection = activity.downloadConnection
        fun map(id: Long) = GLMapManager.GetMapWithID(id)!!
        fun ended(id: Long, state: Int = GLMapInfo.State.DOWNLOADED) = AppRun.idleUntil {
            settle(100); map(id).getState(GLMapInfo.DataSet.MAP) == state && GLMapManager.getMapDownloadTasks().isEmpty() && connection.mapStates.size() == 0
        }
        // Iceland downloaded; Luxembourg downloaded and deleted; Latvia cancelled: one map on disk, nothing downloading.
        assertTrue(connection.download(map(300), GLMapInfo.DataSetMask.MAP) && ended(300))
        assertTrue(connection.download(map(400), GLMapInfo.DataSetMask.MAP) && ended(400))
        connection.deleteDataSets(map(400), GLMapInfo.DataSetMask.ALL)
        assertTrue(connection.download(map(202), GLMapInfo.DataSetMask.MAP))
        assertTrue(AppRun.idleUntil { connection.findMapState(map(202)) != null })
        connection.updateDownload(map(202), GLMapInfo.DataSetMask.MAP)
        assertTrue(ended(202, GLMapInfo.State.NOT_DOWNLOADED))

        // Estonia and Luxembourg may come; a fourth map opens the limit screen and is not downloaded.
        assertTrue(connection.download(map(201), GLMapInfo.DataSetMask.MAP) && ended(201))
        assertTrue(connection.download(map(400), GLMapInfo.DataSetMask.MAP) && ended(400))
        assertFalse(connection.download(map(203), GLMapInfo.DataSetMask.MAP))
        assertTrue(AppRun.idleUntil { activity.supportFragmentManager.fragments.any { it is app.boarding.SubscriptionFragment } })
        assertEquals(GLMapInfo.State.NOT_DOWNLOADED, map(203).getState(GLMapInfo.DataSet.MAP))
        listOf(300L, 201L, 400L).forEach { GLMapManager.DeleteDataSets(map(it), GLMapInfo.DataSetMask.ALL) } // later tests start with no map on disk
    }

    /** Iceland's map on disk is older than the catalogue's: the app's update notification, tapped after Home, updates it in the started download service. */
    @Test
    fun updateNotificationTappedAfterHomeUpdatesTheListedMaps() {
        val iceland = GLMapManager.GetMapWithID(300)!!
        val connection = AppRun.start().downloadConnection
        assertTrue(connection.download(iceland, GLMapInfo.DataSetMask.MAP))
        assertTrue(AppRun.idleUntil { settle(100); iceland.getState(GLMapInfo.DataSet.MAP) == GLMapInfo.State.DOWNLOADED && connection.mapStates.size() == 0 })
        val file = java.io.File(GLMapManager::class.java.getDeclaredField("writeStorage").apply { isAccessible = true }.get(null) as String, "300.vm") // where the engine keeps the maps
        file.writeBytes(String(file.readBytes(), Charsets.ISO_8859_1).replaceFirst("version 1", "version 0").toByteArray(Charsets.ISO_8859_1))
        assertEquals(GLMapInfo.State.NEED_UPDATE, iceland.getState(GLMapInfo.DataSet.MAP))

        val controller = AppRun.launch()
        val shown = shadowOf(AppRun.app.getSystemService(NotificationManager::class.java)).getNotification(18)
        assertTrue(shown.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString() == AppRun.app.getString(R.string.update_all))
        controller.pause().stop()
        controller.newIntent(shadowOf(shown.contentIntent).savedIntent).restart().resume()
        assertTrue(AppRun.idleUntil { settle(100); iceland.getState(GLMapInfo.DataSet.MAP) == GLMapInfo.State.DOWNLOADED })
        GLMapManager.DeleteDataSets(iceland, GLMapInfo.DataSetMask.ALL) // later tests start with no map on disk
    }

    @Test
    fun theBarAtAFixOffersTheMapThereAndDownloadsIt() {
        shadowOf(AppRun.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val activity = AppRun.startAndReturn()
        fun controls() = (activity.mapFragment.mode as MapControlsController).motionLayout as MapControlsLayout
        // The map moves, and the settings open before its bar refresh runs; the user comes back.
        controls().btnZoomIn.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        controls().btnSettings.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
        val layout = controls()
        val renderer = activity.mapFragment.mapViewHelper!!.renderer

        // A fix in Tallinn, the location button, and zooming in to 10.
        shadowOf(AppRun.app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 59.437; longitude = 24.7536; accuracy = 5f; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        settle()
        layout.btnLocation.performClick()
        settle()
        repeat(8) {
            if (renderer.mapZoom < 10.0) layout.btnZoomIn.performClick()
            settle()
        }
        assertEquals(View.VISIBLE, layout.btnDownload.visibility)
        val offer = layout.btnDownload.text.text.toString()
        assertTrue(offer, offer.startsWith("Estonia") && "680" in offer)

        // A tap on the bar downloads Estonia's data sets; the bar then hides.
        layout.btnDownload.performClick()
        val estonia = GLMapManager.GetMapWithID(201)!!
        assertTrue(AppRun.idleUntil { settle(100); estonia.dataSetsWithState(GLMapInfo.State.DOWNLOADED) == GLMapInfo.DataSetMask.ALL })
        settle()
        assertEquals(View.GONE, layout.btnDownload.visibility)
        GLMapManager.DeleteDataSets(estonia, GLMapInfo.DataSetMask.ALL) // later tests start with no map on disk
    }
}
