/*
 * Base for Java objects that own a native handle. The constructor registers a phantom reference,
 * holding the id and the subclass's dispose function, with the shared pool. dispose zeroes id and
 * frees the native data only if the pool still held that reference, so an explicit dispose and the
 * pool's cleanup never both free it.
 */
package globus.glmap;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;

public abstract class GLNativeObject {
    static public final class Reference extends PhantomReference<Object>
    {
        Reference next;
        Reference prev;
        long disposeFunction;
        long id;

        public Reference(Object referent, long _id, long _disposeFunction, ReferenceQueue<Object> q) {
            super(referent, q);
            id = _id;
            disposeFunction = _disposeFunction;
        }
    }

    static public native void disposeNativeData(long disposeFunction, long id);

    public abstract long getDisposeFunction();

    private final Reference reference;
    long id;

    public GLNativeObject(long _id) {
        id = _id;
        reference = GLMapManager.nativeObjectPool.addReference(this, _id, getDisposeFunction());
    }

    public void dispose() {
        long id_ = id;
        id = 0;
        if (GLMapManager.nativeObjectPool.removeReference(reference)) {
            disposeNativeData(reference.disposeFunction, id_);
        }
    }
}
