// Stand-in for the native map engine (libglmap is not available here): a layer of tracks keeps its
// style and the callback it would ask for the tracks in view.
package standin.engine;

import globus.glmap.GLMapTrackLayer;
import globus.glmap.GLMapVectorStyle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(GLMapTrackLayer.class)
public class ShadowGLMapTrackLayer {
    static final class State {
        int drawOrder;
        GLMapVectorStyle style;
        GLMapTrackLayer.DataCallback callback;
    }

    @RealObject
    private GLMapTrackLayer real;

    @Implementation
    protected static long create(int drawOrder) {
        State s = new State();
        s.drawOrder = drawOrder;
        return Handles.put(s);
    }

    @Implementation
    protected void setStyleAndCallback(GLMapVectorStyle style, GLMapTrackLayer.DataCallback callback) {
        State s = Handles.of(real, State::new);
        s.style = style;
        s.callback = callback;
    }

    @Implementation
    protected long getDisposeFunction() {
        return Handles.DISPOSE;
    }
}
