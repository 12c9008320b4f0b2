// Stand-in for the native map engine (libglmap is not available here): freeing a native object
// frees its handle.
package standin.engine;

import globus.glmap.GLNativeObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLNativeObject.class)
public class ShadowGLNativeObject {
    @Implementation
    protected static void disposeNativeData(long disposeFunction, long id) {
        if (disposeFunction == Handles.DISPOSE)
            Handles.remove(id);
    }
}
