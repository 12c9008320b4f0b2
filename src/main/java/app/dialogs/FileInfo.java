/*
 * An immutable value that describes one file being copied: its Uri, display name, byte size and
 * position in the batch. Equality, hashing and the string form all use these four fields.
 * CopyProgressUpdate reads size for the percentage, and name and index for the label.
 */
package app.dialogs;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;


public final class FileInfo {
    public final long size;
    public final Uri uri;
    public final String name;
    public final int index;

    public FileInfo(Uri uri, String name, long size, int index) {
        this.uri = uri;
        this.name = name;
        this.size = size;
        this.index = index;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FileInfo)) {
            return false;
        }
        FileInfo other = (FileInfo) obj;
        return Intrinsics.areEqual(this.uri, other.uri) && Intrinsics.areEqual(this.name, other.name) && this.size == other.size && this.index == other.index;
    }

    @Override
    public final int hashCode() {
        // The hash uses the same fields as equals with a multiplier of 31, so equal instances hash
        // equally. The long size is folded by XORing its high and low halves.
        int hash = (this.uri.hashCode() * 31 + this.name.hashCode()) * 31;
        long size = this.size;
        return ((((int) (size ^ (size >>> 32))) + hash) * 31) + this.index;
    }

    @Override
    public final String toString() {
        return "FileInfo(uri=" + this.uri + ", name=" + this.name + ", size=" + this.size + ", index=" + this.index + ")";
    }
}
