package com.garvobex.galileo.utils

import com.garvobex.galileo.models.ModelTrack
import com.garvobex.galileo.RealmFolder
import io.realm.Realm
import io.realm.RealmConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Track recording through Common, as LocationService records and MapFragment stores the track. */
@RunWith(RobolectricTestRunner::class)
class TrackRecordingTest {
    @get:Rule
    val dir = RealmFolder()

    private val t0 = 1_700_000_000_000L

    /** A fix s seconds after t0 at lat (lon 13), 0.001 degree of latitude being 111.2 m. */
    private fun fix(id: Long, s: Int, lat: Double, alt: Double, accuracy: Double = 5.0) =
        Common.addRecordTrackPoint(id, t0 + s * 1000L, lat, 13.0, accuracy, Double.NaN, alt, 3.0, Float.NaN)

    @Test
    fun recordedTrackIsStoredWithItsStats() {
        val path = File(dir.root, "1.new_track").path
        val id = Common.startRecordTrack(path)
        fix(id, 0, 52.000, 100.0)
        fix(id, 10, 52.001, 110.0)
        fix(id, 20, 52.002, 105.0)
        assertEquals(222.4, Common.getRecordTrackDistance(id), 0.1)
        Common.stopRecordTrack(id)

        val realm = Realm.getInstance(RealmConfiguration.Builder().directory(dir.root).name("t.realm").build())
        realm.beginTransaction()
        val track: ModelTrack = Common.createTrack(realm, null, 0, 0xffff, 0)!!
        Common.updateTrackFromFile(realm, track, path, track.extra)
        realm.commitTransaction()
        val stats = Common.trackStatsFromData(track.stats)!!
        realm.close()
        assertEquals(222.4, stats.distance, 0.1)
        assertEquals(20.0, stats.timeInMotion, 0.0)
        assertEquals(10.0, stats.climb, 0.0)
        assertEquals(5.0, stats.descent, 0.0)
        assertEquals(110.0, stats.maxAltitude, 0.0)
        assertEquals(3, stats.numberOfPoints)
    }

    /**
     * A repeated fix is dropped; a recording resumed in the same file starts a new segment, and the gap is no distance.
     * A point cut short when the first recording ended is left out, and the resumed points are read whole.
     */
    @Test
    fun resumedRecordingStartsANewSegment() {
        val path = File(dir.root, "2.new_track").path
        var id = Common.startRecordTrack(path)
        fix(id, 0, 52.000, 100.0)
        fix(id, 10, 52.001, 100.0)
        assertNull(fix(id, 10, 52.005, 100.0))
        Common.stopRecordTrack(id)
        File(path).appendBytes(byteArrayOf(1, 0, 0))

        id = Common.startRecordTrack(path)
        assertEquals(111.2, Common.getRecordTrackDistance(id), 0.1)
        fix(id, 100, 52.010, 100.0)
        fix(id, 110, 52.011, 100.0)
        assertEquals(222.4, Common.getRecordTrackDistance(id), 0.1)
        Common.stopRecordTrack(id)
        assertEquals(listOf(2, 2), Common.readTrack(File(path).readBytes())!!.map { it.size })
    }

    /** The track's accuracy filter (its extra) leaves an inaccurate fix out of the stats. */
    @Test
    fun accuracyFilterLeavesInaccurateFixesOut() {
        val path = File(dir.root, "3.new_track").path
        val id = Common.startRecordTrack(path)
        fix(id, 0, 52.000, 100.0)
        fix(id, 10, 52.005, 100.0, accuracy = 100.0)
        fix(id, 20, 52.002, 100.0)
        Common.stopRecordTrack(id)

        val extra = Common.trackExtraSettingsToData(20, 0)
        val stats = Common.trackStatsFromData(Common.trackStatsDataFromTrackData(File(path).readBytes(), extra))!!
        assertEquals(222.4, stats.distance, 0.1)
        assertEquals(2, stats.numberOfPoints)
        assertEquals(3, stats.rawNumberOfPoints)
    }
}
