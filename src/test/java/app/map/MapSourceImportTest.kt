package app.map

import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.map2.FileType
import app.map2.MapLayerRegistry
import app.map2.TileDatabaseSource
import app.map2.VectorTileSource
import app.map3.MapControlsController
import app.map3.MapControlsLayout
import app.settings.MapSourcesFragment
import app.ui.details.BottomDetailsSheet
import app.utils.ViewUtils
import com.garvobex.galileo.AppRun
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.io.File

/** Map sources: the map-source sheet's lists, and sources and layers opened as files (copied into the sources folder, registered, switched on, shown to the map). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MapSourceImportTest {
    private val app get() = AppRun.app
    /** The folder the map sources are read from at start (MapLayerRegistry scans it). */
    private val sources get() = ViewUtils.storageDirs(app)[0]

    /** A one-tile MBTiles file [dir]/topo.mbtiles whose tile (zoom 1, column 0, row 0 from the bottom) is [color]. */
    private fun mbtiles(dir: String, color: Int): File {
        val file = File(app.cacheDir, "$dir/topo.mbtiles").apply { parentFile!!.mkdirs() }
        val png = ByteArrayOutputStream().also { out ->
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, out)
        }.toByteArray()
        SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            execSQL("CREATE TABLE metadata (name text, value text)")
            execSQL("INSERT INTO metadata VALUES (?, ?)", arrayOf("name", "Topo"))
            execSQL("CREATE TABLE tiles (zoom_level integer, tile_column integer, tile_row integer, tile_data blob)")
            execSQL("INSERT INTO tiles VALUES (1, 0, 0, ?)", arrayOf(png))
            close()
        }
        return file
    }

    private fun open(file: File) = AppRun.start(Intent(Intent.ACTION_VIEW, Uri.fromFile(file)))

    private fun renderer(activity: MainActivity) = activity.mapFragment.mapViewHelper!!.renderer

    private fun viewsWithText(root: View, text: String): List<View> = when {
        root is TextView && root.text.toString() == text -> listOf(root)
        root is ViewGroup -> (0 until root.childCount).flatMap { viewsWithText(root.getChildAt(it), text) }
        else -> emptyList()
    }

    /** Answers the "FileExists" sheet as the user does, by tapping the button that shows [text]. */
    private fun answerFileExists(activity: MainActivity, text: String) {
        assertTrue(AppRun.idleUntil { (activity.supportFragmentManager.findFragmentByTag("FileExists") as? DialogFragment)?.dialog?.isShowing == true })
        val sheet = activity.supportFragmentManager.findFragmentByTag("FileExists") as DialogFragment
        var v = viewsWithText(sheet.dialog!!.window!!.decorView, text).first()
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }

    private fun texts(root: View): List<String> =
        if (root is ViewGroup) (0 until root.childCount).flatMap { texts(root.getChildAt(it)) } else listOfNotNull((root as? TextView)?.text?.toString())

    /** The map-source sheet (map controls, map source) lists under each tab what its label says, as the settings screen's sections do. */
    @Test
    fun mapSourceSheetListsUnderEachTabWhatItsLabelSays() {
        val activity = AppRun.start()
        ((activity.mapFragment.mode as MapControlsController).motionLayout as MapControlsLayout).btnMapSource.performClick()
        assertTrue(AppRun.idleUntil { activity.mapFragment.detailsView?.currentDetails is BottomDetailsSheet })
        val list = activity.mapFragment.detailsView!!.currentDetails!!.recyclerView
        fun tab(index: Int, label: Int, shown: Int, notShown: Int) {
            assertTrue(AppRun.idleUntil { list.findViewHolderForAdapterPosition(0) != null })
            val tab = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TabLayout>(R.id.tabs).getTabAt(index)!!
            assertEquals(app.getString(label), tab.text)
            tab.select()
            assertTrue(AppRun.idleUntil { texts(list).any { it.endsWith(app.getString(shown)) } })
            assertTrue(texts(list).none { it.endsWith(app.getString(notShown)) })
        }
        tab(0, R.string.overlays, R.string.contour_lines, R.string.vector_city)
        tab(1, R.string.offline_maps, R.string.vector_city, R.string.contour_lines)
    }

    @Test
    fun openedMbtilesIsCopiedRegisteredSelectedListedAndServesItsTile() {
        val activity = open(mbtiles("a", Color.RED))
        assertTrue(AppRun.idleUntil { activity.supportFragmentManager.findFragmentByTag(MapSourcesFragment::class.java.name)?.view
            ?.let { viewsWithText(it, "topo").isNotEmpty() } == true })
        assertTrue(File(sources, "topo.mbtiles").isFile)
        assertEquals(1, MapLayerRegistry.instance!!.layers["topo"]!!.type)
        assertEquals(1, MapLayerRegistry(app).layers["topo"]?.type) // as the next start finds it
        assertEquals("topo", Settings.mapSourceName)
        val base = renderer(activity).base as TileDatabaseSource
        assertEquals(Color.RED, base.bitmapForTilePos(0, 1, 1)!!.getPixel(1, 1))
    }

    /** A second file of the same name asks first: Replace writes over the copy, Keep both copies it under a free name. */
    @Test
    fun fileThatExistsIsReplacedOrKeptBeside() {
        open(mbtiles("a", Color.RED))
        val copy = File(sources, "topo.mbtiles")
        assertTrue(AppRun.idleUntil { MapLayerRegistry.instance!!.layers["topo"] != null })

        val blue = mbtiles("b", Color.BLUE)
        answerFileExists(open(blue), app.getString(R.string.replace))
        assertTrue(AppRun.idleUntil { copy.readBytes().contentEquals(blue.readBytes()) })

        val green = mbtiles("c", Color.GREEN)
        answerFileExists(open(green), app.getString(R.string.keep_both))
        val beside = File(sources, "topo (1).mbtiles")
        assertTrue(AppRun.idleUntil { Settings.mapSourceName == "topo (1)" })
        assertTrue(beside.readBytes().contentEquals(green.readBytes()))
        assertTrue(copy.readBytes().contentEquals(blue.readBytes()))
        assertTrue(MapLayerRegistry.instance!!.layers["topo (1)"] != null)
    }

    /** A .ms descriptor of a GeoJSON overlay becomes a switched-on overlay whose objects the map's layer gets; a .mapcss of its name joins it. */
    @Test
    fun openedGeojsonDescriptorIsDrawnAsOverlay() {
        val ms = File(app.cacheDir, "trails.ms").apply { writeText("""{"name": "Trails", "overlay": true, "geojson": {"type": "FeatureCollection",
            "features": [{"type": "Feature", "properties": {"name": "Hut"}, "geometry": {"type": "Point", "coordinates": [11.4, 47.2]}}]}}""") }
        val activity = open(ms)
        assertTrue(AppRun.idleUntil { "trails" in Settings.overlays })
        val renderer = renderer(activity)
        assertTrue(AppRun.idleUntil { renderer.overlays?.any { it is VectorTileSource } == true })
        val layer = renderer.overlays!!.filterIsInstance<VectorTileSource>().single()
        assertEquals(1L, layer.objects!!.size())
        assertTrue(renderer in layer.layers)
        assertTrue(File(sources, "trails.ms").isFile)

        // A style file of the same name joins the layer: its source then holds both files.
        open(File(app.cacheDir, "trails.mapcss").apply { writeText("node { icon-image: \"pin\"; }") })
        assertTrue(AppRun.idleUntil { MapLayerRegistry.instance!!.layers["trails"]?.files?.keys == setOf(FileType.MS, FileType.MAPCSS) })
        assertEquals(4, MapLayerRegistry.instance!!.layers["trails"]!!.type)
    }
}
