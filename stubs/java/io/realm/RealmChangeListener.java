// Stand-in for Realm's native database (io.realm): listener called after a commit changed the watched data.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
