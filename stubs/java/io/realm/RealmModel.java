// Stand-in for Realm's native database (io.realm): marker interface of stored model classes.
package io.realm;

public interface RealmModel {
}
