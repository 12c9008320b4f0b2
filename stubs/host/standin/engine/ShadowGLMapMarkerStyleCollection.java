// Stand-in for the native map engine (libglmap is not available here): a marker style collection
// keeps its styles (images, text style, anchor) and names.
package standin.engine;

import android.graphics.Point;

import globus.glmap.GLMapMarkerImage;
import globus.glmap.GLMapMarkerStyleCollection;
import globus.glmap.GLMapMarkerStyleCollectionDataCallback;
import globus.glmap.GLMapVectorStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(GLMapMarkerStyleCollection.class)
public class ShadowGLMapMarkerStyleCollection {
    static final class Style {
        GLMapMarkerImage[] images;
        GLMapVectorStyle textStyle;
        Point attachment;
        String name;
    }

    static final class State {
        final List<Style> styles = new ArrayList<>();
        GLMapMarkerStyleCollectionDataCallback callback;
    }

    static final class Marker {
        int styleIndex = -1;
        String text;
        int maxLength;
        Point anchor;
        GLMapVectorStyle textStyle;
    }

    // Markers by the id the data callback is given.
    private static final Map<Long, Marker> markers = new HashMap<>();

    @RealObject
    private GLMapMarkerStyleCollection real;

    private State state() {
        return Handles.of(real, State::new);
    }

    @Implementation
    protected static long create() {
        return Handles.put(new State());
    }

    /**
     * Styles are only recorded here and no marker image is drawn. The returned index is the
     * style's position in this list.
     */
    @Implementation
    protected int addStyle(GLMapMarkerImage[] markerImage, GLMapVectorStyle textStyle, Point attachment) {
        Style style = new Style();
        style.images = markerImage;
        style.textStyle = textStyle;
        style.attachment = attachment;
        List<Style> styles = state().styles;
        synchronized (styles) {
            styles.add(style);
            return styles.size() - 1;
        }
    }

    @Implementation
    protected void setDataCallback(GLMapMarkerStyleCollectionDataCallback callback) {
        state().callback = callback;
    }

    @Implementation
    protected void setStyleName(int styleIndex, String name) {
        List<Style> styles = state().styles;
        if (styleIndex >= 0 && styleIndex < styles.size())
            styles.get(styleIndex).name = name;
    }

    @Implementation
    protected static synchronized void setMarkerStyle(long markerID, int styleIndex) {
        markers.computeIfAbsent(markerID, id -> new Marker()).styleIndex = styleIndex;
    }

    @Implementation
    protected static synchronized void setMarkerText(long markerId, String text, int maxLength, Point anchor, GLMapVectorStyle textStyle) {
        Marker m = markers.computeIfAbsent(markerId, id -> new Marker());
        m.text = text;
        m.maxLength = maxLength;
        m.anchor = anchor;
        m.textStyle = textStyle;
    }

    @Implementation
    protected long getDisposeFunction() {
        return Handles.DISPOSE;
    }
}
