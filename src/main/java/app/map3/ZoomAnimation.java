package app.map3;

import globus.glmap.GLMapAnimation;
import globus.glmap.GLMapViewRenderer;
import kotlin.math.MathKt;

public final class ZoomAnimation implements GLMapViewRenderer.AnimateCallback {
    public final GLMapViewRenderer renderer;
    public final boolean zoomIn;

    public ZoomAnimation(GLMapViewRenderer glMapViewRenderer, boolean zoomIn) {
        this.renderer = glMapViewRenderer;
        this.zoomIn = zoomIn;
    }

    @Override
    public final void run(GLMapAnimation animation) {
        GLMapViewRenderer glMapViewRenderer = renderer;
        animation.setTransition(3);
        // Zoom moves exactly one level in or out from the current zoom. The sum passes through
        // MathKt.roundToInt before it is applied.
        glMapViewRenderer.setMapZoom(MathKt.roundToInt(glMapViewRenderer.getMapZoom() + (zoomIn ? 1 : -1)));
    }
}
