/*
 * Wraps one bookmark as a selection whose identity is only the bookmark's UUID. Two selections
 * wrapping bookmark objects with the same UUID are equal and hash alike, whatever their other
 * fields hold.
 */
package app.map2;

import com.garvobex.galileo.models.ModelBookmark;

import kotlin.jvm.internal.Intrinsics;

public final class BookmarkSelection extends SelectedObject {
    public final ModelBookmark bookmark;

    public BookmarkSelection(ModelBookmark modelBookmark) {
        Intrinsics.checkNotNullParameter(modelBookmark, "bookmark");
        this.bookmark = modelBookmark;
    }

    public final boolean equals(Object obj) {
        if (obj instanceof BookmarkSelection) {
            return Intrinsics.areEqual(this.bookmark.getUuid(), ((BookmarkSelection) obj).bookmark.getUuid());
        }
        return false;
    }

    public final int hashCode() {
        // Hashes the UUID alone, which keeps it consistent with equals.
        return this.bookmark.getUuid().hashCode();
    }
}
