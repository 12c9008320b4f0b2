package app.map

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.shadows.ShadowNetworkCapabilities
import app.location.MapDownloadServiceStub
import app.settings.DownloadMapsFragment
import app.ui.ListItem
import com.garvobex.galileo.AppRun
import com.garvobex.galileo.R
import com.garvobex.galileo.services.MapDownloadService
import globus.glmap.GLMapInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The offline map catalogue and a map download, from the catalogue screen through the download service to the engine. */
@RunWith(RobolectricTestRunner::class)
class MapDownloadTest {
    private fun info(item: ListItem?) = item?.extras?.get(18) as? GLMapInfo

    @Test
    fun catalogueListsTheServersMapsAndAMapIsDownloaded() {
        // The device is online.
        val cm = AppRun.app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        // The "open downloads" link of the app (intent extra dlFragment) opens the catalogue on the map screen.
        val activity = AppRun.start(Intent().putExtra("dlFragment", true))
        val manager = activity.supportFragmentManager
        var screen: DownloadMapsFragment? = null
        assertTrue(AppRun.idleUntil {
            screen = manager.findFragmentById(R.id.main_activity_container) as? DownloadMapsFragment
            screen?.adapter?.items?.any { info(it as ListItem)?.mapID == 400L } == true
        })
        val fragment = screen!!
        val names = fragment.items.mapNotNull { info(it)?.getLocalizedName(Settings.localeSettings2) }.toSet()
        assertEquals(setOf("World", "Baltic States", "Iceland", "Luxembourg"), names)

        // A tap on Luxembourg opens its data rows; a tap on the map-data row starts its download.
        fun row(layout: Int) = fragment.adapter.items.indexOfFirst { (it as ListItem).layoutId == layout && info(it)?.mapID == 400L }
        fun tap(position: Int) {
            fragment.recyclerView.scrollToPosition(position)
            AppRun.idleUntil { fragment.recyclerView.findViewHolderForAdapterPosition(position) != null }
            fragment.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        }
        if (row(1) < 0) tap(row(7))
        tap(row(1))
        val connection = activity.downloadConnection
        val start = generateSequence { shadowOf(AppRun.app).nextStartedService }.firstOrNull { it.hasExtra("download_tasks") }
            ?: error("no download started")
        val service = (connection.service as MapDownloadServiceStub).service
        val map = fragment.items.mapNotNull { info(it) }.first { it.mapID == 400L }
        // The system hands the start request to the service; the map's data set ends up downloaded and the connection drops its progress entry.
        service.onStartCommand(start, 0, 1)
        assertTrue(AppRun.idleUntil {
            map.getState(GLMapInfo.DataSet.MAP) == GLMapInfo.State.DOWNLOADED && connection.findMapState(map) == null
        })
        assertTrue(map.getState(GLMapInfo.DataSet.NAVIGATION) != GLMapInfo.State.DOWNLOADED)
        globus.glmap.GLMapManager.DeleteDataSets(map, 1 shl GLMapInfo.DataSet.MAP) // later tests start with no map on disk
    }
}
