// Stand-in for the native map engine (libglmap is not available here): the native methods of MapGeoPoint,
// coordinate conversions and distances computed by Geo.
package standin.engine;

import globus.glmap.GLMapBBox;
import globus.glmap.MapGeoPoint;
import globus.glmap.MapPoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(MapGeoPoint.class)
public class ShadowMapGeoPoint {
    @RealObject
    private MapGeoPoint real;

    @Implementation
    protected double distance(double lat, double lon) {
        return Geo.distance(real.lat, real.lon, lat, lon);
    }

    @Implementation
    protected double distanceToPoint(MapPoint dest) {
        return Geo.distance(real.lat, real.lon, Geo.lat(dest.y), Geo.lon(dest.x));
    }

    @Implementation
    protected double bearingAngle(MapGeoPoint dest) {
        return Geo.bearing(real.lat, real.lon, dest.lat, dest.lon);
    }

    @Implementation
    protected void set(MapPoint point) {
        real.lat = Geo.lat(point.y);
        real.lon = Geo.lon(point.x);
    }
}
