// Stand-in for the native map engine (libglmap is not available here): the native methods of MapPoint,
// coordinate conversions and distances computed by Geo.
package standin.engine;

import globus.glmap.GLMapBBox;
import globus.glmap.MapGeoPoint;
import globus.glmap.MapPoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(MapPoint.class)
public class ShadowMapPoint {
    @RealObject
    private MapPoint real;

    @Implementation
    protected static MapPoint CreateFromGeoCoordinates(double lat, double lon) {
        return Geo.internal(lat, lon);
    }

    @Implementation
    protected void set(MapGeoPoint geo) {
        real.x = Geo.x(geo.lon);
        real.y = Geo.y(geo.lat);
    }
}
