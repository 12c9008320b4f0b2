// Stand-in for Realm's sync service (io.realm.mongodb.sync): the sync sessions of the Realm App. Sessions
// belong to logged-in users, and without the server no user logs in, so there is never a session.
package io.realm.mongodb.sync;

public class Sync {
    public SyncSession getSession(SyncConfiguration syncConfiguration) {
        throw new IllegalStateException("No SyncSession found using the path : " + syncConfiguration.getPath()
                + ": Realm Sync is off without its server");
    }
}
