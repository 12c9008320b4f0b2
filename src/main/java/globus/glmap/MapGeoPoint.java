/*
 * Mutable latitude/longitude pair; conversion from an internal MapPoint and the distance and
 * bearing math are native, and equality compares both fields exactly.
 */
package globus.glmap;

import java.io.Serializable;

public class MapGeoPoint implements Serializable {
    public double lat;
    public double lon;

    public MapGeoPoint(double _lat, double _lon) {
        lat = _lat;
        lon = _lon;
    }

    public MapGeoPoint(MapGeoPoint p) {
        assign(p);
    }

    public MapGeoPoint() {}

    public MapGeoPoint(MapPoint p) {
        set(p);
    }

    public void assign(MapGeoPoint p) {
        lat = p.lat;
        lon = p.lon;
    }

    public native double distance(double dest_lat, double dest_lon);
    public native double distanceToPoint(MapPoint dest);
    public double distanceToGeoPoint(MapGeoPoint dest) {
        return distance(dest.lat, dest.lon);
    }

    public native double bearingAngle(MapGeoPoint dest);

    public native void set(MapPoint point);


    @Override
    public boolean equals(Object object) {
        return object instanceof MapGeoPoint && lat == ((MapGeoPoint)object).lat && lon == ((MapGeoPoint)object).lon;
    }

    @Override
    public int hashCode() {
        // Each coordinate is truncated toward zero, so lat 50.2 and 50.9 with the same lon hash
        // alike; lon's low 16 bits plus 65535 fill the upper half.
        return (int)lat ^ ((((int)lon & 0xffff) + 65535) << 16);
    }
}
