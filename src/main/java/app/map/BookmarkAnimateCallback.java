/*
 * Immutable pair of a MainActivity and a text string, fixed at construction.
 */
package app.map;

import com.garvobex.galileo.models.ModelBookmark;
import com.garvobex.galileo.utils.MapViewHelper;

import globus.glmap.GLMapAnimation;
import globus.glmap.GLMapDrawObject;
import globus.glmap.GLMapImage;
import globus.glmap.GLMapLabel;
import globus.glmap.GLMapMarkerLayer;
import globus.glmap.GLMapVectorObject;
import globus.glmap.GLMapViewRenderer;
import globus.glmap.MapPoint;

public final class BookmarkAnimateCallback implements GLMapViewRenderer.AnimateCallback {
        public final GLMapVectorObject vectorObject;
        public final ModelBookmark bookmark;
        public final GLMapDrawObject drawObject;
        public final MapViewHelper helper;
        public final GLMapLabel label;
        public BookmarkAnimateCallback(GLMapDrawObject drawObject, GLMapVectorObject vectorObject, MapViewHelper helper, ModelBookmark bookmark, GLMapLabel label) {
            this.drawObject = drawObject;
            this.vectorObject = vectorObject;
            this.helper = helper;
            this.bookmark = bookmark;
            this.label = label;
        }

        @Override
        public final void run(GLMapAnimation it) {
            final TrackListHolder trackListHolderInstance = MapViewHelper.Companion;
            it.setDuration(0.25);
            GLMapImage image = null;
            if (drawObject instanceof GLMapImage) {
                image = (GLMapImage)drawObject;
            }

            if (image != null) {
                GLMapVectorObject marker = vectorObject;
                boolean grouped = false;
                // With no vector object or no marker layer, grouped stays false, so a valid
                // bookmark still gets 0.5.
                if (marker != null) {
                    GLMapMarkerLayer markerLayer = helper.markerLayer();
                    if (markerLayer != null) {
                        grouped = markerLayer.markerIsGrouped(marker);
                    }
                }

                double scale;
                scale = bookmark.isValid() && !grouped ? 0.5 : 0.01;
                image.setScale(scale);
                if (label != null) {
                    label.setScale(0.01D);
                }

                MapPoint pt = image.getOffset();
                // The offset is truncated to ints before adding 20 to y, so fractional offsets
                // lose their fraction on each run.
                image.setOffset((int)pt.x, (int)(pt.y + 20));
            }
        }
}
