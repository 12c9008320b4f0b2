/*
 * Adapts a TileDatabase to the map library's raster tile source. Tile requests go straight to the
 * database, cacheSize reports the length of its file, and dropCache deletes that file.
 */
package app.map2;

import android.graphics.Bitmap;

import com.garvobex.galileo.database.SQLiteNative;

import globus.glmap.GLMapRasterTileSource;

import java.util.concurrent.locks.ReentrantLock;

public final class TileDatabaseSource extends GLMapRasterTileSource {
    public final TileDatabase database;

    public TileDatabaseSource(TileDatabase tileDatabase) {
        super((String) null);
        this.database = tileDatabase;
    }

    @Override // globus.glmap.GLMapRasterTileSource
    public final Bitmap bitmapForTilePos(int x, int y, int z) {
        return this.database.getTileBitmap(x, y, z);
    }

    @Override // globus.glmap.GLMapRasterTileSource
    public final long cacheSize() {
        // A read-only database is closed before its size is read, while a writable one stays open.
        if (!this.database.writable) {
            this.database.close();
        }
        return this.database.file.length();
    }

    @Override // globus.glmap.GLMapRasterTileSource
    public final void dropCache() {
        SQLiteNative database = this.database;
        ReentrantLock reentrantLock = database.lock;
        // Closing and deleting under the same lock that queryLocked takes keeps a tile query from
        // running during the removal.
        reentrantLock.lock();
        database.close();
        database.file.delete();
        reentrantLock.unlock();
    }
}
