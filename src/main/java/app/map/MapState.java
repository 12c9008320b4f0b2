/*
 * Plain mutable holder of map-screen state: the app reference, which the constructor requires
 * non-null, plus visibility, items, mode, styles and a night flag that callers assign directly.
 */
package app.map;

import com.garvobex.galileo.GalileoApp;

import globus.glmap.GLMapMarkerStyleCollection;
import globus.glmap.GLMapVectorCascadeStyle;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class MapState {
    public final GalileoApp app;
    public boolean isVisible;
    public List items;
    public int mode;
    public GLMapVectorCascadeStyle vectorStyle;
    public GLMapMarkerStyleCollection markerStyles;
    public boolean isNightStyle;

    public MapState(GalileoApp app) {
        Intrinsics.checkNotNullParameter(app, "app");
        this.app = app;
    }
}
