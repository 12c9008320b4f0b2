package helpers;

import globus.glmap.GLMapViewRenderer;

/**
 * Implemented by a screen helper that draws on a map renderer and hands it out; a
 * {@link MapObjectDelegate} owned by it adds and removes its objects there.
 */
public interface RendererProvider {
    GLMapViewRenderer getRenderer();
}
