package com.garvobex.galileo.utils

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The coordinate formats the app shows, and the typed coordinates its search reads back. */
@RunWith(RobolectricTestRunner::class)
class CoordinateFormatTest {
    /** Berlin (odd UTM zone, north) and Sydney (even zone, south) through each format and back. */
    @Test
    fun formattedCoordinatesParseBackToThePoint() {
        for ((lat, lon) in listOf(52.51627 to 13.37770, -33.85678 to 151.21530)) {
            for (text in listOf(Common.formatGridReference(lat, lon), Common.formatZoneReference(lat, lon),
                    Common.formatLocationCode(lat, lon))) {
                val point = Common.parseCoordinates(text)
                assertEquals(text, lat, point[0], 1e-4)
                assertEquals(text, lon, point[1], 1e-4)
            }
        }
    }

    /** Degrees, minutes and seconds with hemisphere letters, in either order; out of range is no point. */
    @Test
    fun typedDegreesWithHemisphereLetters() {
        assertArrayEquals(doubleArrayOf(52.5, -13.25), Common.parseCoordinates("52°30'N 13°15'W"), 1e-9)
        assertArrayEquals(doubleArrayOf(-33.5, 151.0), Common.parseCoordinates("151 E, 33 30' S"), 1e-9)
        assertEquals(0, Common.parseCoordinates("95, 10").size)
    }
}
