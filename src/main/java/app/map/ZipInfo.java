/*
 * Value object pairing a file with a name. Two ZipInfo objects are equal when both name and file
 * are equal, and the hash uses the same two fields.
 */
package app.map;

import java.io.File;
import kotlin.jvm.internal.Intrinsics;

public final class ZipInfo {
    public final File file;
    public final String name;

    public ZipInfo(File file, String str) {
        this.name = str;
        this.file = file;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ZipInfo)) {
            return false;
        }
        ZipInfo zipInfo = (ZipInfo) obj;
        // areEqual accepts nulls, so equals works even when a field is null.
        if (!Intrinsics.areEqual(this.name, zipInfo.name)) {
            return false;
        }
        // File equality compares abstract paths, so "a" and "./a" are not equal.
        if (!Intrinsics.areEqual(this.file, zipInfo.file)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Uses the same fields as equals, so equal objects hash alike; a null name or file makes
        // this call throw NullPointerException.
        return this.file.hashCode() + (this.name.hashCode() * 31);
    }

    public final String toString() {
        return "ZipInfo(name=" + this.name + ", file=" + this.file + ")";
    }
}
