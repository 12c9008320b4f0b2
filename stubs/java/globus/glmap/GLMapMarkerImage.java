// Stand-in for the native map engine (libglmap is not available here): a named image used in a
// marker style.
package globus.glmap;

import android.graphics.Bitmap;

public class GLMapMarkerImage {
    public final String name;
    public final Bitmap bitmap;

    public GLMapMarkerImage(String name, Bitmap bitmap) {
        this.name = name;
        this.bitmap = bitmap;
    }
}
