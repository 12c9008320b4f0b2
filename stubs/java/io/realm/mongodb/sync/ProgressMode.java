// Stand-in for Realm's sync service (io.realm.mongodb.sync).
package io.realm.mongodb.sync;

public enum ProgressMode {
    CURRENT_CHANGES, INDEFINITELY
}
