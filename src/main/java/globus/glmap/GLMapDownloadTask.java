/*
 * Tracks one download of a map data set. The constructor registers the task with GLMapManager and
 * then starts the native download, keeping its id for cancel(). The private updateProgress and
 * finished callbacks copy results into the public fields and forward the task to GLMapManager.
 */
package globus.glmap;

import androidx.annotation.NonNull;

public class GLMapDownloadTask {
	static {
		GLMapManager.loadLibrary();
	}

	private final long taskID;
	@NonNull
	public final GLMapInfo map;
	public final int dataSet;
	public int total;
	public int downloaded;
	public float speed;
	public boolean cancelled;
	public GLMapError error;
	
	public GLMapDownloadTask(GLMapInfo map, int dataSet) {
		this.map = map;
		this.dataSet = dataSet;
		// Stays NaN until the first updateProgress call.
		speed = Float.NaN;
		GLMapManager.onDownloadTaskStarted(this);
		taskID = start(map, dataSet);
	}

	public void cancel() {
		cancelled = true;
		_cancel(taskID);
	}

	private void updateProgress(int total, int downloaded, float speed) {
		this.total = total;
		this.downloaded = downloaded;
		this.speed = speed;
		GLMapManager.onDownloadTaskProgress(this);
	}

	private void finished(GLMapError error) {
		if (error != null) {
			this.error = error;
			// A failed download is also flagged as cancelled, so checking cancelled covers both
			// user cancels and errors.
			this.cancelled = true;
		}
		GLMapManager.onDownloadTaskFinished(this);
	}

	private native void _cancel(long taskID);
	private native long start(GLMapInfo map, int dataSet);
}
