/*
 * Moves a bookmark's map image while the user pans, then on reset animates it to the stored
 * offsets and queues TaskRunnable kind 0 to save the new position. On each scroll, if uuid equals
 * the bearing-line bookmark UUID held in AppSettings, updateBearingLine gets the image's new
 * position.
 */
package app.map3;

import app.map.AppSettings;

import com.garvobex.galileo.utils.MapViewHelper;

import globus.glmap.GLMapDrawable;
import globus.glmap.GLMapImage;
import globus.glmap.GLMapVectorObject;
import globus.glmap.GLMapViewRenderer;
import globus.glmap.MapPoint;

import java.util.Objects;

/**
 * Drag handler for a bookmark image. onScroll moves the image by each screen delta, and onReset animates its
 * offset and hands the save task to the renderer.
 */
public final class MapDragHandler extends app.boarding.PanGestureHandler {

    public final MapViewHelper helper;
    public final GLMapViewRenderer renderer;
    public final GLMapVectorObject vectorObject;
    public final String uuid;
    public final int offsetX;
    public final MapPoint tempPoint;
    public final GLMapImage image;
    public final int offsetY;

    public MapDragHandler(GLMapImage image, GLMapViewRenderer renderer, String uuid, MapViewHelper helper, int offsetX, int offsetY, GLMapVectorObject gLMapVectorObject) {
        this.image = image;
        this.renderer = renderer;
        this.uuid = uuid;
        this.helper = helper;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.vectorObject = gLMapVectorObject;

        // A single scratch point, reassigned through assign on every onScroll call rather than
        // created per event.
        this.tempPoint = new MapPoint();
    }

    @Override
    public final void onReset() {

        GLMapImage glMapImage = this.image;
        // The TaskRunnable is passed to animate with the animation. Its arguments are uuid, image,
        // helper, vector object and renderer, in the order its kind 0 case casts them.
        this.renderer.animate(new DraggingImageAnimation(glMapImage, this.offsetX, this.offsetY),
                new TaskRunnable(uuid, glMapImage, helper, vectorObject, renderer, 0));
    }

    @Override
    public final void onScroll(float dx, float dy) {
        GLMapDrawable glMapDrawable = this.image;
        MapPoint position = glMapDrawable.getPosition();
        // Deltas are negated before conversion, so dx = -10 becomes a +10 display-unit move.
        // convertDisplayDeltaToInternal then turns that into map units, which are added to the
        // position.
        MapPoint assign = this.tempPoint.assign(-(double) dx, -(double) dy);
        position.add(this.renderer.convertDisplayDeltaToInternal(assign));
        glMapDrawable.setPosition(position);
        AppSettings appSettings = AppSettings.INSTANCE;
        String bearingScreenAlignmentBookmarkUuid = appSettings.getBearingLineBookmarkUuid();
        // Objects.equals also handles a null stored UUID, which simply never matches.
        if (Objects.equals(this.uuid, bearingScreenAlignmentBookmarkUuid)) {
            this.helper.updateBearingLine(position, 2);
        }
    }
}
