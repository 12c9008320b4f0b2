// Stand-in for the native map engine (libglmap is not available here): the renderer. It draws
// nothing; it keeps the camera (centre, zoom, angle, origin on screen), the style, the objects
// and sources it is given, and hands them back. Conversions between internal and screen
// coordinates are computed from the camera and the surface size; animations end at once, their
// completion running on the main thread.
package standin.engine;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.View;

import globus.glmap.GLMapAnimation;
import globus.glmap.GLMapBBox;
import globus.glmap.GLMapDrawObject;
import globus.glmap.GLMapInfo;
import globus.glmap.GLMapLocaleSettings;
import globus.glmap.GLMapManager;
import globus.glmap.GLMapMarkerLayer;
import globus.glmap.GLMapTileSource;
import globus.glmap.GLMapVectorCascadeStyle;
import globus.glmap.GLMapViewRenderer;
import globus.glmap.MapPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each renderer's camera, style, tile sources, drawing flags and draw objects sit in a State found
 * through Handles. Setters store into that State and getters read it back. Camera changes post the
 * didMove callback to the main looper. createRenderThread marks the surface as created and posts
 * the runnables that doWhenSurfaceCreated queued before then. The extra public getters let
 * host-side code inspect what was set.
 */
@Implements(GLMapViewRenderer.class)
public class ShadowGLMapViewRenderer {
    public static final class State {
        final MapPoint center = new MapPoint(Geo.WORLD / 2, Geo.WORLD / 2);
        double zoom;
        float angle;
        double maxScale = Double.POSITIVE_INFINITY;
        float originX = 0.5f, originY = 0.5f;
        double screenScale = 1;
        float fontScale = 1;
        int attributionPosition;
        int[] safeArea = new int[4];
        GLMapBBox clipping;
        GLMapLocaleSettings localeSettings;
        GLMapVectorCascadeStyle style;
        GLMapTileSource base;
        GLMapTileSource[] overlays;
        boolean drawElevationLines, drawSlopes, drawHillshades;
        final Set<GLMapDrawObject> objects = Collections.synchronizedSet(new LinkedHashSet<>());
        final Map<Integer, float[]> textForbiddenAreas = new HashMap<>();
        Runnable didMove, centerTileStateChanged;
        final List<Runnable> whenSurfaceCreated = new ArrayList<>();
        boolean surfaceCreated, paused;
        float fps;
    }

    // The animation installed while GLMapViewRenderer.animate runs its callback.
    private static GLMapAnimation autoAnimation;

    @RealObject
    private GLMapViewRenderer real;

    private State state() {
        return Handles.of(real, State::new);
    }

    /**
     * The host's SurfaceView gives no Surface, so the renderer is attached without one: it keeps
     * the view and listens for a surface, and draws nothing.
     */
    @Implementation
    protected void attachToSurfaceView(android.view.SurfaceView view) {
        ReflectionHelpers.setField(real, "attachedView", view);
        view.getHolder().addCallback(real);
    }

    private static void post(Runnable r) {
        if (r != null)
            new Handler(Looper.getMainLooper()).post(r);
    }

    private void moved() {
        post(state().didMove);
    }

    // What the renderer keeps, for whoever inspects it.

    public MapPoint getCenter() {
        return new MapPoint(state().center);
    }

    public GLMapVectorCascadeStyle getStyle() {
        return state().style;
    }

    public List<GLMapDrawObject> getObjects() {
        synchronized (state().objects) {
            return new ArrayList<>(state().objects);
        }
    }

    public GLMapLocaleSettings getLocaleSettings() {
        return state().localeSettings;
    }

    // Native methods

    @Implementation
    protected static long createNative() {
        return Handles.put(new State());
    }

    @Implementation
    protected void initNative(double screenScale) {
        state().screenScale = screenScale;
    }

    /**
     * Internal units per pixel at the given map scale (2^zoom): the world spans one tile at scale
     * 1.
     */
    @Implementation
    protected double pixelWorldSizeForZoom(int tileSize, double mapScale) {
        return Geo.WORLD / (tileSize * mapScale);
    }

    @Implementation
    protected static void SetAutoAnimation(GLMapAnimation animation) {
        autoAnimation = animation;
    }

    @Implementation
    protected long createRenderThread(Surface surface, int screenWidth, int screenHeight, float screenScale, float FPS,
                                      GLMapTileSource base, GLMapTileSource[] overlays, boolean drawElevationLines,
                                      boolean drawHillshades, boolean drawSlopes) {
        State s = state();
        s.fps = FPS;
        s.base = base;
        s.overlays = overlays;
        s.drawElevationLines = drawElevationLines;
        s.drawHillshades = drawHillshades;
        s.drawSlopes = drawSlopes;
        s.surfaceCreated = true;
        List<Runnable> waiting;
        synchronized (s.whenSurfaceCreated) {
            waiting = new ArrayList<>(s.whenSurfaceCreated);
            s.whenSurfaceCreated.clear();
        }
        for (Runnable r : waiting)
            post(r);
        return Handles.put(s);
    }

    @Implementation
    protected void destroyRenderThread(long controller) {
        Handles.remove(controller);
        state().surfaceCreated = false;
    }

    /**
     * Empty here, whereas the real renderer resizes its drawing surface; width and height come
     * only from surfaceWidth/surfaceHeight or the attached view.
     */
    @Implementation
    protected void resizeSurface(Surface surface, int width, int height, float screenScale) {
    }

    /**
     * Only a flag is set; the controller and destroySurface arguments are ignored, since no render
     * thread exists to pause.
     */
    @Implementation
    protected void pauseRendering(long controller, boolean destroySurface) {
        state().paused = true;
    }

    @Implementation
    protected void resumeRendering(long controller) {
        state().paused = false;
    }

    @Implementation
    protected void setRenderThreadFPS(long controller, float FPS) {
        state().fps = FPS;
    }

    /**
     * Hands back the frame the stand-in drew: the surface size with nothing drawn.
     */
    @Implementation
    protected void captureFrameWhenFinish(GLMapViewRenderer.ScreenCaptureRawCallback callback) {
        int w = Math.max(1, width()), h = Math.max(1, height());
        post(() -> callback.screenCaptured(new int[w * h], w, h));
    }

    @Implementation
    protected void setMapDidMoveCallback(Runnable block) {
        state().didMove = block;
    }

    @Implementation
    protected void setCenterTileStateChangedCallback(Runnable block) {
        state().centerTileStateChanged = block;
    }

    @Implementation
    protected void doWhenSurfaceCreated(Runnable runnable) {
        State s = state();
        if (s.surfaceCreated) {
            post(runnable);
        } else {
            synchronized (s.whenSurfaceCreated) {
                s.whenSurfaceCreated.add(runnable);
            }
        }
    }

    @Implementation
    protected void setAttributionPosition(int placement) {
        state().attributionPosition = placement;
    }

    @Implementation
    protected void setSafeArea(int left, int top, int right, int bottom) {
        state().safeArea = new int[]{left, top, right, bottom};
    }

    @Implementation
    protected void setDrawElevationLinesNative(boolean draw) {
        state().drawElevationLines = draw;
    }

    @Implementation
    protected void setDrawSlopesNative(boolean draw) {
        state().drawSlopes = draw;
    }

    @Implementation
    protected void setDrawHillshadesNative(boolean draw) {
        state().drawHillshades = draw;
    }

    @Implementation
    protected void enableClipping(GLMapBBox bbox, float clippingSafeHEdgePx, float clippingSafeVEdgePx) {
        state().clipping = new GLMapBBox(bbox);
    }

    @Implementation
    protected void disableClipping() {
        state().clipping = null;
    }

    @Implementation
    protected boolean isClippingEnabled() {
        return state().clipping != null;
    }

    @Implementation
    protected void setFontScale(float scale) {
        state().fontScale = scale;
    }

    @Implementation
    protected float getFontScale() {
        return state().fontScale;
    }

    @Implementation
    protected void _setLocaleSettings(GLMapLocaleSettings localeSettings) {
        state().localeSettings = localeSettings;
    }

    @Implementation
    protected void setBaseNative(GLMapTileSource base) {
        state().base = base;
    }

    @Implementation
    protected void setOverlaysNative(GLMapTileSource[] overlays) {
        state().overlays = overlays;
    }

    /**
     * Applies what the animation was told to do (the camera moves, drawables' targets) and runs
     * its completion on the main thread.
     */
    @Implementation
    protected void startAnimation(GLMapAnimation animation) {
        ShadowGLMapAnimation.State a = Handles.of(animation, ShadowGLMapAnimation.State::new);
        State s = state();
        if (a.flyToPoint != null) {
            s.center.assign(a.flyToPoint);
        }
        if (!Double.isNaN(a.flyToScale))
            setZoom(s, Math.log(a.flyToScale) / Math.log(2));
        a.applyDrawables();
        if (a.flyToPoint != null || !Double.isNaN(a.flyToScale))
            moved();
        post(a.onFinish);
    }

    @Implementation
    protected MapPoint getMapCenter(MapPoint dst) {
        return dst.assign(state().center);
    }

    @Implementation
    protected MapPoint getCurrentMapCenter(MapPoint dst) {
        return dst.assign(state().center);
    }

    @Implementation
    protected void setMapCenter(MapPoint mapPoint) {
        state().center.assign(mapPoint);
        moved();
    }

    @Implementation
    protected MapPoint getMapOrigin(MapPoint dst) {
        State s = state();
        return dst.assign(s.originX, s.originY);
    }

    @Implementation
    protected void setMapOrigin(float xp, float yp) {
        State s = state();
        s.originX = xp;
        s.originY = yp;
        moved();
    }

    @Implementation
    protected GLMapBBox getBBoxWithInsets(int l, int t, int r, int b) {
        int w = width(), h = height();
        GLMapBBox bbox = new GLMapBBox();
        bbox.addPoint(toInternal(l, t));
        bbox.addPoint(toInternal(w - r, t));
        bbox.addPoint(toInternal(l, h - b));
        bbox.addPoint(toInternal(w - r, h - b));
        return bbox;
    }

    @Implementation
    protected GLMapBBox getBBox() {
        return getBBoxWithInsets(0, 0, 0, 0);
    }

    @Implementation
    protected double getMapZoom() {
        return state().zoom;
    }

    @Implementation
    protected double getMapScale() {
        return Math.pow(2, state().zoom);
    }

    @Implementation
    protected void setMapZoom(double newZoom) {
        setZoom(state(), newZoom);
        moved();
    }

    @Implementation
    protected void setMapScale(double newScale) {
        setZoom(state(), Math.log(newScale) / Math.log(2));
        moved();
    }

    @Implementation
    protected double getCurrentMapZoom() {
        return state().zoom;
    }

    @Implementation
    protected double getCurrentMapScale() {
        return Math.pow(2, state().zoom);
    }

    @Implementation
    protected void setMapAngle(float angle) {
        state().angle = angle;
        moved();
    }

    @Implementation
    protected float getMapAngle() {
        return state().angle;
    }

    /**
     * Empty, whereas the real renderer schedules a new frame; nothing is ever drawn here.
     */
    @Implementation
    protected void setNeedRedraw() {
    }

    @Implementation
    protected void setStyle(GLMapVectorCascadeStyle newStyle) {
        state().style = newStyle;
    }

    @Implementation
    protected double getMaxScale() {
        return state().maxScale;
    }

    @Implementation
    protected void setMaxScale(double newScale) {
        State s = state();
        s.maxScale = newScale;
        setZoom(s, s.zoom);
    }

    /**
     * Loaded when a downloaded map covers the centre, else no data.
     */
    @Implementation
    protected int getCenterTileState() {
        MapPoint center = state().center;
        for (GLMapInfo map : GLMapManager.MapsAtPoint(center)) {
            if (map.getState(GLMapInfo.DataSet.MAP) == GLMapInfo.State.DOWNLOADED)
                return GLMapViewRenderer.GLMapTileState.Loaded;
        }
        return GLMapViewRenderer.GLMapTileState.NoData;
    }

    /**
     * Throws a Java IllegalStateException, whereas the real call crashes in native code.
     */
    @Implementation
    protected static void crashNDK() {
        throw new IllegalStateException("crashNDK");
    }

    @Implementation
    protected static void crashNDK2() {
        throw new IllegalStateException("crashNDK2");
    }

    /**
     * Empty, since no OpenGL context exists here.
     */
    @Implementation
    protected static void ForceOpenGL2() {
    }

    @Implementation
    protected static void DisableOpenGLBackgroundLoading() {
    }

    @Implementation
    protected void add(GLMapDrawObject object) {
        state().objects.add(object);
        if (object instanceof GLMapMarkerLayer)
            ReflectionHelpers.setField(object, "renderer", real);
    }

    @Implementation
    protected void remove(GLMapDrawObject object) {
        state().objects.remove(object);
    }

    @Implementation
    protected void removeAllObjects() {
        state().objects.clear();
    }

    /**
     * Empty, whereas the real renderer reloads its map tiles; no tiles are loaded here.
     */
    @Implementation
    protected void reloadTiles() {
    }

    @Implementation
    protected MapPoint convertDisplayToInternal(MapPoint point) {
        return point.assign(toInternal(point.x, point.y));
    }

    @Implementation
    protected MapPoint convertInternalToDisplay(MapPoint point) {
        State s = state();
        double dx = point.x - s.center.x, dy = -(point.y - s.center.y);
        // Undo the rotation of convertDisplayDeltaToInternal.
        double a = Math.toRadians(s.angle);
        double x = dx * Math.cos(a) + dy * Math.sin(a);
        double y = -dx * Math.sin(a) + dy * Math.cos(a);
        double pws = unitsPerPixel(s);
        return point.assign(x / pws + s.originX * width(), y / pws + (1 - s.originY) * height());
    }

    @Implementation
    protected void addTextForbiddenArea(int layerId, MapPoint topLeft, int width, int height, int verticalOffset, int horCriticalOffset) {
        state().textForbiddenAreas.put(layerId, new float[]{(float) topLeft.x, (float) topLeft.y, width, height});
    }

    @Implementation
    protected void removeTextForbiddenArea(int layerId) {
        state().textForbiddenAreas.remove(layerId);
    }

    /**
     * Internal units for the given metres at the map centre's latitude.
     */
    @Implementation
    protected double convertMetersToInternal(double meters) {
        return meters * Geo.unitsPerMetre(state().center.y);
    }

    @Implementation
    protected long getDisposeFunction() {
        return Handles.DISPOSE;
    }

    // Helpers

    private void setZoom(State s, double zoom) {
        double max = Math.log(s.maxScale) / Math.log(2);
        s.zoom = Math.max(0, Math.min(max, zoom));
    }

    private double unitsPerPixel(State s) {
        int tileSize = ReflectionHelpers.callInstanceMethod(real, "getTileSize");
        return pixelWorldSizeForZoom(tileSize, Math.pow(2, s.zoom));
    }

    private MapPoint toInternal(double px, double py) {
        State s = state();
        MapPoint delta = new MapPoint(px - s.originX * width(), py - (1 - s.originY) * height());
        real.convertDisplayDeltaToInternal(delta, s.zoom, s.angle);
        return delta.add(s.center);
    }

    private int width() {
        if (real.surfaceWidth > 0)
            return real.surfaceWidth;
        View v = real.attachedView;
        return v != null ? v.getWidth() : 0;
    }

    private int height() {
        if (real.surfaceHeight > 0)
            return real.surfaceHeight;
        View v = real.attachedView;
        return v != null ? v.getHeight() : 0;
    }
}
