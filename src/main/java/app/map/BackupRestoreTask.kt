/*
 * Restores a backup from a content URI into the app's main Realm, and runCatching turns any thrown
 * error into a failed Result. The stream is copied into a scratch folder, the Realm file inside it
 * is migrated, and its objects are copied across in one transaction. Then the scratch folder and
 * the in-memory track stats are cleared.
 */
package app.map

import android.net.Uri
import app.account.DatabaseHelper
import app.files.FileUtils
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.utils.Common
import io.realm.Realm
import java.io.File
import app.utils.ViewUtils

internal fun MainActivity.restoreBackup(uri: Uri) = runCatching {
    val temporaryDirectory = File(ViewUtils.workDir(this), "temporaryZipFolder").canonicalFile
    temporaryDirectory.deleteRecursively()
    val inputStream = ViewUtils.openInputStream(this, uri)
    // A null stream skips the restore entirely and still yields a successful Result.
    if (inputStream != null) {
        FileUtils.copyStream(temporaryDirectory, inputStream)

        val configuration = DatabaseHelper.createConfig(temporaryDirectory, "BackupStore/data.realm")
        Common.migrateLocalRealm(configuration.path)

        val realm = Realm.getInstance(configuration)
        val roomsRealm = DatabaseHelper.openRealm()

        try {
            roomsRealm.beginTransaction()
            DatabaseHelper.copyAllObjects(realm, roomsRealm)
            roomsRealm.commitTransaction()
        } finally {
            // A transaction is still open here only when copying or committing threw, so a partial
            // copy is rolled back before both Realms close.
            if (roomsRealm.isInTransaction) roomsRealm.cancelTransaction()
            realm.close()
            roomsRealm.close()
        }

        temporaryDirectory.deleteRecursively()

        val app = application as GalileoApp
        val stats = app.trackStats()
        stats.entries.clear()
        stats.count = 0
    }
}
