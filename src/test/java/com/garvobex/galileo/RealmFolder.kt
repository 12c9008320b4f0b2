package com.garvobex.galileo

import io.realm.Realm
import org.junit.rules.TemporaryFolder
import org.robolectric.RuntimeEnvironment

/** A temporary folder for realm files, Realm initialised first as the app's start-up does (DatabaseHelper.initialize). */
class RealmFolder : TemporaryFolder() {
    override fun before() {
        Realm.init(RuntimeEnvironment.getApplication())
        super.before()
    }
}
