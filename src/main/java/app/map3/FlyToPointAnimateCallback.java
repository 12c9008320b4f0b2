/*
 * Animation callback that sets the renderer's zoom and then flies the map to a fixed point within
 * the animation block it is given.
 */
package app.map3;

import globus.glmap.GLMapAnimation;
import globus.glmap.GLMapViewRenderer;
import globus.glmap.MapPoint;

import kotlin.jvm.internal.Intrinsics;

public final class FlyToPointAnimateCallback implements GLMapViewRenderer.AnimateCallback {
    public final GLMapViewRenderer renderer;
    public final double zoom;
    public final MapPoint newCenter;

    /**
     * The map point comes before the zoom in this constructor, the reverse of the field order.
     */
    public FlyToPointAnimateCallback(GLMapViewRenderer gLMapViewRenderer, MapPoint mapPoint, double d) {
        this.renderer = gLMapViewRenderer;
        this.zoom = d;
        this.newCenter = mapPoint;
    }

    @Override
    public final void run(GLMapAnimation gLMapAnimation) {
        GLMapViewRenderer gLMapViewRenderer = this.renderer;
        Intrinsics.checkNotNullParameter(gLMapViewRenderer, "$renderer");
        MapPoint mapPoint = this.newCenter;
        Intrinsics.checkNotNullParameter(mapPoint, "$newCenter");
        Intrinsics.checkNotNullParameter(gLMapAnimation, "animation");
        // Zoom is set first, then flyToPoint is called on the animation passed in.
        gLMapViewRenderer.setMapZoom(this.zoom);
        gLMapAnimation.flyToPoint(mapPoint);
    }
}
