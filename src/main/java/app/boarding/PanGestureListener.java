/*
 * Drags a map drawable with scroll gestures. Each scroll offset is negated, converted from display
 * to internal map units by the helper's renderer and added to the drawable's position. The
 * distance overlay is then refreshed. Resetting does nothing.
 */
package app.boarding;

import com.garvobex.galileo.utils.MapViewHelper;

import globus.glmap.GLMapDrawable;
import globus.glmap.GLMapImage;
import globus.glmap.MapPoint;

import app.map.DistanceLineOverlay;

public final class PanGestureListener extends PanGestureHandler {
    public final GLMapDrawable drawable;
    public final MapViewHelper viewHelper;
    public final DistanceLineOverlay callback;
    /**
     * Reused by every scroll instead of allocating a new point per event.
     */
    public final MapPoint delta;

    public PanGestureListener(GLMapImage drawable, MapViewHelper viewHelper, DistanceLineOverlay callback) {
        this.drawable = drawable;
        this.viewHelper = viewHelper;
        this.callback = callback;
        this.delta = new MapPoint();
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onScroll(float x, float y) {
        GLMapDrawable view = this.drawable;
        MapPoint position = view.getPosition();
        MapViewHelper helper = this.viewHelper;
        // A drawable without a position stays where it is, but the overlay refresh below still
        // runs.
        if (position != null) {
            MapPoint internal = helper.renderer.convertDisplayDeltaToInternal(this.delta.assign(-x, -y));
            position.add(internal);
            view.setPosition(position);
        }
        this.callback.refresh(helper);
    }
}
