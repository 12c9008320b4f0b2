// Stand-in for the native map engine (libglmap is not available here): a source of map tiles
// that a GLMapViewRenderer shows as its base or as an overlay.
package globus.glmap;

public interface GLMapTileSource {
    void willAttach(GLMapViewRenderer mapViewRenderer);

    void willDetach(GLMapViewRenderer mapViewRenderer);
}
