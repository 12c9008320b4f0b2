/*
 * Wraps one folder as a selection whose identity is only the folder's UUID. Selections of folder
 * objects with the same UUID are equal and hash alike.
 */
package app.map2;

import com.garvobex.galileo.models.ModelFolder;

import kotlin.jvm.internal.Intrinsics;

public final class FolderSelection extends SelectedObject {
    public final ModelFolder folder;

    public FolderSelection(ModelFolder modelFolder) {
        Intrinsics.checkNotNullParameter(modelFolder, "folder");
        this.folder = modelFolder;
    }

    public final boolean equals(Object obj) {
        if (obj instanceof FolderSelection) {
            return Intrinsics.areEqual(this.folder.getUuid(), ((FolderSelection) obj).folder.getUuid());
        }
        return false;
    }

    public final int hashCode() {
        // Hashes only the UUID so that it stays consistent with equals.
        return this.folder.getUuid().hashCode();
    }
}
