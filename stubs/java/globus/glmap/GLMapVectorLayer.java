// Stand-in for the native map engine (libglmap is not available here): a drawable that shows vector
// objects with a cascade style. The stand-in draws nothing; it keeps the objects and the style and
// reports them set.
package globus.glmap;

import android.os.Handler;
import android.os.Looper;

public class GLMapVectorLayer extends GLMapDrawable {
    private final int drawOrder;
    private Object objects;
    private GLMapVectorCascadeStyle style;

    public GLMapVectorLayer(int drawOrder) {
        super(newStandInHandle());
        this.drawOrder = drawOrder;
    }

    /**
     * completion runs on the main thread once the object is set.
     */
    public void setVectorObject(GLMapVectorObject object, GLMapVectorCascadeStyle style, Runnable completion) {
        this.objects = object;
        this.style = style;
        if (completion != null)
            new Handler(Looper.getMainLooper()).post(completion);
    }

    /**
     * tag names the object set in log messages.
     */
    public void setVectorObjects(GLMapVectorObjectList objects, GLMapVectorCascadeStyle style, String tag) {
        this.objects = objects;
        this.style = style;
    }
}
