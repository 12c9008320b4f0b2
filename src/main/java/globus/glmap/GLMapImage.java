/*
 * Wraps a native image drawable: a static native factory builds the handle handed to
 * GLMapDrawable, and bitmaps are set natively with an optional completion callback.
 */
package globus.glmap;

import android.graphics.Bitmap;

public class GLMapImage extends GLMapDrawable {
    private native static long create(int uid, boolean strong);
    public native void setBitmap(Bitmap bitmap, Runnable loadFinished);

    public GLMapImage(int uid) {
        super(create(uid, false));
    }

    public void setBitmap(Bitmap bitmap) {
        setBitmap(bitmap, null);
    }

    public GLMapImage() {
        super(create(0x80000000, true));
    }
}
