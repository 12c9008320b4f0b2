/*
 * Animation callback that moves the map camera to the user's location, either by flying to it or
 * by a one-second recentring. Zoom and bearing are applied only when finite, and the bearing only
 * while the host's state is 1. In the recentring path, zoom and angle change only when they differ
 * from the map's current values by more than 0.2 and 2.0 respectively. Location and bearing are
 * read through shared Ref holders when the callback runs, so later updates to them are seen.
 */
package app.map3;

import globus.glmap.GLMapAnimation;
import globus.glmap.GLMapViewRenderer;
import globus.glmap.MapPoint;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Ref;

import app.utils.ViewUtils;

import kotlin.jvm.internal.Intrinsics;

public final class MapAnimateCallback implements GLMapViewRenderer.AnimateCallback {
    public final boolean useFlyTo;
    public final double zoom;
    public final GLMapViewRenderer renderer;
    public final RoutingOverlay host;
    /**
     * Shared mutable holders; run reads their element at call time rather than at construction.
     */
    public final Ref.FloatRef bearing;
    public final Ref.ObjectRef location;

    public MapAnimateCallback(boolean useFlyTo, double zoom, GLMapViewRenderer renderer, RoutingOverlay host, Ref.FloatRef bearing, Ref.ObjectRef location) {
        this.useFlyTo = useFlyTo;
        this.zoom = zoom;
        this.renderer = renderer;
        this.host = host;
        this.bearing = bearing;
        this.location = location;
    }

    @Override
    public final void run(GLMapAnimation animation) {
        GLMapViewRenderer renderer = this.renderer;
        Intrinsics.checkNotNullParameter(renderer, "$renderer");
        RoutingOverlay host = this.host;
        Intrinsics.checkNotNullParameter(host, "this$0");
        Ref.FloatRef bearing = this.bearing;
        Intrinsics.checkNotNullParameter(bearing, "$userBearing");
        Ref.ObjectRef location = this.location;
        Intrinsics.checkNotNullParameter(location, "$userLocation");
        Intrinsics.checkNotNullParameter(animation, "animation");

        boolean flyTo = this.useFlyTo;
        double zoom = this.zoom;

        if (flyTo) {
            // A NaN or infinite zoom leaves the current zoom unchanged.
            if (!Double.isInfinite(zoom) && !Double.isNaN(zoom)) {
                renderer.setMapZoom(zoom);
            }

            // The bearing is applied only in host state 1; in any other state the map angle is not
            // touched.
            if (host.state == 1) {
                float angle = bearing.element;
                if (!Float.isInfinite(angle) && !Float.isNaN(angle)) {
                    renderer.setMapAngle(bearing.element);
                }
            }

            // location.element must be a MapPoint, or the cast throws ClassCastException.
            animation.flyToPoint((MapPoint) location.element);
        } else {
            animation.setContinueFlyTo(true);
            animation.setDuration(1.0);
            animation.setTransition(1);
            renderer.setMapCenter((MapPoint) location.element);

            // Only touch zoom and angle when the change is noticeable
            if (!Double.isInfinite(zoom) && !Double.isNaN(zoom)) {
                // For example, with the map at zoom 14.0, a target of 14.15 is ignored and 14.3 is
                // applied.
                if (Math.abs(zoom - renderer.getMapZoom()) > 0.2) {
                    renderer.setMapZoom(zoom);
                }
            }

            if (host.state == 1) {
                float angle = bearing.element;
                if (!Float.isInfinite(angle) && !Float.isNaN(angle)) {
                    // For example, an angle difference of 1.5 leaves the map angle as it is, while
                    // 3 sets it to the bearing.
                    if (Math.abs(ViewUtils.angleDifference(bearing.element, renderer.getMapAngle())) > 2.0f) {
                        renderer.setMapAngle(bearing.element);
                    }
                }
            }
        }
    }
}
