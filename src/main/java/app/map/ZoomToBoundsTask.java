/*
 * Moves the map so that a bounding box fills the visible area. When no zoom is given, it computes
 * a fitted zoom and can cap it. It then shifts the center by half of a display offset and either
 * animates to the result or sets it at once. The given box is rotated in place. Padding passed
 * through the shared IntRefs is subtracted from the surface size before fitting.
 */
package app.map;

import com.garvobex.galileo.utils.MapViewHelper;

import kotlin.jvm.internal.Ref;

import globus.glmap.GLMapAnimation;
import globus.glmap.GLMapBBox;
import globus.glmap.GLMapInfo;
import globus.glmap.GLMapManager;
import globus.glmap.GLMapViewRenderer;
import globus.glmap.MapPoint;

import kotlin.jvm.internal.Intrinsics;

public final class ZoomToBoundsTask implements Runnable {
    /**
     * A NaN or infinite angle means the map's current angle is used.
     */
    public final float angle;
    public final GLMapBBox bbox;
    /**
     * Holds the height taken from the surface before fitting. consumedWidth does the same for the
     * width.
     */
    public final Ref.IntRef consumedHeight;
    public final Ref.IntRef consumedWidth;
    public final boolean animate;
    public final MapViewHelper helper;
    /**
     * Half of height, and likewise half of width, is used as the display offset added to the box
     * center.
     */
    public final int height;
    /**
     * A NaN zoom makes run compute a zoom that fits the box.
     */
    public final double zoom;
    public final int width;
    public final float maxZoom;

    /**
     * The map helper's form: padding is the room taken by the screen's header and sheet, shift
     * moves the center, and a fitted zoom goes no deeper than maxZoom (NaN for no limit). The
     * angle is kept; duration only decides when the helper runs the task.
     */
    public ZoomToBoundsTask(
            float maxZoom, MapViewHelper helper, GLMapBBox bbox, double duration, int horizontalPadding,
            int verticalPadding, int horizontalShift, int verticalShift, boolean animate) {
        // The zoom is NaN, so run always fits the box, and the NaN angle keeps the current one.
        // The shifts become width and height, so a horizontal shift of 200 moves the center by a
        // display delta of 100. The padding is written into the fresh IntRefs after delegation.
        this(Float.NaN, helper, bbox, Double.NaN, new Ref.IntRef(), new Ref.IntRef(), horizontalShift, verticalShift, animate, maxZoom);
        this.consumedWidth.element = horizontalPadding;
        this.consumedHeight.element = verticalPadding;
    }

    public ZoomToBoundsTask(
            float angle, MapViewHelper helper, GLMapBBox bbox, double zoom,
            Ref.IntRef consumedWidth, Ref.IntRef consumedHeight, int width, int height, boolean animate) {
        // With maxZoom NaN, the comparison in run is always false, so the fitted zoom is never
        // capped.
        this(angle, helper, bbox, zoom, consumedWidth, consumedHeight, width, height, animate, Float.NaN);
    }

    public ZoomToBoundsTask(
            float angle, MapViewHelper helper, GLMapBBox bbox, double zoom,
            Ref.IntRef consumedWidth, Ref.IntRef consumedHeight, int width, int height, boolean animate, float maxZoom) {
        this.maxZoom = maxZoom;
        this.angle = angle;
        this.helper = helper;
        this.bbox = bbox;
        this.zoom = zoom;
        this.consumedWidth = consumedWidth;
        this.consumedHeight = consumedHeight;
        this.width = width;
        this.height = height;
        this.animate = animate;
    }

    @Override // java.lang.Runnable
    public final void run() {
        double fitZoom;
        GLMapInfo mapInfo;
        TrackListHolder trackListHolder = MapViewHelper.Companion;
        MapViewHelper helper = this.helper;
        Intrinsics.checkNotNullParameter(helper, "this$0");
        GLMapBBox bbox = this.bbox;
        Intrinsics.checkNotNullParameter(bbox, "$bbox");
        Ref.IntRef consumedWidth = this.consumedWidth;
        Intrinsics.checkNotNullParameter(consumedWidth, "$consumedWidth");
        Ref.IntRef consumedHeight = this.consumedHeight;
        Intrinsics.checkNotNullParameter(consumedHeight, "$consumedHeight");

        GLMapViewRenderer renderer = helper.renderer;
        float angle = this.angle;
        if (Float.isInfinite(angle) || Float.isNaN(angle)) {
            angle = renderer.getMapAngle();
        }
        double mapAngle = angle;
        // Rotating by the negative angle aligns the box with the screen before its center and
        // fitted zoom are taken. This changes the caller's box object.
        bbox.rotate(-mapAngle);

        MapPoint mapPointCenter = bbox.center();
        Intrinsics.checkNotNullExpressionValue(mapPointCenter, "center(...)");
        double targetZoom = this.zoom;
        if (Double.isNaN(targetZoom)) {
            int surfaceWidth = renderer.surfaceWidth;
            int surfaceHeight;
            // If the surface has not been sized yet, either dimension is 0 and no fitted zoom is
            // computed.
            if (surfaceWidth == 0 || (surfaceHeight = renderer.surfaceHeight) == 0) {
                fitZoom = Double.NaN;
            } else {
                // The padding is removed first. For example, a 1080 by 1920 surface with a
                // consumed height of 600 fits the box into 1080 by 1320.
                fitZoom = renderer.mapZoomForBBox(bbox, surfaceWidth - consumedWidth.element, surfaceHeight - consumedHeight.element);
            }
            if (Double.isInfinite(fitZoom) || Double.isNaN(fitZoom)) {
                // no usable zoom: zoom in closer when a downloaded map covers the center
                GLMapInfo[] mapsAtPoint = GLMapManager.MapsAtPoint(mapPointCenter);
                if (mapsAtPoint != null) {
                    int length = mapsAtPoint.length;
                    int index = 0;
                    while (true) {
                        if (index >= length) {
                            mapInfo = null;
                            break;
                        }
                        mapInfo = mapsAtPoint[index];
                        if (mapInfo.getSizeOnDisk(1) > 0) {
                            break;
                        } else {
                            index++;
                        }
                    }
                    targetZoom = mapInfo != null ? 14.0d : 8.0d;
                } else {
                    targetZoom = 8.0d;
                }
            } else {
                targetZoom = fitZoom;
            }
            // This cap also applies to the fallback zoom of 14, so a maxZoom of 12 gives 12.
            if (targetZoom > this.maxZoom) {
                targetZoom = this.maxZoom;
            }
        }
        // The display offset is converted into internal map units at the target zoom and angle, so
        // the same pixel shift moves the center less at deeper zooms.
        MapPoint mapPointConvertDisplayDeltaToInternal = helper.renderer.convertDisplayDeltaToInternal(new MapPoint(this.width / 2.0, this.height / 2.0), targetZoom, mapAngle);
        Intrinsics.checkNotNullExpressionValue(mapPointConvertDisplayDeltaToInternal, "convertDisplayDeltaToInternal(...)");

        mapPointCenter.x += mapPointConvertDisplayDeltaToInternal.x;
        mapPointCenter.y += mapPointConvertDisplayDeltaToInternal.y;
        // Any earlier flight still pending is cancelled, so two animations do not compete for the
        // camera.
        GLMapAnimation currentAnimation = helper.getPendingAnimation();
        if (currentAnimation != null) {
            currentAnimation.cancel(false);
        }

        if (this.animate) {
            // The new animation is stored as pending so that a later run can cancel it.
            helper.setPendingAnimation(renderer.animate(new FlyToPointCallback(helper, targetZoom, angle, mapPointCenter)));
        } else {
            // Without animation, zoom, center and angle are applied at once.
            renderer.setMapZoom(targetZoom);
            renderer.setMapCenter(mapPointCenter);
            renderer.setMapAngle(angle);
        }
    }
}
