/*
 * Animation callback that runs for one second with transition 1. It can turn the map and the
 * location button to the same angle, and it can center the map on a location update. Each step
 * runs only when its flag is set, so with both flags false only the timing is set.
 */
package app.map3;

import android.location.Location;

import app.location.LocationUpdate;

import globus.glmap.GLMapAnimation;
import globus.glmap.GLMapViewRenderer;
import globus.glmap.MapPoint;

public final class RotateAndCenterAnimation implements GLMapViewRenderer.AnimateCallback {
    public final boolean centerOnLocation;
    public final float angle;
    public final GLMapViewRenderer renderer;
    public final MapControlsLayout view;
    public final boolean rotateMap;
    public final LocationUpdate location;

    public RotateAndCenterAnimation(boolean rotateMap, GLMapViewRenderer glMapViewRenderer, float angle, MapControlsLayout mapControlsLayout, boolean centerOnLocation, LocationUpdate locationUpdate) {
        this.rotateMap = rotateMap;
        this.renderer = glMapViewRenderer;
        this.angle = angle;
        this.view = mapControlsLayout;
        this.centerOnLocation = centerOnLocation;
        this.location = locationUpdate;
    }

    @Override
    public final void run(GLMapAnimation animation) {
        GLMapViewRenderer glMapViewRenderer = renderer;
        MapControlsLayout mapControlsLayout = view;
        animation.setDuration(1.0);
        animation.setTransition(1);
        if (rotateMap) {
            float f = angle;
            glMapViewRenderer.setMapAngle(f);
            // The button gets the same angle that was given to setMapAngle, so the button and the
            // map stay at one heading.
            mapControlsLayout.getBtnLocation().rotateTo(f, true);
        }
        if (centerOnLocation) {
            LocationUpdate locationUpdate = location;
            // Centering needs a location: a null update skips centering even if centerOnLocation
            // is true, while any rotation above still applies.
            if (locationUpdate != null) {
                Location location = locationUpdate.location;
                // The Android Location's latitude and longitude become the map's internal point
                // before they are given to setMapCenter.
                MapPoint point = MapPoint.CreateFromGeoCoordinates(location.getLatitude(), location.getLongitude());
                glMapViewRenderer.setMapCenter(point);
            }
        }
    }
}
