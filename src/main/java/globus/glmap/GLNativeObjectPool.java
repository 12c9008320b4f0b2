/*
 * Keeps a doubly linked list of every registered native-object reference, guarded by the instance
 * lock. As a thread it blocks on the reference queue, and for each reference the collector
 * enqueues it unlinks the entry and disposes the native data.
 */
package globus.glmap;

import java.lang.ref.ReferenceQueue;

class GLNativeObjectPool extends Thread
{
    private GLNativeObject.Reference first;
    private final ReferenceQueue<Object> referenceQueue = new ReferenceQueue<Object>();

    public GLNativeObjectPool() {
    }

    synchronized public GLNativeObject.Reference addReference(Object referent, long _id, long _disposeFunction) {
        GLNativeObject.Reference o = new GLNativeObject.Reference(referent, _id, _disposeFunction, referenceQueue);
        if (first != null) {
            o.next = first;
            first.prev = o;
        }
        first = o;
        return o;
    }

    // A removed reference points to itself, so it is released only once
    synchronized public boolean removeReference(GLNativeObject.Reference o) {
        GLNativeObject.Reference next = o.next;
        if (next == o) {
            return false;
        }
        if (first == o) {
            // New references go in at the head, so the head's prev is null; removing the only
            // element leaves the list empty.
            first = next != null ? next : o.prev;
        }
        if (next != null) {
            next.prev = o.prev;
        }
        if (o.prev != null) {
            o.prev.next = next;
        }
        o.next = o;
        o.prev = o;
        return true;
    }

    @Override
    public void run() {
        while (true) {
            GLNativeObject.Reference o;
            try {
                o = (GLNativeObject.Reference)referenceQueue.remove();
            } catch (InterruptedException e) {
                // Interruption is the only way this loop ends.
                return;
            }
            // After one blocking remove, poll drains whatever else is already queued without
            // blocking.
            do {
                if (removeReference(o)) {
                    GLNativeObject.disposeNativeData(o.disposeFunction, o.id);
                }
            } while ((o = (GLNativeObject.Reference)referenceQueue.poll()) != null);
        }
    }
}
