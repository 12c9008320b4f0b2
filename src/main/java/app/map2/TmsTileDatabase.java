/*
 * Reads raster tiles from a SQLite file with x, y and z columns, where y is used as given and zoom
 * is stored as 17 minus z. Queries run on TileDatabase's cached statements under queryLocked.
 */
package app.map2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.map.BufferInputStream;

import java.io.File;
import java.nio.ByteBuffer;

public final class TmsTileDatabase extends TileDatabase {
    public TmsTileDatabase(File file, boolean z) {
        super(file, z);
    }

    @Override // app.map2.TileDatabase
    public Bitmap getTileBitmap(int x, int y, int z) {
        long statementCached = prepareCached(0, "SELECT image FROM tiles WHERE x=? and y=? and z=?");
        // A zero handle from prepareCached means the database is not open, so no tile is returned.
        if (statementCached == 0) {
            return null;
        }
        return queryLocked(statementCached, () -> {
            bindLong(statementCached, 1, (long) x);
            bindLong(statementCached, 2, (long) y);
            // zoom levels are stored inverted (17 - z)
            bindLong(statementCached, 3, 17 - z);
            Bitmap bitmap = null;
            if (stepStatement(statementCached)) {
                ByteBuffer blob = getBlob(statementCached, 0);
                if (blob != null) {
                    bitmap = BitmapFactory.decodeStream(new BufferInputStream(blob));
                }
            }
            return bitmap;
        });
    }

    @Override // app.map2.TileDatabase
    public TilePos findFirstTile() {
        // The same 17-z conversion happens in SQL, so rows sort by real zoom. Only the first 1000
        // rows are sampled, so the result is the lowest zoom among those.
        long statementCached = prepareCached(1, "\n                select * from (select x, y, (17-z) as z from tiles limit 1000) order by z;\n            ");
        if (statementCached == 0) {
            return null;
        }
        return queryLocked(statementCached, () -> stepStatement(statementCached)
                ? new TilePos(getInt(statementCached, 0), getInt(statementCached, 1), getInt(statementCached, 2))
                : null);
    }
}
