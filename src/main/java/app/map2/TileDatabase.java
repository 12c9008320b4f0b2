package app.map2;

import android.graphics.Bitmap;

import com.garvobex.galileo.database.SQLiteNative;

import java.io.File;
import java.util.function.Supplier;

/**
 * SQLite-backed tile store. Each subclass maps tile x, y and zoom to its own table layout.
 */
public abstract class TileDatabase extends SQLiteNative {
    public abstract TilePos findFirstTile();

    public abstract Bitmap getTileBitmap(int i, int i2, int i3);

    public TileDatabase(File file, boolean z) {
        super(file, z);
    }

    @Override // com.garvobex.galileo.database.SQLiteNative
    public final long prepareCached(int i, String query) {
        // If the file cannot be opened, 0 comes back instead of a statement. Callers treat 0 as
        // "no tile".
        if (ensureOpen()) {
            return super.prepareCached(i, query);
        }
        return 0L;
    }

    /**
     * Runs query on a cached statement under the lock, then resets the statement and unlocks, also
     * when the query throws, so the next caller starts from a clean statement.
     */
    protected final <T> T queryLocked(long statement, Supplier<T> query) {
        lock.lock();
        try {
            return query.get();
        } finally {
            try {
                reset(statement);
            } finally {
                lock.unlock();
            }
        }
    }
}
