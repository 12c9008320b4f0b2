package app.account

import io.realm.DynamicRealm
import io.realm.RealmMigration

/**
 * Brings a user-data file (ModuleUserData) up to schema version 7. The store keeps fields by name,
 * so a file from an older version needs no rewriting: a field it lacks reads as its default value
 * and a field it still has but the models dropped is ignored.
 */
class UserDataMigration : RealmMigration {
    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
    }
}
