// Stand-in for the native map engine (libglmap is not available here): the engine's own offline
// vector maps as a tile source. It draws from the data sets GLMapManager has on disk; the
// stand-in renderer draws nothing, so attaching only records the renderers it serves.
package globus.glmap;

import java.util.ArrayList;
import java.util.List;

public class GLMapVectorTileSource implements GLMapTileSource {
    private final List<GLMapViewRenderer> renderers = new ArrayList<>();

    public GLMapVectorTileSource() {
    }

    @Override
    public void willAttach(GLMapViewRenderer mapViewRenderer) {
        if (!renderers.contains(mapViewRenderer))
            renderers.add(mapViewRenderer);
    }

    @Override
    public void willDetach(GLMapViewRenderer mapViewRenderer) {
        renderers.remove(mapViewRenderer);
    }
}
