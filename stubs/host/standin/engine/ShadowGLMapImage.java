// Stand-in for the native map engine (libglmap is not available here): an image drawable takes the
// size of its bitmap.
package standin.engine;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import globus.glmap.GLMapImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * A null bitmap gives a size of 0 by 0, and loadFinished is posted to the main looper rather than
 * run inside setBitmap.
 */
@Implements(GLMapImage.class)
public class ShadowGLMapImage extends ShadowGLMapDrawable {
    @RealObject
    private GLMapImage image;

    @Implementation
    protected static long create(int drawOrder, boolean strong) {
        State s = new State();
        s.drawOrder = drawOrder;
        return Handles.put(s);
    }

    @Implementation
    protected void setBitmap(Bitmap bitmap, Runnable loadFinished) {
        State s = Handles.of(image, State::new);
        s.bitmap = bitmap;
        s.width = bitmap != null ? bitmap.getWidth() : 0;
        s.height = bitmap != null ? bitmap.getHeight() : 0;
        if (loadFinished != null)
            new Handler(Looper.getMainLooper()).post(loadFinished);
    }
}
