// Stand-in for the native map engine (libglmap is not available here): the main-thread event
// GLMapManager posts for a download task. Kind 0 finished, 1 progress, 2 started.
package globus.glmap;

final class DownloadTaskEvent implements Runnable {
    private final GLMapDownloadTask task;
    private final int kind;

    DownloadTaskEvent(GLMapDownloadTask task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                GLMapManager.dispatchDownloadTaskFinished(task);
                break;
            case 1:
                GLMapManager.dispatchDownloadTaskProgress(task);
                break;
            default:
                GLMapManager.dispatchDownloadTaskStarted(task);
                break;
        }
    }
}
