/*
 * Checks the bookmark limit without a licence: with FREE_BOOKMARKS - 1 bookmarks, isWithinLimit
 * still holds, and one more bookmark makes it false. Every bookmark is created inside a single
 * open transaction in a realm in the RealmFolder directory. The same state also reports isPro as
 * false.
 */
package com.garvobex.galileo.utils

import com.garvobex.galileo.RealmFolder
import io.realm.Realm
import io.realm.RealmConfiguration
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The free limits without a licence. */
@RunWith(RobolectricTestRunner::class)
class FreeLimitTest {
    @get:Rule
    val dir = RealmFolder()

    @Test
    fun bookmarkAfterTheLastFreeOneIsRefused() {
        val realm = Realm.getInstance(RealmConfiguration.Builder().directory(dir.root).name("l.realm").build())
        realm.beginTransaction()
        // One bookmark short of the limit, so there is still room for another.
        repeat(Common.FREE_BOOKMARKS - 1) { Common.createBookmark(realm, 52.0, 13.0, 15.0, null, 0) }
        assertTrue(Common.isWithinLimit(0, realm))
        Common.createBookmark(realm, 52.0, 13.0, 15.0, null, 0)
        // Holding exactly FREE_BOOKMARKS bookmarks already counts as outside the limit.
        assertFalse(Common.isWithinLimit(0, realm))
        assertFalse(Common.isPro())
        // The checks run before the commit, so isWithinLimit counts bookmarks created in the
        // still-open transaction.
        realm.commitTransaction()
        realm.close()
    }
}
