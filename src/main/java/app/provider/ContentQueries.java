package app.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads single values of a document through the content resolver.
 */
public final class ContentQueries {
    private ContentQueries() {
    }

    /** The long value of column for the document at uri, or 0 when it cannot be read. */
    public static long queryLong(Context context, Uri uri, String column) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
            return 0L;
        } catch (Exception e) {
            return 0L;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
