package com.garvobex.galileo.utils

import io.realm.Realm
import io.realm.RealmConfiguration
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The free limits without a licence. */
@RunWith(RobolectricTestRunner::class)
class FreeLimitTest {
    /** Realm is initialised as the app's start-up does (DatabaseHelper.initialize). */
    @org.junit.Before
    fun initRealm() = io.realm.Realm.init(org.robolectric.RuntimeEnvironment.getApplication())

    @get:Rule
    val dir = TemporaryFolder()

    @Test
    fun bookmarkAfterTheLastFreeOneIsRefused() {
        val realm = Realm.getInstance(RealmConfiguration.Builder().directory(dir.root).name("l.realm").build())
        realm.beginTransaction()
        repeat(Common.FREE_BOOKMARKS - 1) { Common.createBookmark(realm, 52.0, 13.0, 15.0, null, 0) }
        assertTrue(Common.isWithinLimit(0, realm))
        Common.createBookmark(realm, 52.0, 13.0, 15.0, null, 0)
        assertFalse(Common.isWithinLimit(0, realm))
        assertFalse(Common.isPro())
        realm.commitTransaction()
        realm.close()
    }
}
