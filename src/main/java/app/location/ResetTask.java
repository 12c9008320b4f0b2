package app.location;

import com.garvobex.galileo.services.MapDownloadService;

/**
 * Posted by MapDownloadServiceStub.cancelAll: cancels every running map download of the service.
 */
public final class ResetTask implements Runnable {
    public final MapDownloadService service;
    public final int kind;

    public ResetTask(MapDownloadService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void run() {
        service.cancelAll();
    }
}
