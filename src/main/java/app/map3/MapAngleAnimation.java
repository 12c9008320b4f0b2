/*
 * Animation callback that rotates the map to a stored angle, with kind deciding how target is
 * read. Kind 0 treats target as a MapViewHelper and turns its renderer over 0.15 seconds. Any
 * other kind treats target as a GLMapViewRenderer and turns it over 1 second. Both use transition
 * 1.
 */
package app.map3;

import com.garvobex.galileo.utils.MapViewHelper;

import globus.glmap.GLMapAnimation;
import globus.glmap.GLMapViewRenderer;

public final class MapAngleAnimation implements GLMapViewRenderer.AnimateCallback {
    public final Object target;
    public final int kind;
    public final float angle;

    public MapAngleAnimation(Object target, float rotationAngle, int kind) {
        this.kind = kind;
        this.target = target;
        this.angle = rotationAngle;
    }

    @Override
    public final void run(GLMapAnimation animation) {
        int kind = this.kind;
        float mapAngle = this.angle;
        Object target = this.target;
        switch (kind) {
            case 0:
                // A target whose type does not match kind throws ClassCastException here when the
                // animation runs, not when it is constructed.
                MapViewHelper mapViewHelper = (MapViewHelper) target;
                animation.setDuration(0.15d);
                animation.setTransition(1);
                mapViewHelper.renderer.setMapAngle(mapAngle);
                return;
            default:
                GLMapViewRenderer renderer = (GLMapViewRenderer) target;
                animation.setDuration(1.0d);
                animation.setTransition(1);
                renderer.setMapAngle(mapAngle);
                return;
        }
    }
}
