// Stand-in for Realm's native database (io.realm.internal): interface of generated managed proxies.
// The stand-in generates no proxies, so model constructors never find one.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
