// Stand-in for the native map engine (libglmap is not available here): the engine's geometry.
// Internal map coordinates are Web Mercator scaled to a world of MapPoint.Max units, x eastwards
// from longitude -180, y northwards from latitude -85.05 (the tile rows of the app count the other
// way). Distances on the earth are great-circle distances.
package standin.engine;

import globus.glmap.MapGeoPoint;
import globus.glmap.MapPoint;

public final class Geo {
    public static final double WORLD = MapPoint.Max;
    // Mean earth radius, metres
    public static final double EARTH_RADIUS = 6371008.8;
    // Web Mercator sphere radius, metres
    public static final double MERCATOR_RADIUS = 6378137.0;
    public static final double MAX_LATITUDE = Math.toDegrees(Math.atan(Math.sinh(Math.PI)));

    private Geo() {
    }

    public static double x(double lon) {
        return (lon + 180.0) / 360.0 * WORLD;
    }

    public static double y(double lat) {
        double l = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, lat));
        double phi = Math.toRadians(l);
        return (0.5 + Math.log(Math.tan(Math.PI / 4 + phi / 2)) / (2 * Math.PI)) * WORLD;
    }

    public static double lon(double x) {
        return x / WORLD * 360.0 - 180.0;
    }

    public static double lat(double y) {
        double n = (y / WORLD - 0.5) * 2 * Math.PI;
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    public static MapPoint internal(double lat, double lon) {
        return new MapPoint(x(lon), y(lat));
    }

    public static MapGeoPoint geo(MapPoint p) {
        MapGeoPoint g = new MapGeoPoint();
        g.lat = lat(p.y);
        g.lon = lon(p.x);
        return g;
    }

    /**
     * Great-circle distance in metres (haversine).
     */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    public static double distance(MapPoint a, MapPoint b) {
        return distance(lat(a.y), lon(a.x), lat(b.y), lon(b.x));
    }

    /**
     * Initial great-circle bearing from the first point to the second, degrees clockwise from
     * north in [0, 360).
     */
    public static double bearing(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lon2 - lon1);
        double y = Math.sin(dl) * Math.cos(p2);
        double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
        double b = Math.toDegrees(Math.atan2(y, x));
        return (b + 360.0) % 360.0;
    }

    /**
     * Internal units per metre at the given internal y (Mercator scale grows with latitude).
     */
    public static double unitsPerMetre(double y) {
        return WORLD / (2 * Math.PI * MERCATOR_RADIUS * Math.cos(Math.toRadians(lat(y))));
    }

    /**
     * Point at fraction f of the great circle from a to b (geo degrees).
     */
    public static double[] interpolate(double lat1, double lon1, double lat2, double lon2, double f) {
        double p1 = Math.toRadians(lat1), l1 = Math.toRadians(lon1), p2 = Math.toRadians(lat2), l2 = Math.toRadians(lon2);
        double d = distance(lat1, lon1, lat2, lon2) / EARTH_RADIUS;
        if (d == 0)
            return new double[]{lat1, lon1};
        double a = Math.sin((1 - f) * d) / Math.sin(d), b = Math.sin(f * d) / Math.sin(d);
        double x = a * Math.cos(p1) * Math.cos(l1) + b * Math.cos(p2) * Math.cos(l2);
        double y = a * Math.cos(p1) * Math.sin(l1) + b * Math.cos(p2) * Math.sin(l2);
        double z = a * Math.sin(p1) + b * Math.sin(p2);
        return new double[]{Math.toDegrees(Math.atan2(z, Math.sqrt(x * x + y * y))), Math.toDegrees(Math.atan2(y, x))};
    }

    /**
     * Distance in internal units from p to the segment a-b, and the fraction along it of the
     * nearest point.
     */
    public static double[] segmentDistance(MapPoint p, MapPoint a, MapPoint b) {
        double dx = b.x - a.x, dy = b.y - a.y;
        double len2 = dx * dx + dy * dy;
        double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((p.x - a.x) * dx + (p.y - a.y) * dy) / len2));
        return new double[]{Math.hypot(p.x - (a.x + dx * t), p.y - (a.y + dy * t)), t};
    }
}
