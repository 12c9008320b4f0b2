package com.garvobex.galileo.utils;

/**
 * Stateless native calls on long route handles from create or parse. Each handle is freed with
 * delete.
 */
public final class RouteSettings {

    public native long create(int mode, String name);

    public native long parse(byte[] data);

    public native byte[] serialize(long route);

    public native void delete(long route);

    public native int getRouteMode(long route);

    public native int getPointsCount(long route);

    public native double getPointLat(long route, int point);

    public native double getPointLon(long route, int point);

    public native String getPointName(long route, int point);

    public native void addTargetPoint(long route, double lat, double lon, String name);

    public static final RouteSettings instance = new RouteSettings();
}
