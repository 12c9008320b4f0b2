/*
 * Raster tile source backed by a native object. bitmapForTilePos and urlForTilePos return null,
 * and willAttach and willDetach do nothing, unless a subclass overrides them; the native setters
 * configure tile size, zoom mask, overzoom, refresh and cache.
 */
package globus.glmap;

import android.graphics.Bitmap;

public class GLMapRasterTileSource extends GLNativeObject implements GLMapTileSource {

    public Bitmap bitmapForTilePos(int x, int y, int z) {
        return null;
    }

    public String urlForTilePos(int x, int y, int z) {
        return null;
    }

    @Override
    public void willAttach(GLMapViewRenderer mapViewRenderer) {
    }

    @Override
    public void willDetach(GLMapViewRenderer mapViewRenderer) {
    }

    /**
     * A zero id from create is treated as an allocation failure and reported as OutOfMemoryError.
     * init runs only on a valid handle.
     */
    public GLMapRasterTileSource(String path) {
        super(create(path));
        if (id != 0) {
            init();
        } else {
            throw new OutOfMemoryError();
        }
    }

    private static  native long create(String path);

    private native void init();

    public native int getTileSize();

    public native void setTileSize(int size);

    public native long cacheSize();

    public native void setAttributionText(String text);

    public native void setValidZoomMask(int mask);

    public native void setOverzoom(boolean enable);

    public native void setTileRefreshTimeInterval(long timeInterval);

    public native void dropCache();

    @Override
    public native long getDisposeFunction();

    static {
        GLMapManager.loadLibrary();
    }
}
