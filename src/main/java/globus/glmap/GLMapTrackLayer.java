/*
 * Native draw object for tracks. setStyleAndCallback supplies the style and a callback that
 * returns the track data for a given bounding box.
 */
package globus.glmap;

import java.util.List;

public class GLMapTrackLayer extends GLMapDrawObject {

    public interface DataCallback {
        List<GLMapTrackData> getTracks(GLMapBBox bbox);
    }

    private static native long create(int placement);

    public native void setStyleAndCallback(GLMapVectorStyle style, DataCallback callback);

    public GLMapTrackLayer(int styleType) {
        super(create(styleType));
    }

    @Override
    public native long getDisposeFunction();
}
