/*
 * Abstract document or directory reached through a URI. fromTreeUri builds the root node of a
 * granted document tree, and findFile searches the direct children by display name.
 */
package app.documents;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

public abstract class DocumentNode {
    public abstract TreeDocumentFile createFile(String mimeType, String displayName);

    public abstract boolean delete();

    public abstract String getName();

    public abstract Uri getUri();

    public abstract DocumentNode[] listFiles();

    public static TreeDocumentFile fromTreeUri(Context context, Uri treeUri) {
        // The tree URI is turned into a document URI for the tree's root document. Type 1 lets the
        // result create and list children.
        return new TreeDocumentFile(context, DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri)), 1);
    }

    public final DocumentNode findFile(String name) {
        // Calls listFiles once and then queries each child's name, returning the first match or
        // null. A child whose name is null never matches, and name itself must not be null.
        for (DocumentNode file : listFiles()) {
            if (name.equals(file.getName())) {
                return file;
            }
        }
        return null;
    }
}
