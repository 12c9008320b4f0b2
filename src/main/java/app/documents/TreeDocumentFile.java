/*
 * DocumentNode backed by document URIs, with every operation made through the ContentResolver.
 * Type 0 refuses createFile and listFiles with UnsupportedOperationException, and created files
 * and children are always type 1. delete, getName and getUri behave the same for every type.
 * Provider failures mostly become null, false or an empty array rather than exceptions.
 */
package app.documents;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.util.Log;

import java.util.ArrayList;

public final class TreeDocumentFile extends DocumentNode {
    public final Context context;
    public Uri uri;
    /**
     * Only 0 is treated differently; it blocks creating and listing.
     */
    public final int type;

    public TreeDocumentFile(Context context, Uri uri, int type) {
        this.type = type;
        this.context = context;
        this.uri = uri;
    }

    @Override
    public TreeDocumentFile createFile(String mimeType, String displayName) {
        switch (this.type) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                Context context = this.context;
                Uri uri = this.uri;
                Uri result = null;
                try {
                    // Any exception becomes null, so a null return covers every kind of failure.
                    result = DocumentsContract.createDocument(context.getContentResolver(), uri, mimeType, displayName);
                } catch (Exception e) {
                }

                if (result != null) {
                    return new TreeDocumentFile(context, result, 1);
                } else {
                    return null;
                }
        }
    }

    @Override
    public boolean delete() {
        Context context = this.context;
        switch (this.type) {
            case 0:
                try {
                    // The provider's own boolean is returned, and an exception counts as false.
                    return DocumentsContract.deleteDocument(context.getContentResolver(), this.uri);
                } catch (Exception e) {
                    return false;
                }
            default:
                try {
                    return DocumentsContract.deleteDocument(context.getContentResolver(), this.uri);
                } catch (Exception e) {
                    return false;
                }
        }
    }

    @Override
    public String getName() {
        Context context = this.context;
        switch (this.type) {
            case 0:
                return queryName(context, this.uri);
            default:
                return queryName(context, this.uri);
        }
    }

    @Override
    public Uri getUri() {
        switch (this.type) {
            case 0:
                return this.uri;
            default:
                return this.uri;
        }
    }

    @Override
    public DocumentNode[] listFiles() {
        switch (this.type) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                Context context = this.context;
                ContentResolver contentResolver = context.getContentResolver();
                Uri uri = this.uri;
                // Builds the children URI from this node's document id within its tree, so uri
                // must be a tree-based document URI.
                Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri));
                ArrayList<Uri> arrayList = new ArrayList<>();
                Cursor cursor = null;
                try {
                    try {
                        // Only document ids are requested; each id is turned back into a URI under
                        // the same tree.
                        cursor = contentResolver.query(childrenUri, new String[]{"document_id"}, null, null, null);
                        // If query returns null, moveToNext throws, and the catch below logs the
                        // error and leaves an empty list.
                        while (cursor.moveToNext()) {
                            arrayList.add(DocumentsContract.buildDocumentUriUsingTree(this.uri, cursor.getString(0)));
                        }
                    } catch (Exception e) {
                        // Children collected before a failure are kept and still returned.
                        Log.w("DocumentFile", "Failed query: " + e);
                    }
                } catch (Throwable th) {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (RuntimeException e) {
                            throw e;
                        } catch (Exception e) {
                        }
                    }
                    throw th;
                }
                // A RuntimeException from close propagates, while a checked one is dropped.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (RuntimeException e) {
                        throw e;
                    } catch (Exception e) {
                    }
                }
                // Each collected URI becomes a type 1 node, in the order the provider returned
                // them.
                Uri[] uriArr = new Uri[arrayList.size()];
                arrayList.toArray(uriArr);
                DocumentNode[] documentFileArr = new DocumentNode[uriArr.length];
                for (int i = 0; i < uriArr.length; i++) {
                    documentFileArr[i] = new TreeDocumentFile(context, uriArr[i], 1);
                }
                return documentFileArr;
        }
    }

    /**
     * The document's display name, read from its provider; null when it has none or can't be read.
     */
    private static String queryName(Context context, Uri uri) {
        // try-with-resources closes the cursor and accepts a null one.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{DocumentsContract.Document.COLUMN_DISPLAY_NAME}, null, null, null)) {
            // An empty result or a null name column falls through to return null.
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            Log.w("DocumentFile", "Failed query: " + e);
        }
        return null;
    }
}
