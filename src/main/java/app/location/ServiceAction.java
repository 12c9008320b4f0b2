package app.location;

import globus.glmap.GLMapManager;

/**
 * Posted by MapDownloadServiceStub for transaction code 5: reloads the list of maps on offer.
 */
public final class ServiceAction implements Runnable {
    public final int kind;

    public ServiceAction(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        GLMapManager.UpdateMapList(null);
    }
}
