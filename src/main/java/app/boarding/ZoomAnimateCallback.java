/*
 * Animation step that zooms around the current map center to a whole zoom level: the current zoom
 * plus zoomDelta, rounded with Math.rint.
 */
package app.boarding;

import globus.glmap.GLMapAnimation;
import globus.glmap.GLMapViewRenderer;

public final class ZoomAnimateCallback implements GLMapViewRenderer.AnimateCallback {
    public final GLMapViewRenderer renderer;
    public final double zoomDelta;

    public ZoomAnimateCallback(GLMapViewRenderer renderer, double zoomDelta) {
        this.renderer = renderer;
        this.zoomDelta = zoomDelta;
    }

    @Override
    public final void run(GLMapAnimation animation) {
        GLMapViewRenderer renderer = this.renderer;
        double zoomDelta = this.zoomDelta;
        animation.setFocusPoint(renderer.getMapCenter());
        // With zoom 12.4 and delta 1 the target is 13; a tie such as 11.5 rounds to the even value
        // 12.
        renderer.setMapZoom(Math.rint(renderer.getMapZoom() + zoomDelta));
    }
}
