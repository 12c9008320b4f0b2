/*
 * Drives the MBTiles tile readers under Robolectric's native graphics mode, so tiles are real PNG
 * bytes that are encoded and decoded. Each test builds a small SQLite file in a temporary folder
 * with create and fills it with one-colour tiles from png. It then closes the file and reads it
 * back through MbTilesDatabase, alone or wrapped in TileDatabaseSource. The checks look at the
 * colour at pixel (0, 0), or at a null result.
 */
package app.map2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;

import globus.glmap.GLMapManager;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** MBTiles files read as MapSource reads them: TileDatabaseSource over MbTilesDatabase. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MbTilesDatabaseTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void initialize() {
        // Runs before every test, so the map library is set up on the Robolectric application
        // before any tile file is opened.
        GLMapManager.Initialize(RuntimeEnvironment.getApplication(), "", null);
    }

    /**
     * Makes a 4×4 bitmap filled with one colour. Tests read only pixel (0, 0), so the colour alone
     * tells which tile came back; PNG is lossless and ignores the quality value.
     */
    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private SQLiteDatabase create(String name, String... tables) {
        // Runs each given statement on the new file. The caller inserts the rows and must close
        // the handle before the classes under test open the file.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir.getRoot(), name), null);
        for (String table : tables) {
            db.execSQL(table);
        }
        return db;
    }

    /** Rows count from the bottom: at zoom 3, tile y 1 is stored as row 6. */
    @Test
    public void tilesComeFromTheMbtilesFileWithRowsFlipped() {
        SQLiteDatabase db = create("topo.mbtiles",
                "CREATE TABLE tiles (zoom_level integer, tile_column integer, tile_row integer, tile_data blob)");
        db.execSQL("INSERT INTO tiles VALUES (3, 5, 6, ?)", new Object[]{png(Color.RED)});
        db.execSQL("INSERT INTO tiles VALUES (3, 5, 1, ?)", new Object[]{png(Color.BLUE)});
        db.close();

        // Row is 2^z - 1 - y. At zoom 3, y 1 reads row 6 (red), y 6 reads row 1 (blue), and y 2
        // reads row 5, which has no tile, so it gives null.
        TileDatabaseSource source = new TileDatabaseSource(new MbTilesDatabase(new File(dir.getRoot(), "topo.mbtiles"), true));
        assertEquals(Color.RED, source.bitmapForTilePos(5, 1, 3).getPixel(0, 0));
        assertEquals(Color.BLUE, source.bitmapForTilePos(5, 6, 3).getPixel(0, 0));
        assertNull(source.bitmapForTilePos(5, 2, 3));
    }

    /** The deduplicated layout (map + images) is read through the tiles view; the first tile is at the lowest zoom. */
    @Test
    public void deduplicatedMbtilesIsReadThroughTheTilesView() {
        SQLiteDatabase db = create("dedup.mbtiles",
                "CREATE TABLE map (zoom_level integer, tile_column integer, tile_row integer, tile_id text)",
                "CREATE TABLE images (tile_data blob, tile_id text)");
        db.execSQL("INSERT INTO images VALUES (?, 'g')", new Object[]{png(Color.GREEN)});
        db.execSQL("INSERT INTO map VALUES (2, 1, 0, 'g'), (1, 0, 0, 'g')");
        db.close();

        MbTilesDatabase tiles = new MbTilesDatabase(new File(dir.getRoot(), "dedup.mbtiles"), true);
        // At zoom 2, y 3 reads row 4 - 1 - 3 = 0, which is the map row (2, 1, 0); its id 'g' joins
        // to the green image.
        assertEquals(Color.GREEN, tiles.getTileBitmap(1, 3, 2).getPixel(0, 0));
        // Zoom 1 is the lowest of the two map rows. Its row 0 flips to y = 2 - 1 - 0 = 1, which
        // gives x 0, y 1, zoom 1.
        assertEquals(new TilePos(0, 1, 1), tiles.findFirstTile());
    }

    /** A tile file that cannot be opened gives no tile and no first tile. */
    @Test
    public void missingTileFileGivesNoTile() {
        // No file is created at this path. Construction does not throw, and both reads give null.
        MbTilesDatabase tiles = new MbTilesDatabase(new File(dir.getRoot(), "gone.mbtiles"), true);
        assertNull(new TileDatabaseSource(tiles).bitmapForTilePos(0, 0, 0));
        assertNull(tiles.findFirstTile());
    }
}
