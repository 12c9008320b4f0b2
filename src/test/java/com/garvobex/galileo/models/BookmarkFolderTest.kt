/*
 * Checks that a bookmark saved into a folder can still be found after the realm is closed and
 * opened again. The realm comes from DatabaseHelper.createConfig, pointed at the directory of the
 * RealmFolder rule. The first instance creates the folder and the bookmark in one transaction. The
 * second instance looks both up by uuid.
 */
package com.garvobex.galileo.models

import app.account.DatabaseHelper
import com.garvobex.galileo.utils.Common
import com.garvobex.galileo.RealmFolder
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A bookmark kept in a folder, in the realm the app configures for the user's data. */
@RunWith(RobolectricTestRunner::class)
class BookmarkFolderTest {
    @get:Rule
    val dir = RealmFolder()

    @Test
    fun bookmarkInAFolderIsFoundAfterTheRealmIsReopened() {
        val config = DatabaseHelper.createConfig(dir.root, "user.realm")
        var realm = Realm.getInstance(config)
        realm.beginTransaction()
        val folder = ModelFolder.create(realm, null, false)
        folder.setName("Trip")
        val bookmark = Common.createBookmark(realm, 52.5163, 13.3777, 15.0, folder.uuid, 2)!!
        bookmark.name = "Gate"
        realm.commitTransaction()
        // The uuids are read while the first realm is still open, because objects from a closed
        // Realm instance can no longer be read.
        val uuid = bookmark.uuid
        val folderUuid = folder.uuid
        realm.close()

        realm = Realm.getInstance(config)
        val found = ModelBookmark.findByUUID(uuid, realm)
        assertEquals("Gate", found.name)
        // A 1e-9 tolerance checks that the stored longitude comes back as the same double.
        assertEquals(13.3777, found.longitude, 1e-9)
        val inFolder = ModelFolder.findByUUID(folderUuid, realm)!!.innerItemsInfo.bookmarks
        // The folder's bookmark list must hold exactly this one uuid: no duplicate and no other
        // bookmark.
        assertEquals(listOf(uuid), inFolder.map { it.uuid })
        realm.close()
    }
}
