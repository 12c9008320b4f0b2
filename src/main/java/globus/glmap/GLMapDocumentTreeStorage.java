/*
 * Implements GLMapCustomStorage on top of a document-tree node through Android's DocumentsContract
 * and ContentResolver. Files travel as opaque FileInfo handles that hold a name, a resolved node,
 * or both. createFile only records a name, and the document is created lazily by openForWriting.
 * Both open methods return raw descriptors detached from ParcelFileDescriptor, so the caller owns
 * closing them. Failures come back as null, -1 or false, except setName, which throws
 * UnsupportedOperationException for nodes of type 0.
 */
package globus.glmap;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.util.Log;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.documents.DocumentNode;
import app.documents.TreeDocumentFile;

public class GLMapDocumentTreeStorage implements GLMapCustomStorage {
	/**
	 * Either field may be null. A handle holding only a name stands for a document not yet
	 * created. A handle holding only a node, as from listFiles, gets its name filled in lazily by
	 * getName.
	 */
	public static class FileInfo {
		DocumentNode file;
		String name;

		private FileInfo() {
		}
	}
	
	private final DocumentNode file;
	private final ContentResolver resolver;

	public GLMapDocumentTreeStorage(@NonNull ContentResolver resolver, @NonNull DocumentNode dir) {
		Log.i("GLMap", "Creating documentTree storage for " + dir.getUri());
		this.resolver = resolver;
		this.file = dir;
	}

	@Nullable
	@Override
	public Object createFile(@NonNull String name) {
		final FileInfo res = new FileInfo();
		res.name = name;
		return res;
	}

	@Nullable
	@Override
	public Object createStorage(@NonNull String name) {
		try {
			// A failed cast or the type-0 exception is caught by the outer try and becomes null.
			final TreeDocumentFile dir = (TreeDocumentFile) this.file;
			// nodes of type 0 cannot create child documents
			if (dir.type == 0)
				throw new UnsupportedOperationException();

			Uri uri = null;
			try {
				uri = DocumentsContract.createDocument(dir.context.getContentResolver(), dir.uri, DocumentsContract.Document.MIME_TYPE_DIR, name);
			} catch (Exception ignored) {
			}
			if (uri == null)
				return null;
			// The new directory is wrapped as type 1, so it passes the type-0 checks in
			// createStorage and setName.
			return new GLMapDocumentTreeStorage(resolver, new TreeDocumentFile(dir.context, uri, 1));
		} catch (Exception ignored) {
			return null;
		}
	}

	@Override
	public boolean deleteFile(@NonNull Object file) {
		final DocumentNode f = ((FileInfo)file).file;
		// A handle without a node has nothing on disk, so deleting it counts as success.
		return f == null || f.delete();
	}

	@Nullable
	@Override
	public Object findFile(@NonNull String name) {
		final FileInfo res = new FileInfo();
		res.name = name;
		// The node may come back null; the handle still keeps the name so that openForWriting can
		// create the document later.
		res.file = file.findFile(name);
		return res;
	}

	@Nullable
	@Override
	public String getName(@NonNull Object file) {
		final FileInfo f = (FileInfo)file;
		if (f.name == null && f.file != null)
			f.name = f.file.getName();
		return f.name;
	}

	@Nullable
	@Override
	public Object[] listFiles() {
		final DocumentNode[] files = file.listFiles();
		// An empty directory yields null rather than an empty array.
		if (files.length == 0)
			return null;
		
		final FileInfo[] ret = new FileInfo[files.length];
		for (int i=0; i<files.length; i++) {
			ret[i] = new FileInfo();
			ret[i].file = files[i];
		}
		return ret;
	}

	@Override
	public int openForReading(@NonNull Object file) {
		final DocumentNode f = ((FileInfo)file).file;
		if (f == null)
			return -1;

		try {
			final ParcelFileDescriptor fd = resolver.openFileDescriptor(f.getUri(), "r");
			// detachFd transfers ownership of the descriptor, so it stays open after the
			// ParcelFileDescriptor is discarded.
			return fd != null ? fd.detachFd() : -1;
		} catch (Exception ignored) {
			return -1;
		}
	}

	@Override
	public int openForWriting(@NonNull Object file) {
		final FileInfo f = ((FileInfo)file);
		try {
			// Lazy creation: a handle from createFile, or from a findFile that found nothing, gets
			// its document created here with a generic binary MIME type.
			if (f.file == null && f.name != null)
				f.file = this.file.createFile("application/x-binary", f.name);
			if (f.file == null)
				return -1;

			final ParcelFileDescriptor fd = resolver.openFileDescriptor(f.file.getUri(), "w");
			return fd != null ? fd.detachFd() : -1;
		} catch (Exception ignored) {
			return -1;
		}
	}

	@Override
	public boolean setName(@NonNull Object file, @NonNull String name) {
		final FileInfo f = ((FileInfo)file);
		// For an unresolved handle only the pending name changes, and openForWriting later uses
		// it.
		if (f.file == null) {
			f.name = name;
			return true;
		}

		final TreeDocumentFile node = (TreeDocumentFile) f.file;
		// nodes of type 0 cannot be renamed
		if (node.type == 0)
			throw new UnsupportedOperationException();
		try {
			final Uri uri = DocumentsContract.renameDocument(node.context.getContentResolver(), node.uri, name);
			if (uri != null) {
				// renameDocument can return a different URI, so the node is updated to keep later
				// opens pointing at the renamed document.
				node.uri = uri;
				f.name = name;
				return true;
			}
		} catch (Exception ignored) {
		}
		return false;
	}
}
