/*
 * Interface through which callers obtain a GLMapViewRenderer from an implementing object.
 */
package app.map;

import globus.glmap.GLMapViewRenderer;

public interface MapViewProvider {
    GLMapViewRenderer getRenderer();
}
