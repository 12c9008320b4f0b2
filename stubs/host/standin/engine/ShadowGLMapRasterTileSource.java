// Stand-in for the native map engine (libglmap is not available here): a raster tile source keeps
// its settings; its tile cache is the file at the path it was created with.
package standin.engine;

import globus.glmap.GLMapRasterTileSource;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(GLMapRasterTileSource.class)
public class ShadowGLMapRasterTileSource {
    static final class State {
        String path;
        int tileSize = 256;
        String attribution;
        int validZoomMask = -1;
        boolean overzoom;
        long refreshInterval;
    }

    @RealObject
    private GLMapRasterTileSource real;

    private State state() {
        return Handles.of(real, State::new);
    }

    @Implementation
    protected static long create(String path) {
        State s = new State();
        s.path = path;
        return Handles.put(s);
    }

    /**
     * Empty in this stub: no tiles are fetched or drawn, so the settings below are only stored.
     */
    @Implementation
    protected void init() {
    }

    @Implementation
    protected int getTileSize() {
        return state().tileSize;
    }

    @Implementation
    protected void setTileSize(int size) {
        state().tileSize = size;
    }

    @Implementation
    protected long cacheSize() {
        String path = state().path;
        return path == null ? 0 : new File(path).length();
    }

    @Implementation
    protected void setAttributionText(String text) {
        state().attribution = text;
    }

    @Implementation
    protected void setValidZoomMask(int mask) {
        state().validZoomMask = mask;
    }

    @Implementation
    protected void setOverzoom(boolean enable) {
        state().overzoom = enable;
    }

    @Implementation
    protected void setTileRefreshTimeInterval(long timeInterval) {
        state().refreshInterval = timeInterval;
    }

    @Implementation
    protected void dropCache() {
        String path = state().path;
        if (path != null)
            new File(path).delete();
    }

    @Implementation
    protected long getDisposeFunction() {
        return Handles.DISPOSE;
    }
}
