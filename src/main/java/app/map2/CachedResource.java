/*
 * Keeps one URL's downloaded bytes in a local SQLite files table and refreshes them on a timer.
 * The constructor reads any cached row under the database lock, passes its blob to the consumer at
 * once, and records the stored timestamp as lastModified. schedule either fetches immediately when
 * nothing is known yet, or posts refreshTask after the interval. fetch starts a network request
 * whose callback, DownloadMotionLayout, stores the new data, hands it to the consumer, updates
 * lastModified and calls schedule again while scheduled is still true.
 */
package app.map2;

import android.os.Handler;

import androidx.activity.DispatchRunnable;

import app.account.FileCacheDatabase;

import kotlin.jvm.functions.Function1;

import globus.glmap.NetworkTask;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.jvm.internal.Intrinsics;

public final class CachedResource {
    public final Function1 consumer;
    public final FileCacheDatabase db;
    public final Handler handler;
    /**
     * Milliseconds. 0 means nothing was read from the cache or fetched yet, and that makes
     * schedule fetch immediately.
     */
    public long lastModified;
    public final double refreshIntervalSeconds;
    public final DispatchRunnable refreshTask;
    /**
     * Set by schedule. The download callback reschedules only while this is true.
     */
    public boolean scheduled;
    public final String url;

    public CachedResource(FileCacheDatabase db, Handler handler, String url, double refreshIntervalSeconds, Function1 consumer) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(handler, "handler");
        this.db = db;
        this.handler = handler;
        this.url = url;
        this.refreshIntervalSeconds = refreshIntervalSeconds;
        this.consumer = consumer;
        this.refreshTask = new DispatchRunnable(9, this);
        // A zero handle means the statement could not be prepared, so the cache lookup is skipped
        // and lastModified stays 0.
        long statement = this.db.prepareCached(0, "SELECT data, timestamp FROM files WHERE url=?");
        if (statement != 0) {
            ReentrantLock lock = this.db.lock;
            lock.lock();
            this.db.bindString(statement, 1, url);
            if (this.db.stepStatement(statement)) {
                ByteBuffer blob = this.db.getBlob(statement, 0);
                if (blob != null) {
                    // The table stores seconds as a double, so for example 12.5 becomes 12500 ms.
                    this.lastModified = (long) (this.db.getDouble(statement, 1) * 1000.0d);
                    consumer.invoke(blob);
                }
            }
            // The statement is reset before the lock is released, so the cached statement can be
            // reused by the next caller.
            this.db.reset(statement);
            lock.unlock();
        }
    }

    public final void schedule() {
        // Any pending refresh is removed before the flag is set again, so at most this one new
        // post remains queued from here.
        this.scheduled = false;
        this.handler.removeCallbacks(this.refreshTask);
        this.scheduled = true;
        long modified = this.lastModified;
        if (modified == 0) {
            fetch();
            return;
        }
        double d = this.refreshIntervalSeconds;
        // An interval of zero or less disables periodic refresh. For example, 300.0 seconds posts
        // refreshTask after 300000 ms.
        if (d > 0.0d) {
            this.handler.postDelayed(this.refreshTask, (long) (d * 1000.0d));
        }
    }

    public final void fetch() {
        NetworkTask networkTask = new NetworkTask(this.url);
        long modified = this.lastModified;
        if (modified > 0) {
            // The stored millisecond timestamp is sent as the entity tag, so an unchanged resource
            // can be answered without a body.
            networkTask.setHeader("If-None-Match", String.valueOf(modified));
        }
        networkTask.start(new DownloadMotionLayout(this));
    }

    /** The scheduled refresh: fetches the URL again. */
    public final void refresh() {
        fetch();
    }
}
