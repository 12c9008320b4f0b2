package c0;

import app.map.MapDownloadConnection;

import com.garvobex.galileo.services.MapDownloadService;
import com.garvobex.galileo.utils.LocationServiceConnection;

/**
 * A token-tagged task of the service bindings. Kind 1 runs in MapDownloadService and drops the
 * callback registered under the token; kinds 2 (map downloads) and 3 (location) run on the client
 * and store the token the service gave its callback.
 */
public final class TaggedRunnable implements Runnable {
    public final int token;
    public final int kind;
    public final Object target;

    public TaggedRunnable(int token, int kind, Object target) {
        this.token = token;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 1) {
            ((MapDownloadService) target).callbacks.remove(token);
        } else if (kind == 2) {
            ((MapDownloadConnection) target).setBindState(token);
        } else {
            ((LocationServiceConnection) target).setStartId(token);
        }
    }
}
