/*
 * Configures a short map animation that shrinks or restores a draw object and its optional label.
 * Mode 0 scales them down to 0.01. Any other mode scales them back to 1. Both modes use a duration
 * of 0.25.
 */
package app.map;

import com.garvobex.galileo.utils.MapViewHelper;

import globus.glmap.GLMapAnimation;
import globus.glmap.GLMapDrawObject;
import globus.glmap.GLMapImage;
import globus.glmap.GLMapLabel;
import globus.glmap.GLMapViewRenderer;

import kotlin.jvm.internal.Intrinsics;

public final class ScaleAnimationCallback implements GLMapViewRenderer.AnimateCallback {

    public final int mode;

    public final GLMapDrawObject drawObject;
    public final GLMapLabel label;

    public ScaleAnimationCallback(GLMapDrawObject drawObject, GLMapLabel label, int mode) {
        this.mode = mode;
        this.drawObject = drawObject;
        this.label = label;
    }

    @Override // globus.glmap.GLMapViewRenderer.AnimateCallback
    public final void run(GLMapAnimation animation) {
        TrackListHolder trackListHolder = MapViewHelper.Companion;
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(animation, "it");
                animation.setDuration(0.25d);
                GLMapDrawObject drawObject = this.drawObject;
                // Only an image is shrunk here; any other kind of draw object is left at its
                // scale.
                GLMapImage image = (GLMapImage) (!(drawObject instanceof GLMapImage) ? null : drawObject);
                if (image != null) {
                    image.setScale(0.01d);
                }
                GLMapLabel label = this.label;
                if (label != null) {
                    label.setScale(0.01d);
                    break;
                }
                break;
            default:
                Intrinsics.checkNotNullParameter(animation, "animation");
                animation.setDuration(0.25d);
                ((GLMapImage) this.drawObject).setScale(1.0d);
                GLMapLabel shownLabel = this.label;
                if (shownLabel != null) {
                    shownLabel.setScale(1.0d);
                    break;
                }
                break;
        }
    }
}
