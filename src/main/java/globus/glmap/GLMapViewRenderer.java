/*
 * Drives map rendering onto an Android surface. Native code owns the map state and a render
 * thread, while this class caches the settings that thread needs when it is created (tile sources,
 * fps, terrain layers) and feeds it surface lifecycle events from either a SurfaceView holder or a
 * TextureView. The render thread starts on the first surface size report and is after that only
 * resized, paused and resumed. Each setter stores its value and forwards it to native code only
 * once that thread exists. Animation, coordinate conversion and frame capture are thin Java
 * helpers around native calls.
 */
package globus.glmap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressLint("ClickableViewAccessibility")
public class GLMapViewRenderer extends GLNativeObject implements SurfaceHolder.Callback2, TextureView.SurfaceTextureListener {
    static {
        // Runs at class initialisation, before createNative is called in the constructor, so the
        // native methods are bound by then.
        GLMapManager.loadLibrary();
    }

    static private native long createNative();

    private native void initNative(double screenScale);

    private native double pixelWorldSizeForZoom(int tileSize, double mapZoom);

    static private native void SetAutoAnimation(GLMapAnimation animation);

    private native long createRenderThread(Surface surface, int screenWidth, int screenHeight, float screenScale,
                                           float FPS, GLMapTileSource base, GLMapTileSource[] overlays, boolean drawElevationLines, boolean drawHillshades,
                                           boolean drawSlopes);

    private native void destroyRenderThread(long controller);

    private native void resizeSurface(Surface surface, int width, int height, float screenScale);

    private native void pauseRendering(long controller, boolean destroySurface);

    private native void resumeRendering(long controller);

    private native void setRenderThreadFPS(long controller, float FPS);

    private native void captureFrameWhenFinish(ScreenCaptureRawCallback callback);

    public native void setMapDidMoveCallback(Runnable block);

    public native void setCenterTileStateChangedCallback(Runnable block);

    public native void doWhenSurfaceCreated(Runnable runnable);

    public native void setAttributionPosition(@GLMapPlacement int placement);

    public native void setSafeArea(int left, int top, int right, int bottom);

    private native void setDrawElevationLinesNative(boolean draw);

    private native void setDrawSlopesNative(boolean draw);

    private native void setDrawHillshadesNative(boolean draw);

    public native void enableClipping(GLMapBBox bbox, float clippingSafeHEdgePx, float clippingSafeVEdgePx);
    public native void disableClipping();
    public native boolean isClippingEnabled();

    public native void setFontScale(float scale);
    public native float getFontScale();
    private native void _setLocaleSettings(GLMapLocaleSettings localeSettings);

    private GLMapTileSource base;
    private GLMapTileSource[] overlays;
    private GLMapLocaleSettings localeSettings;

    /**
     * Native render-thread handle; 0 means not created yet or already disposed, and the setters
     * check it before forwarding.
     */
    private long renderThread = 0;
    /**
     * These cached values are what createRenderThread receives when the first surface arrives.
     */
    private boolean drawSlopes = false;
    private boolean drawHillshades = false;
    private boolean drawElevationLines = false;
    private float fps = 60;

    public View attachedView;
    public float screenScale;
    /**
     * Last known surface size; surfaceCreated reuses it, so it stays 0 x 0 until a size is
     * reported or read from an existing surface frame.
     */
    public int surfaceWidth = 0;
    public int surfaceHeight = 0;

    /**
     * Texture kept after its view reported destruction so a later attachToTextureView can reuse
     * it; dispose releases it if it is still held.
     */
    private SurfaceTexture savedSurfaceTexture;

    public void attachToSurfaceView(SurfaceView v) {
        // Stop the previous view's surface events from reaching this renderer before
        // switching views.
        if (attachedView instanceof SurfaceView) {
            ((SurfaceView)attachedView).getHolder().removeCallback(this);
        }
        attachedView = v;

        SurfaceHolder holder = v.getHolder();
        holder.addCallback(this);
        holder.setFormat(4);

        // An already valid surface is handled at once: its frame size is stored and surfaceCreated
        // runs directly, which starts the render thread.
        if (holder.getSurface().isValid()) {
            Rect frame = holder.getSurfaceFrame();
            surfaceWidth = frame.width();
            surfaceHeight = frame.height();
            surfaceCreated(holder);
        } else {
            v.setBackgroundColor(Color.argb(255, 255, 255, 255));
            // Clear the placeholder background on the main thread once the surface exists
            doWhenSurfaceCreated(() -> GLMapManager.postOnMain(() -> v.setBackgroundColor(0)));
        }
    }
    /**
     * Returns true when a texture saved from an earlier destroy is handed to the new view, telling
     * the caller that the surface already exists.
     */
    public boolean attachToTextureView(TextureView v) {
        v.setSurfaceTextureListener(this);
        if (attachedView instanceof TextureView) {
            ((TextureView)attachedView).setSurfaceTextureListener(null);
        }
        attachedView = v;
        boolean skipSurfaceCreated = savedSurfaceTexture != null;
        // The listener is set again because clearing the previous view's listener would have
        // removed it when the same view is attached twice.
        v.setSurfaceTextureListener(this);
        if (skipSurfaceCreated) {
            v.setSurfaceTexture(savedSurfaceTexture);
            savedSurfaceTexture = null;
        }
        return skipSurfaceCreated;
    }

    public GLMapViewRenderer(Activity context) {
        super(createNative());
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = context.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        // Example: scaledDensity 2.625 doubles to 5.25, rounds to 5 and halves to 2.5.
        screenScale = Math.round(2 * metrics.scaledDensity) / 2f; // Round to the nearest half
        initNative(screenScale);

        // These defaults go through native setters after initNative has received the screen scale.
        setLocaleSettings(new GLMapLocaleSettings());
        setMapGeoCenter(new MapGeoPoint(50, 0.0));
        setMapZoom(4);
    }
    /**
     * Stops the render thread and zeroes its handle so later setters stop forwarding, then
     * detaches drawn objects and native callbacks, releases any saved texture, and finally lets
     * the superclass free the native map data.
     */
    @Override
    public void dispose() {
        destroyRenderThread(renderThread);
        renderThread = 0;

        removeAllObjects();

        setCenterTileStateChangedCallback(null);
        setMapDidMoveCallback(null);

        if (savedSurfaceTexture != null) {
            savedSurfaceTexture.release();
        }

        super.dispose();
    }

    /**
     * The first call creates the render thread with the cached settings; later calls only resize.
     * The size is stored so surfaceCreated can reuse it.
     */
    public void resizeSurface(Surface surface, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        if (renderThread == 0) {
            renderThread = createRenderThread(surface, width, height, screenScale, fps, base, overlays,
                                                drawElevationLines, drawHillshades, drawSlopes);
        } else {
            resizeSurface(surface, width, height, screenScale);
        }
    }

    // SurfaceHolder.Callback2
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Uses the stored size, since the holder reports none here, then resumes to match the
        // pause in surfaceDestroyed.
        resizeSurface(holder.getSurface(), surfaceWidth, surfaceHeight);
        resumeRendering(renderThread);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        resizeSurface(holder.getSurface(), width, height);
    }

    @Override
    public void surfaceRedrawNeeded(SurfaceHolder holder) {
        setNeedRedraw();
    }

    @Override
    public void surfaceRedrawNeededAsync(SurfaceHolder holder, final Runnable drawingFinished) {
        setNeedRedraw();
        // drawingFinished runs right away, without waiting for the requested frame to be drawn.
        drawingFinished.run();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Passes true to drop the surface, whereas the texture path passes false and keeps its
        // texture for reuse.
        pauseRendering(renderThread, true);
    }

    // SurfaceTextureListener

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        resizeSurface(new Surface(surfaceTexture), width, height);
        // Pairs with the pauseRendering in onSurfaceTextureDestroyed.
        resumeRendering(renderThread);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        resizeSurface(new Surface(surfaceTexture), width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Keeping the texture and returning false leaves it alive for attachToTextureView to hand
        // to the next view.
        savedSurfaceTexture = surfaceTexture;
        pauseRendering(renderThread, false);
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    // Setters

    public void setFps(float fps) {
        // An equal value is ignored; a new one reaches the thread only if it exists, and otherwise
        // createRenderThread picks it up.
        if (this.fps != fps) {
            this.fps = fps;
            if (renderThread != 0) {
                setRenderThreadFPS(renderThread, fps);
            }
        }
    }

    public float getFps() {
        return fps;
    }

    public void setBase(GLMapTileSource base) {
        // The old source is notified before the new one; base must be non-null because willAttach
        // is called on it.
        GLMapTileSource oldBase = this.base;
        if (oldBase != null) {
            oldBase.willDetach(this);
        }
        base.willAttach(this);

        this.base = base;
        if (renderThread != 0) {
            this.setBaseNative(base);
        }
    }

    public GLMapTileSource getBase() {
        return base;
    }

    private native void setBaseNative(GLMapTileSource base);

    /**
     * null is accepted and clears the overlays; every old overlay is notified before the array is
     * replaced.
     */
    public void setOverlays(GLMapTileSource[] overlays) {
        GLMapTileSource[] old = this.overlays;
        if (old != null) {
            for (GLMapTileSource overlay : old) {
                overlay.willDetach(this);
            }
        }

        this.overlays = overlays;

        if (overlays != null) {
            for (GLMapTileSource overlay : overlays) {
                overlay.willAttach(this);
            }
        }

        if (renderThread != 0) {
            setOverlaysNative(overlays);
        }
    }

    public GLMapTileSource[] getOverlays() {
        return overlays;
    }

    private native void setOverlaysNative(GLMapTileSource[] overlays);

    public void setLocaleSettings(GLMapLocaleSettings localeSettings) {
        this.localeSettings = localeSettings;
        // Forwarded at once with no render-thread check.
        _setLocaleSettings(localeSettings);
    }

    public GLMapLocaleSettings getLocaleSettings() {
        return localeSettings;
    }

    // Animation

    public GLMapAnimation animate(AnimateCallback callback) {
        return this.animate(callback, null);
    }

    /**
     * The animation is installed through the static SetAutoAnimation only while callback runs,
     * then cleared before it is started. onFinish is attached before callback so it is in place
     * ahead of the start.
     */
    public GLMapAnimation animate(AnimateCallback callback, Runnable onFinish) {
        GLMapAnimation animation = new GLMapAnimation();
        SetAutoAnimation(animation);
        if (onFinish != null) {
            animation.setOnFinish(onFinish);
        }
        callback.run(animation);
        SetAutoAnimation(null);
        startAnimation(animation);
        return animation;
    }

    /**
     * Source-only int constants for attribution placement, as taken by setAttributionPosition.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GLMapPlacement {
        int TopLeft = 0;
        int TopCenter = 1;
        int TopRight = 2;
        int BottomLeft = 3;
        int BottomCenter = 4;
        int BottomRight = 5;
        int Hidden = 6;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface GLMapTileState {
        int NoData = 0;
        int Unknown = 1;
        int Loaded = 2;
    }

    public native void startAnimation(GLMapAnimation animation);

    public interface AnimateCallback {
        void run(GLMapAnimation mapAnimation);
    }

    public MapPoint getMapCenter() {
        // Supplies a fresh destination for the native getter.
        return getMapCenter(new MapPoint());
    }

    public native MapPoint getMapCenter(MapPoint dst);
    public native MapPoint getCurrentMapCenter(MapPoint dst);

    public native void setMapCenter(MapPoint mapPoint);

    public MapGeoPoint getMapGeoCenter() {
        // Converts the internal map center to geographic coordinates through the native
        // MapGeoPoint.set.
        return new MapGeoPoint(getMapCenter());
    }

    public void setMapGeoCenter(MapGeoPoint mapGeoPoint) {
        setMapCenter(new MapPoint(mapGeoPoint));
    }

    public MapPoint getMapOrigin() {
        return getMapOrigin(new MapPoint());
    }

    public native MapPoint getMapOrigin(MapPoint dst);

    public native GLMapBBox getBBoxWithInsets(int l, int t, int r, int b);
    public native GLMapBBox getBBox();

    public native void setMapOrigin(float xp, float yp);

    public native double getMapZoom();
    public native double getMapScale();
    public native void setMapZoom(double newZoom);
    public native void setMapScale(double newScale);

    public native double getCurrentMapZoom();
    public native double getCurrentMapScale();

    /**
     * Finds the zoom at which bbox fits in width x height pixels. For each axis, the pixel world
     * size at scale 1 times the pixel count divided by the bbox extent gives the needed scale; the
     * smaller axis wins, and log2 turns that scale into a zoom, so a factor of 8 gives zoom 3. A
     * zero extent makes that axis infinite, which leaves the other axis to decide.
     */
    public double mapZoomForBBox(GLMapBBox bbox, int width, int height) {
        int tileSize = getTileSize();
        double pixelWS1 = pixelWorldSizeForZoom(tileSize, 1.0);
        double factor = Math.min((pixelWS1 * (double) width) / bbox.size_x,
                                    (pixelWS1 * (double) height) / bbox.size_y);
        return Math.log(factor) / Math.log(2.0);
    }

    /**
     * Raster bases report their own tile size; any other base, or none, uses 256.
     */
    private int getTileSize() {
        if (base instanceof GLMapRasterTileSource) {
            return ((GLMapRasterTileSource)base).getTileSize();
        } else {
            return 256;
        }
    }

    public native void setMapAngle(float angle);
    public native float getMapAngle();

    public native void setNeedRedraw();

    public native void setStyle(GLMapVectorCascadeStyle newStyle);

    public native double getMaxScale();
    public native void setMaxScale(double newScale);

    public native int getCenterTileState();


    public static native void crashNDK();
    public static native void crashNDK2();

    public static native void ForceOpenGL2();
    public static native void DisableOpenGLBackgroundLoading();

    public native void add(GLMapDrawObject object);
    public native void remove(GLMapDrawObject object);
    public native void removeAllObjects();

    public native void reloadTiles();

    public native MapPoint convertDisplayToInternal(MapPoint point);
    public native MapPoint convertInternalToDisplay(MapPoint point);

    // Converts the given point in place and returns it
    public MapPoint convertDisplayDeltaToInternal(MapPoint point) {
        return convertDisplayDeltaToInternal(point, getMapZoom(), getMapAngle());
    }

    /**
     * Scales a screen-pixel delta by the pixel world size at scale 2^zoom, rotates it by angle
     * degrees and negates y. Example: at angle 90, (1, 0) scales to (pws, 0), rotates to about (0,
     * pws) and ends as (0, -pws).
     */
    public MapPoint convertDisplayDeltaToInternal(MapPoint point, double zoom, double angle) {
        int tileSize = getTileSize();
        double pws = pixelWorldSizeForZoom(tileSize, Math.pow(2, zoom));

        point.x *= pws;
        point.y *= pws;
        if (angle != 0.0f) {
            double sina = Math.sin(Math.toRadians(angle));
            double cosa = Math.cos(Math.toRadians(angle));
            double x = point.x;
            double y = point.y;
            point.x = x * cosa - y * sina;
            point.y = x * sina + y * cosa;
        }

        point.y = -point.y;
        return point;
    }

    public native void addTextForbiddenArea(int layerId, MapPoint topLeft, int width, int height, int verticalOffset, int horCriticalOffset);
    public native void removeTextForbiddenArea(int layerId);

    public interface ScreenCaptureCallback {
        void screenCaptured(Bitmap frame);
    }


    /**
     * Adapts the native int-pixel callback: the pixels become an ARGB_8888 bitmap of the reported
     * width and height, so data must hold at least width × height values.
     */
    public void captureFrameWhenFinish(final ScreenCaptureCallback callback) {
        class Callback implements  ScreenCaptureRawCallback {
            @Override
            public void screenCaptured(int[] data, int width, int height) {
                Bitmap bitmap = Bitmap.createBitmap(data, width,height, Bitmap.Config.ARGB_8888);
                callback.screenCaptured(bitmap);
            }
        }
        captureFrameWhenFinish(new Callback());
    }

    public interface ScreenCaptureRawCallback {
        void screenCaptured(int[] data, int width, int height);
    }

    public native double convertMetersToInternal(double meters);

    @Override
    public native long getDisposeFunction();

    public boolean getDrawSlopes() {
        return drawSlopes;
    }

    /**
     * The flag is cached for createRenderThread and forwarded only to a running thread; unlike
     * setFps, equal values are still forwarded.
     */
    public void setDrawSlopes(boolean draw) {
        drawSlopes = draw;
        if (renderThread != 0) {
            setDrawSlopesNative(draw);
        }
    }

    public boolean getDrawHillshades() {
        return drawHillshades;
    }

    /**
     * Same caching rule as setDrawSlopes.
     */
    public void setDrawHillshades(boolean draw) {
        drawHillshades = draw;
        if (renderThread != 0) {
            setDrawHillshadesNative(draw);
        }
    }

    public boolean getDrawElevationLines() {
        return drawElevationLines;
    }

    /**
     * Same caching rule as setDrawSlopes.
     */
    public void setDrawElevationLines(boolean draw) {
        drawElevationLines = draw;
        if (renderThread != 0) {
            setDrawElevationLinesNative(draw);
        }
    }


}
