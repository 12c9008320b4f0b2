// Stand-in for the native map engine (libglmap is not available here): the engine sets GLMapError's
// errno constants to the C library's values; these are Linux's (bionic uses the same numbers).
package standin.engine;

import globus.glmap.GLMapError;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(GLMapError.class)
public class ShadowGLMapError {
    public static final int SYSTEM = 0x0800;
    public static final int HTTP = 0x1000;

    @Implementation
    protected static void initConstants() {
        set("EPERM", 1);
        set("ENOMEM", 12);
        set("EACCES", 13);
        set("EBUSY", 16);
        set("EEXIST", 17);
        set("ENOSPC", 28);
        set("EROFS", 30);
        set("EILSEQ", 84);
        set("ECANCELED", 125);
    }

    private static void set(String name, int value) {
        ReflectionHelpers.setStaticField(GLMapError.class, name, value);
    }

    public static GLMapError system(int errno, String message) {
        return new GLMapError(SYSTEM | errno, message);
    }
}
