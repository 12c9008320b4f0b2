/*
 * Realm sync client-reset strategy type that declares no members.
 */
package app.account;

public final class EmptySyncListener implements io.realm.mongodb.sync.SyncClientResetStrategy {
}
