// Stand-in for the native map engine (libglmap, libglroute, libglsearch are not available here):
// the engine's native handles. Each handle the stand-in hands out maps to a Java object holding
// that native object's state.
package standin.engine;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

import org.robolectric.util.ReflectionHelpers;

public final class Handles {
    // The dispose function the stand-in reports for its objects; disposeNativeData with it frees
    // the handle.
    public static final long DISPOSE = 1;

    private static final AtomicLong next = new AtomicLong();
    private static final ConcurrentHashMap<Long, Object> states = new ConcurrentHashMap<>();

    private Handles() {
    }

    public static long put(Object state) {
        long handle = next.incrementAndGet();
        states.put(handle, state);
        return handle;
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(long handle) {
        return (T) states.get(handle);
    }

    /**
     * The state of the handle, made on first use for handles the stand-in did not hand out
     * (objects of the engine's Java classes that have no native constructor).
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(long handle, Supplier<T> create) {
        if (handle == 0)
            return create.get();
        return (T) states.computeIfAbsent(handle, h -> create.get());
    }

    public static void remove(long handle) {
        states.remove(handle);
    }

    /**
     * The native handle of an engine object (GLNativeObject.id).
     */
    public static long id(Object nativeObject) {
        Long id = ReflectionHelpers.getField(nativeObject, "id");
        return id == null ? 0 : id;
    }

    public static <T> T of(Object nativeObject) {
        return get(id(nativeObject));
    }

    public static <T> T of(Object nativeObject, Supplier<T> create) {
        return get(id(nativeObject), create);
    }
}
