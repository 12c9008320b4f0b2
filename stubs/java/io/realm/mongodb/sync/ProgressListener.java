// Stand-in for Realm's sync service (io.realm.mongodb.sync): listener of a session's transfer progress.
package io.realm.mongodb.sync;

public interface ProgressListener {
    void onChange(Progress progress);
}
