// Stand-in for Realm's native database (io.realm): results listener with the index changes.
package io.realm;

public interface OrderedRealmCollectionChangeListener<T> {
    void onChange(T t, OrderedCollectionChangeSet changeSet);
}
