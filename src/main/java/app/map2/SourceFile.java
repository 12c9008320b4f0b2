/*
 * Holds a file together with a size value, which the constructor takes first.
 */
package app.map2;

import java.io.File;

public final class SourceFile {
    public final File file;
    public final long size;

    public SourceFile(long j, File file) {
        this.file = file;
        this.size = j;
    }
}
