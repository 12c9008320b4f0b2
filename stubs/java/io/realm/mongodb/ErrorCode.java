// Stand-in for Realm's sync service (io.realm.mongodb): kind of an App error.
package io.realm.mongodb;

public enum ErrorCode {
    UNKNOWN
}
