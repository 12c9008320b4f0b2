/*
 * Reads raster tiles from a SQLite file whose tile_row counts from the bottom, converting to and
 * from the top-origin y that callers pass. Both queries use TileDatabase's cached statements
 * through queryLocked, so statement use is serialized and each statement is reset afterward.
 */
package app.map2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.map.BufferInputStream;

import java.io.File;
import java.nio.ByteBuffer;

public final class MbTilesDatabase extends TileDatabase {
    public MbTilesDatabase(File file, boolean z) {
        super(file, z);
    }

    @Override // app.map2.TileDatabase
    public Bitmap getTileBitmap(int x, int y, int z) {
        long statementCached = prepareCached(0, "SELECT tile_data FROM tiles WHERE tile_column=? and tile_row=? and zoom_level=?");
        if (statementCached == 0) {
            return null;
        }
        return queryLocked(statementCached, () -> {
            bindLong(statementCached, 1, (long) x);
            // rows are counted from the bottom, so flip y
            bindLong(statementCached, 2, ((1 << z) - 1) - y);
            bindLong(statementCached, 3, z);
            Bitmap bitmap = null;
            // No matching row or a null blob yields null, and decoding can also give null if the
            // blob is not an image.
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
        // Samples at most 1000 rows and returns the lowest zoom among them, which need not be the
        // lowest zoom in the file.
        long statementCached = prepareCached(2, "select * from (select tile_column, tile_row, zoom_level from tiles limit 1000) order by zoom_level; ");
        if (statementCached == 0) {
            return null;
        }
        return queryLocked(statementCached, () -> {
            if (stepStatement(statementCached)) {
                // tile_row is flipped back with the same formula, using that row's own zoom from
                // column 2.
                return new TilePos(getInt(statementCached, 0), ((1 << getInt(statementCached, 2)) - 1) - getInt(statementCached, 1), getInt(statementCached, 2));
            }
            return null;
        });
    }

    @Override // com.garvobex.galileo.database.SQLiteNative
    public final String getOpenOptions() {
        // Defines a tiles view that joins map and images on tile_id, exposing the column names the
        // two queries above read.
        return "\n                CREATE VIEW IF NOT EXISTS tiles AS SELECT\n                map.zoom_level AS zoom_level,\n                map.tile_column AS tile_column,\n                map.tile_row AS tile_row,\n                images.tile_data AS tile_data\n                FROM map JOIN images ON images.tile_id = map.tile_id;\n            ";
    }
}
