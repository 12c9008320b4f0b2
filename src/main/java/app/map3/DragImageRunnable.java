/*
 * Makes a dragged map image visible, then queues an ImageOffsetAnimation with the stored offsets
 * on the renderer, so the image is shown and lifted in one step.
 */
package app.map3;

import globus.glmap.GLMapImage;
import globus.glmap.GLMapViewRenderer;

public final class DragImageRunnable implements Runnable {
    public final int offsetX;
    public final GLMapImage draggingImage;
    public final GLMapViewRenderer renderer;
    public final int offsetY;

    public DragImageRunnable(int offsetX, int offsetY, GLMapImage draggingImageFinal, GLMapViewRenderer renderer) {
        this.draggingImage = draggingImageFinal;
        this.renderer = renderer;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public final void run() {
        GLMapImage draggingImageFinal = this.draggingImage;
        GLMapViewRenderer renderer = this.renderer;
        // The image is unhidden first; otherwise the offset animation would move an image that is
        // not drawn.
        draggingImageFinal.setHidden(false);
        renderer.animate(new ImageOffsetAnimation(offsetX, offsetY, draggingImageFinal, renderer));
    }
}
