/*
 * SQLite database for cached files, whose open statement creates a files table keyed by URL with a
 * data blob and a real timestamp.
 */
package app.account;

import com.garvobex.galileo.database.SQLiteNative;

import java.io.File;

public final class FileCacheDatabase extends SQLiteNative {
    @Override // com.garvobex.galileo.database.SQLiteNative
    public final String getOpenOptions() {
        // IF NOT EXISTS lets this run on every open without failing once the table exists.
        return "\n        CREATE TABLE IF NOT EXISTS files (url string primary key, data blob, timestamp real); \n            ";
    }

    public FileCacheDatabase(File file, boolean z) {
        super(file, z);
    }
}
