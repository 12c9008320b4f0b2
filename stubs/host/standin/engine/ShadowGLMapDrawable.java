// Stand-in for the native map engine (libglmap is not available here): drawables (images, labels,
// layers) keep their position, offset, angle, scale and size; hit tests are computed from them and
// the renderer's camera.
package standin.engine;

import android.graphics.Bitmap;

import globus.glmap.GLMapDrawable;
import globus.glmap.GLMapVectorStyle;
import globus.glmap.GLMapViewRenderer;
import globus.glmap.MapPoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(GLMapDrawable.class)
public class ShadowGLMapDrawable {
    public static class State {
        int drawOrder;
        final MapPoint offset = new MapPoint();
        final MapPoint position = new MapPoint();
        int transformMode;
        boolean rotatesWithMap;
        int width, height;
        float angle;
        double scale = 1;
        Bitmap bitmap;
        String text;
        GLMapVectorStyle textStyle;
    }

    @RealObject
    private GLMapDrawable real;

    State state() {
        return Handles.of(real, State::new);
    }

    @Implementation
    protected long getDisposeFunction() {
        return Handles.DISPOSE;
    }

    @Implementation
    protected void setOffset(int x, int y) {
        state().offset.assign(x, y);
    }

    @Implementation
    protected void setTransformMode(int mode) {
        state().transformMode = mode;
    }

    @Implementation
    protected MapPoint getOffset() {
        return new MapPoint(state().offset);
    }

    @Implementation
    protected boolean isRotatesWithMap() {
        return state().rotatesWithMap;
    }

    @Implementation
    protected void setRotatesWithMap(boolean rotates) {
        state().rotatesWithMap = rotates;
    }

    @Implementation
    protected int getWidth() {
        return state().width;
    }

    @Implementation
    protected int getHeight() {
        return state().height;
    }

    @Implementation
    protected void setPosition(MapPoint position) {
        state().position.assign(position);
    }

    @Implementation
    protected MapPoint getPosition() {
        return new MapPoint(state().position);
    }

    @Implementation
    protected void setAngle(float angle) {
        state().angle = angle;
    }

    @Implementation
    protected float getAngle() {
        return state().angle;
    }

    @Implementation
    protected void setScale(double scale) {
        state().scale = scale;
    }

    @Implementation
    protected double getScale() {
        return state().scale;
    }

    /**
     * Whether the point (x from the left, y above the bottom edge of the view, in pixels) falls in
     * the drawable's rectangle, grown by border. The offset is the pixel of the image placed at
     * the position, from its top left corner.
     */
    @Implementation
    protected boolean hitTest(GLMapViewRenderer view, float x, float y, int border, int alphaLevel, int matrix, int flags) {
        State s = state();
        MapPoint screen = view.convertInternalToDisplay(new MapPoint(s.position));
        double fromBottom = view.surfaceHeight > 0 ? view.surfaceHeight - screen.y
                : (view.attachedView != null ? view.attachedView.getHeight() - screen.y : -screen.y);
        double w = s.width * s.scale, h = s.height * s.scale;
        double left = screen.x - s.offset.x * s.scale;
        double top = fromBottom + s.offset.y * s.scale;
        return x >= left - border && x <= left + w + border && y <= top + border && y >= top - h - border;
    }
}
