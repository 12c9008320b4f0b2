/*
 * Mutable x/y point in the map's internal coordinates: add and assign change this point and return
 * it for chaining, distance is Euclidean, and conversion from geographic coordinates is native.
 */
package globus.glmap;

import java.io.Serializable;

public class MapPoint implements Serializable {
    public double x;
    public double y;

    public MapPoint(){}
    public MapPoint(double _x, double _y) {
        x = _x;
        y = _y;
    }
    public MapPoint(MapPoint p) {
        assign(p);
    }
    public MapPoint(MapGeoPoint p) {
        set(p);
    }

    public MapPoint add(double x_, double y_) {
        x += x_;
        y += y_;
        return this;
    }

    public MapPoint add(MapPoint other) {
        return add(other.x, other.y);
    }

    public MapPoint assign(double x_, double y_) {
        x = x_;
        y = y_;
        return this;
    }

    public MapPoint assign(MapPoint other) {
        x = other.x;
        y = other.y;
        return this;
    }

    public double distance(double x_, double y_) {
        // Example: from (0, 0) to (3, 4) gives 5.
        return Math.hypot(x - x_, y - y_);
    }

    public double distance(MapPoint p) {
        return distance(p.x, p.y);
    }

    @Override
    public int hashCode() {
        return (int)x & ((((int)y & 0xffff) + 65535) << 16);
    }

    @Override
    public boolean equals(Object object) {
        // Exact double comparison, so points that differ only by rounding are unequal.
        return object instanceof MapPoint && x == ((MapPoint)object).x && y == ((MapPoint)object).y;
    }

    static public final int Max = 0x40000000;
    static public native MapPoint CreateFromGeoCoordinates(double lat, double lon);
    public native void set(MapGeoPoint geo);
}
