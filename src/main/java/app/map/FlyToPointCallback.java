/*
 * Animation callback that sets the map renderer's zoom and rotation and then flies the camera to a
 * fixed point. The renderer comes from the MapViewHelper given to the constructor.
 */
package app.map;

import com.garvobex.galileo.utils.MapViewHelper;

import globus.glmap.GLMapAnimation;
import globus.glmap.GLMapViewRenderer;
import globus.glmap.MapPoint;
import kotlin.jvm.internal.Intrinsics;

public final class FlyToPointCallback implements GLMapViewRenderer.AnimateCallback {
    public final float angle;
    public final MapPoint center;
    public final MapViewHelper mapViewHelper;
    public final double zoomLevel;

    public FlyToPointCallback(MapViewHelper mapViewHelper, double zoomLevel, float angle, MapPoint center) {
        this.mapViewHelper = mapViewHelper;
        this.zoomLevel = zoomLevel;
        this.angle = angle;
        this.center = center;
    }

    @Override
    public final void run(GLMapAnimation animation) {
        MapStyleFactory styleFactory = MapViewHelper.styleFactory;
        MapViewHelper helper = this.mapViewHelper;
        MapPoint mapPoint = this.center;
        Intrinsics.checkNotNullParameter(helper, "this$0");
        Intrinsics.checkNotNullParameter(mapPoint, "$center");
        Intrinsics.checkNotNullParameter(animation, "glMapAnimation");
        GLMapViewRenderer renderer = helper.renderer;
        // Zoom and angle are set on the renderer inside the animation block, and flyToPoint then
        // moves the view to center.
        renderer.setMapZoom(this.zoomLevel);
        renderer.setMapAngle(this.angle);
        animation.flyToPoint(mapPoint);
    }
}
