/*
 * Wraps a native text label drawable: a static native factory builds the handle handed to
 * GLMapDrawable, and text with a vector style is set natively.
 */
package globus.glmap;

public class GLMapLabel extends GLMapDrawable {
    private native static long create(int uid, boolean strong);
    public native void setText(String text, GLMapVectorStyle style, Runnable loadFinished);

    public void setText(String text, GLMapVectorStyle style) {
        setText(text, style, null);
    }

    public GLMapLabel(int uid) {
        super(create(uid, false));
    }

    public GLMapLabel() {
        super(create(0x80000000, true));
    }
}
