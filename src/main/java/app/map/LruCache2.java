/*
 * Holds cache state: a capacity of 1024, an insertion-ordered LinkedHashMap of entries, and a
 * read-write lock; this class defines no methods.
 */
package app.map;

import java.util.LinkedHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class LruCache2 {
    public final int capacity;
    public final LinkedHashMap entries;
    public final ReentrantReadWriteLock lock;

    public LruCache2() {
        this.capacity = 1024;
        this.entries = new LinkedHashMap();
        this.lock = new ReentrantReadWriteLock();
    }
}
