/*
 * Writes a GPX document in memory through startExport, addBookmark, addTrack and finishExport,
 * then reads it back with importData into a new realm. startExport returns the handle that each
 * add call and finishExport take. importData's result is resolved to the imported folder by
 * itemForId. The second test imports GPX text written by hand, whose metadata names both the file
 * and its author.
 */
package com.garvobex.galileo.utils

import com.garvobex.galileo.models.ModelBookmark
import com.garvobex.galileo.models.ModelFolder
import com.garvobex.galileo.models.ModelTrack
import com.garvobex.galileo.RealmFolder
import io.realm.Realm
import io.realm.RealmConfiguration
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/** A folder shared as GPX and imported again, through Common's export and import. */
@RunWith(RobolectricTestRunner::class)
class GpxExportImportTest {
    @get:Rule
    val dir = RealmFolder()

    @Test
    fun gpxExportIsReadBackByTheImport() {
        val t0 = 1_700_000_000_000L
        // Two points ten seconds apart, forming one track segment.
        val points = listOf(TrackPoint(t0, 52.0, 13.0, 100f), TrackPoint(t0 + 10_000, 52.001, 13.001, 110f))
        val out = ByteArrayOutputStream()
        val export = Common.startExport(out, 1, "test", "Trip", "Summer", t0)
        Common.addBookmark(export, "Gate", "Brandenburg", t0, 52.5163, 13.3777, 15.0, 2)
        Common.addTrack(export, "Walk", null, t0, Common.trackBytes(listOf(points)), null, 0, true)
        assertEquals("", Common.finishExport(export))

        val gpx = out.toByteArray()
        // The content check gives 3, the same type code that importData is given below.
        assertEquals(3, Common.detectTypeByContent(ByteArrayInputStream(gpx)))
        val realm = Realm.getInstance(RealmConfiguration.Builder().directory(dir.root).name("i.realm").build())
        realm.beginTransaction()
        // The import runs inside an open transaction, and its result is turned into the folder
        // with itemForId before the commit.
        val import = Common.importData(0, 3, ByteArrayInputStream(gpx), 0, 0, "")
        val folder = Common.itemForId(import, realm, false) as ModelFolder
        realm.commitTransaction()

        assertEquals("Trip", folder.getName())
        val bookmark = realm.where(ModelBookmark::class.java).equalTo("folderUuid", folder.uuid).findFirst()!!
        assertEquals("Gate", bookmark.name)
        assertEquals(52.5163, bookmark.latitude, 1e-9)
        // The bookmark's date comes back as the exact millisecond value that was exported.
        assertEquals(t0, bookmark.date)
        val track = realm.where(ModelTrack::class.java).equalTo("folderUuid", folder.uuid).findFirst()!!
        assertEquals("Walk", track.name)
        // The track data reads back as the same single segment of points, compared by equality.
        assertEquals(listOf(points), Common.readTrack(track.data))
        realm.close()
    }

    /** The name of a GPX file's author is not taken for the file's own name. */
    @Test
    fun authorNameInTheMetadataLeavesTheFolderName() {
        // The metadata holds the file's name, Trip, and a second name, Ann, nested inside author.
        val gpx = """<gpx version="1.1"><metadata><name>Trip</name><author><name>Ann</name></author></metadata>
            <wpt lat="52.5" lon="13.3"><name>Gate</name></wpt><wpt lat="52.6" lon="13.4"><name>Tower</name></wpt></gpx>"""
        val realm = Realm.getInstance(RealmConfiguration.Builder().directory(dir.root).name("a.realm").build())
        realm.beginTransaction()
        val import = Common.importData(0, 3, ByteArrayInputStream(gpx.toByteArray()), 0, 0, "")
        val folder = Common.itemForId(import, realm, false) as ModelFolder
        realm.commitTransaction()
        // The folder takes the metadata's own name, not the author's.
        assertEquals("Trip", folder.getName())
        realm.close()
    }
}
