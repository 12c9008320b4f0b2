/*
 * Draws a distance measurement on the map: two circle markers at the ends, a dashed line between
 * them and a label bitmap at the midpoint showing the distance and its unit. The constructor loads
 * the icons and registers the three images and the vector layer with the renderer. refresh must
 * then be called whenever the end markers move or the unit system changes. It recomputes the
 * geographic distance, redraws the label only when the distance or the unit changed, and moves the
 * label and the line. lastDistance and unit cache the last drawn values for that comparison, and
 * disabled turns refresh into a no-op.
 */
package app.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.utils.MapViewHelper;

import app.utils.DialogUtils;

import globus.glmap.GLMapImage;
import globus.glmap.GLMapVectorLayer;
import globus.glmap.GLMapVectorObject;
import globus.glmap.GLMapViewRenderer;
import globus.glmap.MapGeoPoint;
import globus.glmap.MapPoint;

import java.util.Locale;
import kotlin.jvm.internal.Intrinsics;

public final class DistanceLineOverlay {
    public final MainActivity activity;
    public final GLMapVectorLayer line;
    public final GLMapImage startMarker;
    public final GLMapImage endMarker;
    public final GLMapImage labelMarker;
    /**
     * Scratch rectangles, reused and overwritten by Paint.getTextBounds on each label redraw.
     */
    public final Rect unitBounds;
    public final Rect valueBounds;
    public DistanceUnit unit = DistanceUnit.Meters;
    public boolean disabled;
    /**
     * Template circle that is copied for each label, so text is never drawn onto this shared
     * original.
     */
    public final Bitmap baseBitmap;
    /**
     * Starts at 0.0, so the first refresh redraws the label unless the measured distance is
     * exactly zero and the unit is still Meters.
     */
    public double lastDistance;

    public DistanceLineOverlay(MainActivity hostActivity, GLMapViewRenderer renderer) {
        Intrinsics.checkNotNullParameter(renderer, "renderer");
        this.activity = hostActivity;

        Rect rect = new Rect();
        valueBounds = rect;
        Rect rect1 = new Rect();
        unitBounds = rect1;

        MapIcons manager = MapIcons.INSTANCE;
        baseBitmap = MapIcons.loadIconWithDefaults(manager, hostActivity, MapIcon.circle_dist,
                3.0f, 0, 8);

        // The same icon loaded with different arguments; this one bitmap is shared by both end
        // markers.
        Bitmap targetIcon = MapIcons.loadIconWithDefaults(manager, hostActivity, MapIcon.circle_dist,
                0.0f, 0, 12);

        GLMapImage startMarker = new GLMapImage(19);
        startMarker.setBitmap(targetIcon);
        // An offset of half the width and half the height centres the circle on the marker's map
        // point.
        startMarker.setOffset(targetIcon.getWidth() / 2, targetIcon.getHeight() / 2);
        renderer.add(startMarker);
        this.startMarker = startMarker;

        GLMapImage endMarker = new GLMapImage(19);
        endMarker.setBitmap(targetIcon);
        endMarker.setOffset(targetIcon.getWidth() / 2, targetIcon.getHeight() / 2);
        renderer.add(endMarker);
        this.endMarker = endMarker;

        GLMapImage labelMarker = new GLMapImage(19);
        renderer.add(labelMarker);
        this.labelMarker = labelMarker;

        GLMapVectorLayer vectorLayer = new GLMapVectorLayer(18);
        renderer.add(vectorLayer);
        this.line = vectorLayer;
    }

    public final void refresh(MapViewHelper helper) {
        Intrinsics.checkNotNullParameter(helper, "helper");

        // While disabled, neither the label nor the line follows the markers.
        if (this.disabled) return;

        MapPoint startPoint = startMarker.getPosition();
        MapPoint endPoint = endMarker.getPosition();

        MapGeoPoint startGeo = new MapGeoPoint(startPoint);
        MapGeoPoint endGeo = new MapGeoPoint(endPoint);
        // Marker positions are in internal map coordinates, so they are converted to geographic
        // points before the distance is measured.
        double distanceAB = startGeo.distanceToGeoPoint(endGeo);

        Locale locale = UnitFormatter.locale;
        AppSettings appSettings = AppSettings.INSTANCE;
        DistanceUnit newUnit = UnitFormatter.chooseLengthUnit(distanceAB,
                AppSettings.getLocaleSettings2().unitSystem);

        // Exact double comparison: any movement of either marker forces a redraw, while a refresh
        // with unchanged markers and unit keeps the current label bitmap.
        boolean shouldRefreshLabel = (distanceAB != this.lastDistance) ||
                (newUnit != this.unit);

        this.lastDistance = distanceAB;
        this.unit = newUnit;

        GLMapViewRenderer mapRenderer = helper.renderer;
        GLMapImage labelMarker = this.labelMarker;

        if (shouldRefreshLabel) {
            // Mutable copy, so the text can be drawn without touching baseBitmap.
            Bitmap bitmap = baseBitmap.copy(baseBitmap.getConfig(), true);

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setFakeBoldText(true);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);

            paint.setTextSize(mapRenderer.screenScale * 18);
            String formattedValue = UnitFormatter.formatValue(
                    DialogUtils.toDisplayValue(lastDistance, unit));
            paint.getTextBounds(formattedValue, 0, formattedValue.length(), valueBounds);

            paint.setTextSize(mapRenderer.screenScale * 14);
            String formattedUnit = activity.getString(unit.getCount());
            paint.getTextBounds(formattedUnit, 0, formattedUnit.length(), unitBounds);

            // Centres the two text lines as one block: textY is the unit's baseline, and the
            // value's baseline sits valueBounds.height() above it. E.g. height 120, value text 36
            // high and unit text 28 high give textY = (120 + 36 + 28) / 2 = 92 and a value
            // baseline of 56.
            int yStart = (height + valueBounds.height());
            int textY = (yStart + unitBounds.height()) / 2;

            Canvas canvas = new Canvas(bitmap);
            // The size is set again because measuring the unit text left the paint at the smaller
            // size.
            paint.setTextSize(18 * mapRenderer.screenScale);
            canvas.drawText(formattedValue, width / 2f,
                    (textY - valueBounds.height()), paint);

            paint.setTextSize(14 * mapRenderer.screenScale);
            canvas.drawText(formattedUnit, width / 2f, textY, paint);

            // Centres the label bitmap on its map position.
            labelMarker.setOffset(width / 2, bitmap.getHeight() / 2);
            labelMarker.setBitmap(bitmap);
            bitmap.recycle();
        }

        // Update label position and line geometry
        MapPoint displayStart = mapRenderer.convertInternalToDisplay(new MapPoint(startPoint));
        Intrinsics.checkNotNullExpressionValue(displayStart, "convertInternalToDisplay(...)");
        MapPoint displayEnd = mapRenderer.convertInternalToDisplay(new MapPoint(endPoint));
        Intrinsics.checkNotNullExpressionValue(displayEnd, "convertInternalToDisplay(...)");
        // The midpoint is averaged in display coordinates and converted back to internal ones, so
        // the label sits halfway along the line as it appears on screen.
        MapPoint labelPosition = helper.convertDisplayToInternal(
                (float) (displayStart.x + displayEnd.x) / 2,
                (float) (displayStart.y + displayEnd.y) / 2);
        labelMarker.setPosition(labelPosition);

        // The polyline runs start, label, end; it looks straight because the label position is the
        // midpoint.
        GLMapVectorObject object = GLMapVectorObject.createMultiline(
                new MapPoint[][]{ {  startPoint, labelPosition, endPoint } });
        Intrinsics.checkNotNullExpressionValue(object, "createMultiline(...)");

        line.setVectorObject(object, TrackStyles.dashedGrayDarkStyle, null);
    }
}
