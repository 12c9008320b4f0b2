// Stand-in for the native map engine (libglmap is not available here): the scale ruler keeps its
// placement and text.
package standin.engine;

import globus.glmap.GLMapScaleRuler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(GLMapScaleRuler.class)
public class ShadowGLMapScaleRuler {
    static final class State {
        int placement;
        String bottomText;
        int borderWidth, borderHeight, center;
        double widthOfScreenInPixels;
    }

    @RealObject
    private GLMapScaleRuler real;

    @Implementation
    protected static long create(int placement) {
        State s = new State();
        s.placement = placement;
        return Handles.put(s);
    }

    @Implementation
    protected void setBottomText(String text) {
        Handles.<State>of(real, State::new).bottomText = text;
    }

    /**
     * Values are only stored here and nothing draws a ruler, whereas the map engine renders the
     * ruler on the map from this placement.
     */
    @Implementation
    protected void setPlacement(int borderWidth, int borderHeight, int center, double widthOfScreenInPixels) {
        State s = Handles.of(real, State::new);
        s.borderWidth = borderWidth;
        s.borderHeight = borderHeight;
        s.center = center;
        s.widthOfScreenInPixels = widthOfScreenInPixels;
    }

    @Implementation
    protected long getDisposeFunction() {
        return Handles.DISPOSE;
    }
}
