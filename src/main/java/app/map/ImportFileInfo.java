/*
 * Immutable description of a file to import: its URI, an integer type, and whether the file is
 * deleted after import. Equality, hashing and toString cover all three fields.
 */
package app.map;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class ImportFileInfo {
    public final boolean deleteAfter;
    public final int type;
    public final Uri uri;

    public ImportFileInfo(Uri uri, int type, boolean deleteAfter) {
        this.uri = uri;
        this.type = type;
        this.deleteAfter = deleteAfter;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ImportFileInfo)) {
            return false;
        }
        ImportFileInfo importFileInfo = (ImportFileInfo) obj;
        // Two objects are equal only if the URIs are equal (two null URIs count as equal), the
        // types match, and the delete flags match.
        if (!Intrinsics.areEqual(this.uri, importFileInfo.uri) || this.type != importFileInfo.type || this.deleteAfter != importFileInfo.deleteAfter) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Calling hashCode on a null uri throws, even though equals accepts a null uri.
        int hashCode = ((this.uri.hashCode() * 31) + this.type) * 31;
        boolean deleteAfter = this.deleteAfter;
        int deleteAfterHash = 1;
        // The flag adds 1 when true and 0 when false. For example, type 2 with deleteAfter true
        // adds ((uriHash*31)+2)*31 and 1.
        if (!deleteAfter) {
            deleteAfterHash = deleteAfter ? 1 : 0;
        }
        return hashCode + deleteAfterHash;
    }

    @Override
    public final String toString() {
        return "ImportFileInfo(uri=" + this.uri + ", type=" + this.type + ", deleteAfter=" + this.deleteAfter + ')';
    }
}
