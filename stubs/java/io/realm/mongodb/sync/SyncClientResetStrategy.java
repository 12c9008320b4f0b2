// Stand-in for Realm's sync service (io.realm.mongodb.sync): marker of a client-reset strategy.
package io.realm.mongodb.sync;

public interface SyncClientResetStrategy {
}
