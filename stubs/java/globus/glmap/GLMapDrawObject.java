// Stand-in for the native map engine (libglmap is not available here): the base of the objects a
// GLMapViewRenderer draws. The engine keeps these on its native side; this stand-in keeps the
// hidden flag in Java.
package globus.glmap;

import java.util.concurrent.atomic.AtomicLong;

public abstract class GLMapDrawObject extends GLNativeObject {
    // Handles of objects made by the stand-in classes themselves; negative, so they never meet
    // the handles that the engine stand-in hands out for the first-commit classes.
    private static final AtomicLong standInHandles = new AtomicLong();

    static long newStandInHandle() {
        return standInHandles.decrementAndGet();
    }

    private volatile boolean hidden;

    public GLMapDrawObject(long id) {
        super(id);
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isHidden() {
        return hidden;
    }
}
