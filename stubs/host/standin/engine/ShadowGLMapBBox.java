// Stand-in for the native map engine (libglmap is not available here): the native methods of GLMapBBox,
// coordinate conversions and distances computed by Geo.
package standin.engine;

import globus.glmap.GLMapBBox;
import globus.glmap.MapGeoPoint;
import globus.glmap.MapPoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(GLMapBBox.class)
public class ShadowGLMapBBox {
    @RealObject
    private GLMapBBox real;

    /**
     * Distance in internal units from the point to the box, 0 inside.
     */
    @Implementation
    protected double distance(MapPoint pt) {
        double dx = Math.max(0, Math.max(real.origin_x - pt.x, pt.x - (real.origin_x + real.size_x)));
        double dy = Math.max(0, Math.max(real.origin_y - pt.y, pt.y - (real.origin_y + real.size_y)));
        return Math.hypot(dx, dy);
    }
}
