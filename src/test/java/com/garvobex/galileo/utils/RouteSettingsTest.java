/*
 * Checks that RouteSettings.instance keeps a route's mode and target points through serialize and
 * parse. The calls work on long handles: create or parse makes one, addTargetPoint and the getters
 * use it, serialize turns it into bytes, and delete releases it. parse gives 0 for bytes that are
 * not complete route settings, and that 0 is never deleted.
 */
package com.garvobex.galileo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;

/** The route settings a track saved from a route keeps as its "extra". */
public class RouteSettingsTest {
    /**
     * Every call goes through the shared instance and the handles it returns.
     */
    private final RouteSettings settings = RouteSettings.instance;

    @Test
    public void routeModeAndTargetPointsComeBackFromTheExtraBytes() {
        long route = settings.create(2, "de");
        settings.addTargetPoint(route, 52.5, 13.4, "Start");
        settings.addTargetPoint(route, -33.9, 151.2, null);
        byte[] extra = settings.serialize(route);
        // The first handle is deleted before parsing, so every value read afterwards comes from
        // the bytes alone.
        settings.delete(route);

        long parsed = settings.parse(extra);
        assertEquals(2, settings.getRouteMode(parsed));
        assertEquals(2, settings.getPointsCount(parsed));
        assertEquals(-33.9, settings.getPointLat(parsed, 1), 0);
        assertEquals(151.2, settings.getPointLon(parsed, 1), 0);
        assertEquals("Start", settings.getPointName(parsed, 0));
        // A point added with a null name reads back as null.
        assertNull(settings.getPointName(parsed, 1));
        settings.delete(parsed);
    }

    /** A recorded track's own extra (GTX1 filters) or cut-off bytes are no route: parse gives 0. */
    @Test
    public void bytesThatAreNoCompleteRouteSettingsGiveNoRoute() {
        // Three big-endian ints, 12 bytes in all, in the layout the javadoc calls a recorded
        // track's GTX1 extra.
        byte[] trackExtra = ByteBuffer.allocate(12).putInt(0x47545831).putInt(0xffff).putInt(0).array();
        assertEquals(0L, settings.parse(trackExtra));

        long route = settings.create(1, null);
        settings.addTargetPoint(route, 1, 2, "A");
        byte[] extra = settings.serialize(route);
        settings.delete(route);
        // Cutting the last two bytes off valid settings is enough for parse to give 0.
        assertEquals(0L, settings.parse(Arrays.copyOf(extra, extra.length - 2)));
    }
}
