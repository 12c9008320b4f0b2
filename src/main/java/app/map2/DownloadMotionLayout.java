/*
 * Network callback for a CachedResource. On success with a non-empty body, it writes the bytes
 * into the files table under the database lock and passes them to the owner's consumer. On error
 * it only logs. In both cases it then records the response timestamp as lastModified and, if the
 * owner is still scheduled, calls schedule so that the next refresh is posted.
 */
package app.map2;

import android.util.Log;

import com.garvobex.galileo.database.SQLiteNative;

import globus.glmap.GLMapError;
import globus.glmap.NetworkTask;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadMotionLayout implements NetworkTask.Callback {
    public final CachedResource owner;

    public DownloadMotionLayout(CachedResource cachedResource) {
        this.owner = cachedResource;
    }

    public final void onFinished(ByteBuffer byteBuffer, long timestamp, GLMapError globusException) {
        CachedResource cachedResource = this.owner;
        Intrinsics.checkNotNullParameter(cachedResource, "this$0");
        String url = cachedResource.url;
        if (globusException != null) {
            String message = globusException.message;
            Log.e("ResourceUpdater", "Error updating " + url + ". Code " + globusException.getErrorCode() + " " + (message == null ? "" : message));
        } else if (byteBuffer != null && byteBuffer.limit() != 0) {
            // The table stores seconds, so for example a timestamp of 2500 ms is written as 2.5.
            double d = (double) timestamp / 1000;
            SQLiteNative database = cachedResource.db;
            database.getClass();
            Intrinsics.checkNotNullParameter(url, "url");
            long statement = database.prepareCached(1, "INSERT OR REPLACE INTO files (url, data, timestamp) VALUES (?, ?, ?)");
            if (statement != 0) {
                ReentrantLock lock = database.lock;
                lock.lock();
                database.bindString(statement, 1, url);
                // The blob length is taken from limit, the same value that was checked to be
                // non-zero above.
                database.bindBlob(statement, 2, byteBuffer, byteBuffer.limit());
                database.bindDouble(statement, 3, d);
                database.stepStatement(statement);
                database.reset(statement);
                lock.unlock();
            }
            cachedResource.consumer.invoke(byteBuffer);
        }
        // A zero timestamp is raised to 1 so that lastModified is non-zero. schedule then waits
        // for the interval instead of fetching again at once, and this also applies after an
        // error.
        if (timestamp == 0) {
            timestamp = 1;
        }
        cachedResource.lastModified = timestamp;
        if (cachedResource.scheduled) {
            cachedResource.schedule();
        }
    }
}
