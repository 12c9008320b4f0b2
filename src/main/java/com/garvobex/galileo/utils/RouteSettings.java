/*
 * Keeps route settings (a mode, an optional name and target points with coordinates and optional
 * names) in a static map under counter-issued handles. Because the map is static, every
 * RouteSettings instance sees the same routes. create and parse register a route and return its
 * handle, serialize writes the layout that parse reads back, and delete drops the route.
 */
package com.garvobex.galileo.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Calls on long route handles from create or parse; the settings behind a handle live until
 * delete.
 */
public final class RouteSettings {

    public long create(int mode, String name) {
        Route route = new Route();
        route.mode = mode;
        route.name = name;
        return put(route);
    }

    /**
     * Returns 0 when the bytes are not route settings (for example a track's own extra).
     */
    public long parse(byte[] data) {
        // Fewer than 8 bytes cannot hold the magic and the mode.
        if (data == null || data.length < 8) {
            return 0L;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            if (in.readInt() != MAGIC) {
                return 0L;
            }
            Route route = new Route();
            route.mode = in.readInt();
            route.name = in.readBoolean() ? in.readUTF() : null;
            // A negative count adds no points. Data that ends early throws EOFException, an
            // IOException, so the result is 0 and nothing is registered, because put runs only
            // after a full read.
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                TargetPoint point = new TargetPoint();
                point.lat = in.readDouble();
                point.lon = in.readDouble();
                point.name = in.readBoolean() ? in.readUTF() : null;
                route.points.add(point);
            }
            return put(route);
        } catch (IOException e) {
            return 0L;
        }
    }

    /**
     * Layout: int magic, int mode, name, int point count, then per point double lat, double lon
     * and name; each name is a presence byte followed by modified UTF-8.
     */
    public byte[] serialize(long route) {
        Route value = routes.get(route);
        if (value == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources closes the stream; the byte array is still readable after closing.
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(MAGIC);
            out.writeInt(value.mode);
            writeName(out, value.name);
            out.writeInt(value.points.size());
            for (TargetPoint point : value.points) {
                out.writeDouble(point.lat);
                out.writeDouble(point.lon);
                writeName(out, point.name);
            }
        } catch (IOException e) {
            return null;
        }
        return bytes.toByteArray();
    }

    public void delete(long route) {
        routes.remove(route);
    }

    public int getRouteMode(long route) {
        Route value = routes.get(route);
        // Unknown handles read as mode 0 and as having no points.
        return value == null ? 0 : value.mode;
    }

    public int getPointsCount(long route) {
        Route value = routes.get(route);
        return value == null ? 0 : value.points.size();
    }

    /**
     * These need a live handle and an index below getPointsCount. An unknown handle fails with
     * NullPointerException and a bad index with IndexOutOfBoundsException.
     */
    public double getPointLat(long route, int point) {
        return routes.get(route).points.get(point).lat;
    }

    public double getPointLon(long route, int point) {
        return routes.get(route).points.get(point).lon;
    }

    public String getPointName(long route, int point) {
        return routes.get(route).points.get(point).name;
    }

    /**
     * A point for an unknown handle is ignored.
     */
    public void addTargetPoint(long route, double lat, double lon, String name) {
        Route value = routes.get(route);
        if (value != null) {
            TargetPoint point = new TargetPoint();
            point.lat = lat;
            point.lon = lon;
            point.name = name;
            value.points.add(point);
        }
    }

    public static final RouteSettings instance = new RouteSettings();

    /** First int of serialized route settings ("RTS1"). */
    private static final int MAGIC = 0x52545331;

    private static final ConcurrentHashMap<Long, Route> routes = new ConcurrentHashMap<>();
    private static final AtomicLong lastHandle = new AtomicLong();

    /**
     * Handles start at 1, so 0 stays parse's failure value.
     */
    private static long put(Route route) {
        long handle = lastHandle.incrementAndGet();
        routes.put(handle, route);
        return handle;
    }

    private static void writeName(DataOutputStream out, String name) throws IOException {
        out.writeBoolean(name != null);
        if (name != null) {
            out.writeUTF(name);
        }
    }

    private static final class Route {
        int mode;
        String name;
        final ArrayList<TargetPoint> points = new ArrayList<>();
    }

    private static final class TargetPoint {
        double lat;
        double lon;
        String name;
    }
}
