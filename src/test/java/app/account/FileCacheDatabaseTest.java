/*
 * Tests the URL file cache through the same prepared statements its callers run: store binds a
 * url, a body blob and a timestamp, then steps and resets, and find steps once and decodes the
 * blob if a row comes back. The tests cover reopening the file, replacing a stored url, a missing
 * url, and a cache whose file cannot be opened.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The URL file cache, with the statements CachedResource and its download callback run on it. */
@RunWith(RobolectricTestRunner.class)
public class FileCacheDatabaseTest {
    /**
     * The replace test relies on a second store of the same url overwriting its row rather than
     * adding one.
     */
    private static final String STORE = "INSERT OR REPLACE INTO files (url, data, timestamp) VALUES (?, ?, ?)";
    private static final String FIND = "SELECT data, timestamp FROM files WHERE url=?";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private static void store(FileCacheDatabase db, String url, String body, double seconds) {
        long statement = db.prepareCached(1, STORE);
        ByteBuffer data = ByteBuffer.wrap(body.getBytes(StandardCharsets.UTF_8));
        db.bindString(statement, 1, url);
        // The blob length comes from the buffer's limit, so "node{}" is bound as its 6 UTF-8
        // bytes.
        db.bindBlob(statement, 2, data, data.limit());
        db.bindDouble(statement, 3, seconds);
        db.stepStatement(statement);
        // Resetting after the step lets the next call bind and run the same cached statement
        // again.
        db.reset(statement);
    }

    /** The body found for the url, or null. */
    private static String find(FileCacheDatabase db, String url) {
        long statement = db.prepareCached(0, FIND);
        db.bindString(statement, 1, url);
        String body = null;
        if (db.stepStatement(statement)) {
            body = StandardCharsets.UTF_8.decode(db.getBlob(statement, 0)).toString();
            // Every entry these tests store has timestamp 1.5, so this check holds for any row
            // found.
            assertEquals(1.5, db.getDouble(statement, 1), 0);
        }
        db.reset(statement);
        return body;
    }

    @Test
    public void storedEntryIsFoundAfterTheCacheIsReopened() {
        File file = new File(dir.getRoot(), "Huts.db");
        FileCacheDatabase cache = new FileCacheDatabase(file, false);
        store(cache, "https://e.org/style.mapcss", "node{}", 1.5);
        cache.close();

        // A second instance on the same file shows the entry reached the file and was not only
        // held by the first instance.
        FileCacheDatabase reopened = new FileCacheDatabase(file, false);
        assertEquals("node{}", find(reopened, "https://e.org/style.mapcss"));
        reopened.close();
    }

    /** The cached statements run again with new values: a url stored twice keeps the newer body. */
    @Test
    public void storingAUrlAgainReplacesItsEntry() {
        FileCacheDatabase cache = new FileCacheDatabase(new File(dir.getRoot(), "c.db"), false);
        store(cache, "https://e.org/a", "old", 1.5);
        store(cache, "https://e.org/b", "other", 1.5);
        assertEquals("old", find(cache, "https://e.org/a"));
        store(cache, "https://e.org/a", "new", 1.5);
        assertEquals("new", find(cache, "https://e.org/a"));
        assertEquals(null, find(cache, "https://e.org/none"));
        cache.close();
    }

    /** A cache that cannot be opened gives statement 0, which its callers take as "nothing cached". */
    @Test
    public void unopenableCacheGivesNoStatement() {
        FileCacheDatabase cache = new FileCacheDatabase(new File(dir.getRoot(), "missing/dir/c.db"), false);
        // The temporary folder starts empty, so the directories missing/dir do not exist and
        // opening fails.
        assertFalse(cache.ensureOpen());
        assertEquals(0L, cache.prepareCached(0, FIND));
    }
}
