// Stand-in for Realm's sync service (io.realm.mongodb.sync): the session of a synced Realm. No session is ever
// created here (Sync.getSession refuses without the server), so its members are never reached.
package io.realm.mongodb.sync;

import io.realm.mongodb.AppException;

public class SyncSession {
    private SyncSession() {
    }

    public void addDownloadProgressListener(ProgressMode mode, ProgressListener listener) {
    }

    public void removeProgressListener(ProgressListener listener) {
    }

    public void downloadAllServerChanges() throws InterruptedException {
    }

    public interface ErrorHandler {
        void onError(SyncSession session, AppException error);
    }
}
