// Stand-in for Realm's native database (io.realm): the file handed to a RealmMigration while it is upgraded.
// The stand-in stores fields by name, so a new field reads as its default and a dropped one is ignored;
// there is no schema to edit here.
package io.realm;

public class DynamicRealm {
    DynamicRealm() {
    }
}
