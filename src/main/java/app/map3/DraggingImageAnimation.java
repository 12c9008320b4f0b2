/*
 * Animation callback that moves a map image to fixed X and Y offsets over 0.2 seconds.
 * MapDragHandler.onReset queues it together with the TaskRunnable that saves the dragged bookmark.
 */
package app.map3;

import globus.glmap.GLMapAnimation;
import globus.glmap.GLMapImage;
import globus.glmap.GLMapViewRenderer;

public final class DraggingImageAnimation implements GLMapViewRenderer.AnimateCallback {
    public final int offsetX;
    public final int offsetY;
    public final GLMapImage draggingImage;

    public DraggingImageAnimation(GLMapImage draggingImageFinal, int offsetX, int offsetY) {
        this.draggingImage = draggingImageFinal;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public final void run(GLMapAnimation animation) {
        GLMapImage draggingImageFinal = this.draggingImage;
        animation.setDuration(0.2d);
        draggingImageFinal.setOffset(this.offsetX, this.offsetY);
    }
}
