/*
 * Animation callback, queued by DragImageRunnable, that sets a map image's X offset as given and
 * raises its Y offset by 20 pixels times the renderer's screen scale. It sets no duration or
 * transition of its own.
 */
package app.map3;

import globus.glmap.GLMapAnimation;
import globus.glmap.GLMapImage;
import globus.glmap.GLMapViewRenderer;

public final class ImageOffsetAnimation implements GLMapViewRenderer.AnimateCallback {
    public final int offsetX;
    public final GLMapImage draggingImage;
    public final int offsetY;
    public final GLMapViewRenderer renderer;

    public ImageOffsetAnimation(int offsetX, int offsetY, GLMapImage glMapImage, GLMapViewRenderer glMapViewRenderer) {
        this.draggingImage = glMapImage;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.renderer = glMapViewRenderer;
    }

    @Override
    public final void run(GLMapAnimation animation) {
        GLMapImage glMapImage = this.draggingImage;
        GLMapViewRenderer glMapViewRenderer = this.renderer;
        int offsetY = this.offsetY;
        // For example, with screenScale 2.0 and offsetY 100 the Y offset becomes (int)(100 - 40.0)
        // = 60. With scale 1.5 it becomes 100 - 30.0 = 70; the int cast truncates any fraction.
        double scale = glMapViewRenderer.screenScale;
        // Lift the image above the touch point by 20 screen-scaled pixels
        glMapImage.setOffset(this.offsetX, (int) (offsetY - 20 * scale));
    }
}
