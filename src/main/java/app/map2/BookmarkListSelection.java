/*
 * A selection of several bookmarks, held as a string array. Two selections are equal when their
 * arrays hold equal elements in the same order, and the hash is taken from those same elements.
 */
package app.map2;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class BookmarkListSelection extends SelectedObject {
    /**
     * The constructor stores the array it is given without copying it, so changing its contents
     * later changes equals and hashCode.
     */
    public final String[] bookmarks;

    public BookmarkListSelection(String[] bookmarks) {
        Intrinsics.checkNotNullParameter(bookmarks, "bookmarks");
        this.bookmarks = bookmarks;
    }

    public final boolean equals(Object obj) {
        if ((obj instanceof BookmarkListSelection) && Arrays.equals(this.bookmarks, ((BookmarkListSelection) obj).bookmarks)) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        return Arrays.hashCode(this.bookmarks);
    }
}
