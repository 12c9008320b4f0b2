package com.garvobex.galileo.utils

import globus.glmap.GLMapManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The chart series of a track, as the track details charts read them. */
@RunWith(RobolectricTestRunner::class)
class ChartsHelperTest {
    private val t0 = 1_700_000_000_000L

    @Before
    fun initialize() {
        GLMapManager.Initialize(RuntimeEnvironment.getApplication(), "", null)
    }

    @Test
    fun seriesOfASmallTrack() {
        val data = Common.trackBytes(listOf(listOf(TrackPoint(t0, 52.000, 13.0, 100f, 5f),
            TrackPoint(t0 + 10_000, 52.001, 13.0, 110f, 6f), TrackPoint(t0 + 20_000, 52.002, 13.0, 105f, 4f))))
        val charts = ChartsHelper(data, null, false)
        // altitude, speed and slope; no elevation from the track alone
        assertEquals(listOf(2, 3, 4), charts.availableSeries)
        assertEquals(3, charts.count)
        assertEquals(222.4f, charts.getDistance(2), 0.1f)
        assertEquals(20f, charts.getTime(2), 0f)
        assertEquals(110f, charts.getAltitude(1), 0f)
        assertEquals(6f, charts.getSpeed(1), 0f)
        assertEquals(10 / 1.112f, charts.getLineSlope(0), 0.01f)
        assertEquals(10f, charts.climb, 0f)
        assertEquals(5f, charts.descent, 0f)
        assertEquals(1, charts.getIndexForDistance(120.0))
    }

    /** A long track is charted with at most 1024 points, its first and last among them. */
    @Test
    fun longTrackIsThinnedKeepingItsEnds() {
        val points = (0 until 2000).map { TrackPoint(t0 + it * 1000L, 52.0 + it * 0.0001, 13.0, 100f) }
        val charts = ChartsHelper(Common.trackBytes(listOf(points)), null, false)
        assertEquals(1024, charts.count)
        assertEquals(0f, charts.getTime(0), 0f)
        assertEquals(1999f, charts.getTime(1023), 0f)
    }
}
