/*
 * Keeps a small map from keys to route JSON, guarded by a read-write lock. Entries stay in
 * insertion order. Before each insert, the oldest entries are dropped until fewer than maxEntries
 * remain.
 */
package app.map;

import globus.glroute.GLRoute;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import kotlin.jvm.internal.Intrinsics;

public final class RouteCache {
    public final int maxEntries = 4;
    public final LinkedHashMap<String, String> routes = new LinkedHashMap<>();
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public final void putRoute(String key, GLRoute route) {
        Intrinsics.checkNotNullParameter(route, "route");
        // A null key skips the insert silently. The route is still checked for null before this.
        if (key == null) {
            return;
        }
        ReentrantReadWriteLock lock = this.lock;
        ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
        int relocked = 0;
        // Read locks held by this thread are released before taking the write lock and restored afterwards
        int readHoldCount = lock.getWriteHoldCount() == 0 ? lock.getReadHoldCount() : 0;
        for (int index = 0; index < readHoldCount; index++) {
            readLock.unlock();
        }
        ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
        writeLock.lock();
        LinkedHashMap<String, String> linkedHashMap = this.routes;
        try {
            int size = linkedHashMap.size();
            Iterator iterator = linkedHashMap.entrySet().iterator();
            // With four entries, the first pass removes the eldest entry and leaves three, and the
            // second pass stops. The put then brings the count back to four.
            while (iterator.hasNext()) {
                iterator.next();
                if (size < this.maxEntries) {
                    break;
                }
                iterator.remove();
                size--;
            }
            String json = route.toJSON();
            Intrinsics.checkNotNullExpressionValue(json, "toJSON(...)");
            linkedHashMap.put(key, json);
        } finally {
            // The same number of read holds is reacquired while the write lock is still held. This
            // downgrade is allowed, so the caller returns holding the locks it came in with.
            for (; relocked < readHoldCount; relocked++) {
                readLock.lock();
            }
            writeLock.unlock();
        }
    }
}
