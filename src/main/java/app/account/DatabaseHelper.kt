/*
 * Holds the process-wide Realm setup and helpers built on it. `initialize` must run first: it sets
 * the `galileoApp` and `app` lateinits, logs out surplus users, chooses a local or synced
 * configuration, checks that it opens, and installs it as the default. `getRealm` caches one
 * shared instance of that default, which `setConfiguration` closes and clears. Backup, copy,
 * folder-tree and UI-thread helpers use `galileoApp` and the current default configuration.
 */
package app.account

import android.net.Uri
import android.os.Build
import android.text.format.DateFormat
import android.util.Log
import app.actions.CallbackDispatcher
import app.actions.MultiEventListener
import app.files.ZipHelper
import app.map.Settings as AppSettings
import app.map.ObserverRegistry
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.models.ModelBookmark
import com.garvobex.galileo.models.ModelFolder
import com.garvobex.galileo.models.ModelTrack
import com.garvobex.galileo.models.ModuleUserData
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.mongodb.App
import io.realm.mongodb.AppConfiguration
import io.realm.mongodb.User
import io.realm.mongodb.sync.SyncConfiguration
import app.utils.ViewUtils
import io.sentry.Sentry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.net.MalformedURLException
import java.net.URL
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess

object DatabaseHelper {
    /**
     * Shared instance handed out by `getRealm`; set to null by `setConfiguration` so the next
     * `getRealm` opens against the new default.
     */
    private var realm: Realm? = null
    @JvmStatic
    lateinit var galileoApp: GalileoApp
    @JvmStatic
    lateinit var app: App

    suspend fun initialize(app: GalileoApp) {
        galileoApp = app

        // init Realm
        synchronized(Realm::class.java) {
            Realm.init(app)
        }

        // init Realm App
        // This throws unless the initialisation call in the synchronized block above has already
        // run.
        val config = AppConfiguration.Builder("YOUR_APP_ID")
        config.appName("5.5.0")
        config.appVersion("505897")
        // This replaces the builder's default URL https://realm.mongodb.com.
        config.baseUrl("https://accounts.example")
        val appConfig = config.build()

        this.app = App(appConfig)

        // STEP 1: logout users
        val localUsers = if (AppSettings.isSyncEnabled) 1 else 0
        val realmApp = this.app
        val usersById = HashMap<String, User>(realmApp.allUsers())
        // Example: three stored users with sync on gives 2 logouts and leaves the user that comes
        // last in the map's iteration order; with sync off all three are logged out.
        var excessUsers = usersById.size - localUsers
        if (excessUsers > 0) {
            // `User.logOut()` is the blocking variant, so the loop runs on the IO dispatcher.
            withContext(Dispatchers.IO) {
                for (user in usersById.values) {
                    if (excessUsers <= 0) break
                    user.logOut()
                    excessUsers--
                }
            }
        }


        // STEP 2: determine actual sync user or switch to local mode
        var syncUser = this.app.currentUser()
        // Sync without a current user is switched off, and `syncUser` stays null, so step 3 picks
        // the local configuration.
        if (syncUser == null && AppSettings.isSyncEnabled) {
            Sentry.captureMessage("sync without user")
            AppSettings.isSyncEnabled = false
        }


        // STEP 3: check the Realm for the chosen configuration, exit the app if the check fails
        val realmConfig: RealmConfiguration = if (syncUser == null) {
            Log.v("GuruMaps", "DBHelper (Realm configured as local)")
            createLocalConfig()
        } else {
            Log.v("GuruMaps", "DBHelper (Realm configured as synced)")
            createSyncConfig(syncUser)
        }
        // Opening and immediately closing an instance verifies that the file, schema and migration
        // work before the configuration becomes the default; any exception is reported to Sentry.
        val isValid = withContext(Dispatchers.Default) {
            try {
                Realm.getInstance(realmConfig).close()
                true
            } catch (e: Exception) {
                Sentry.captureException(e)
                false
            }
        }
        // On a failed check `initialize` never returns: it sleeps two seconds and ends the process
        // with status 0.
        if (!isValid) {
            Thread.sleep(2000)
            exitProcess(0)
        }


        // STEP 4: install the actual Realm config
        setConfiguration(realmConfig)
    }

    /**
     * Uses the builder's default file name and directory at schema version 7; `UserDataMigration`
     * upgrades older files.
     */
    fun createLocalConfig(): RealmConfiguration {
        val builder = RealmConfiguration.Builder()
        builder.schemaVersion(7L)
        builder.modules(ModuleUserData())
        builder.migration(UserDataMigration())
        return builder.build()
    }

    /**
     * Each user gets their own partition path, `/<user id>/galileo`; unlike the local
     * configurations, no migration is set.
     */
    fun createSyncConfig(user: User): SyncConfiguration {
        val builder = SyncConfiguration.Builder(user, "/" + user.id + "/galileo")
        // ModuleUserData is the only schema.
        builder.modules(ModuleUserData())
        builder.schemaVersion(7L)
        builder.syncClientResetStrategy(EmptySyncListener())
        builder.errorHandler(MultiEventListener(2))
        return builder.build()
    }

    /**
     * Only valid after `initialize`, because it reads `galileoApp`.
     */
    @JvmStatic
    fun getDefaultRealmFile(): File = File(galileoApp.filesDir, "default.realm")

    @JvmStatic
    fun getRealm(): Realm {
        var r = realm
        if (r == null) {
            r = Realm.getDefaultInstance()
            realm = r
        }

        return r
    }

    @JvmStatic
    fun openRealm(): Realm = Realm.getDefaultInstance()

    // setConfiguration closes previous Realm instance and sets the specified configuration as default
    fun setConfiguration(config: RealmConfiguration?) {
        realm?.close()
        realm = null
        // The old shared instance is already closed when a null configuration throws.
        if (config == null) {
            throw IllegalArgumentException("A non-null RealmConfiguration must be provided")
        }
        synchronized(Realm::class.java) {
            Realm.setDefaultConfiguration(config)
        }
        // Observers are dispatched event 10 only after the new default is in place.
        ObserverRegistry.dispatch(10, null)
    }

    @JvmStatic
    fun handleCorruptedRealm(f: File) {
        renameToBackup(f)

        galileoApp.showMessage("Realm database is corrupted please contact support. ")
        Sentry.captureMessage("move_broken_realm", CallbackDispatcher(f, 2, null))
    }

    @JvmStatic
    fun renameToBackup(f: File) {
        try {
            if (f.exists()) {
                val dir = f.parentFile ?: ViewUtils.workDir(galileoApp)
                f.renameTo(ViewUtils.siblingFile(dir, f.name, ".backup"))
            }
        } catch (e: Exception) {
            Sentry.captureException(e)
        }
    }

    @JvmStatic
    fun copyAllObjects(old: Realm, new: Realm) {
        new.copyToRealmOrUpdate(old.where(ModelFolder::class.java).findAll())
        new.copyToRealmOrUpdate(old.where(ModelTrack::class.java).findAll())
        new.copyToRealmOrUpdate(old.where(ModelBookmark::class.java).findAll())
    }

    @JvmStatic
    fun copyToBackup(f: File) {
        try {
            if (f.exists()) {
                val dir = f.parentFile ?: ViewUtils.workDir(galileoApp)
                f.copyTo(ViewUtils.siblingFile(dir, f.name, ".backup"))
            }
        } catch (e: Exception) {
            Sentry.captureException(e)
        }
    }

    @JvmStatic
    fun exportBackup(realm: Realm): Uri? {
        val cacheDirFile = galileoApp.cacheDir
        val storeFile = File(cacheDirFile, "BackupStore")
        // The store is wiped on each export.
        storeFile.deleteRecursively()
        storeFile.mkdirs()
        if (!storeFile.exists()) {
            Log.e("GuruMaps", "Error creating backupStore")
            return null
        }

        try {
            val config = createConfig(storeFile, "data.realm")
            val new = Realm.getInstance(config)
            try {
                new.beginTransaction()
                copyAllObjects(realm, new)
                new.commitTransaction()
            } finally {
                // Reached when the copy or commit throws: the open transaction is cancelled before
                // closing, and the exception goes on to the outer catch.
                if (new.isInTransaction) new.cancelTransaction()
                new.close()
            }

            // compress
            val dest = ViewUtils.createZipFile(galileoApp, AppSettings.getBackupsUri(galileoApp), "${DateFormat.format("yyyy_MM_dd", Date())}_${Build.MODEL}")
            val zipFile = ZipHelper.collectFiles(cacheDirFile, storeFile) { true }
            val result = ZipHelper.writeZip(galileoApp, zipFile, dest)

            // Removed only on the success path; after an exception the store remains until the
            // next export wipes it.
            storeFile.deleteRecursively()
            return if (result) dest else null
        } catch (e: Exception) {
            Sentry.captureException(e)
        }

        return null
    }

    @JvmField val defaultConfig: Lazy<Realm> = lazy(RealmFactory.realmInstance) as Lazy<Realm>
    @JvmField val backupConfig: Lazy<RealmConfiguration> = lazy(RealmFactory.localDataConfig) as Lazy<RealmConfiguration>

    @JvmStatic
    fun collectFolderUuids(realm: Realm, uuid: String?): Array<String> {
        val ids = mutableListOf<String>()
        collectChildFolders(realm, uuid, ids)
        return ids.toTypedArray()
    }

    // adds uuid and the uuids of all nested child folders
    fun collectChildFolders(realm: Realm, uuid: String?, result: MutableList<String>) {
        uuid?.let { result.add(it) }
        // Parent links must not form a cycle, or this recursion never ends.
        val children = realm.where(ModelFolder::class.java).equalTo("folderUuid", uuid).findAll()
        for (i in children) {
            collectChildFolders(realm, i.getUuid(), result)
        }
    }

    /**
     * Builds a local configuration for an arbitrary directory and file name, with the same schema
     * version, module and migration as `createLocalConfig`; invalid input throws
     * `IllegalArgumentException`.
     */
    fun createConfig(dir: File, filename: String): RealmConfiguration {
        val builder = RealmConfiguration.Builder()
        builder.schemaVersion(7L)
        builder.modules(ModuleUserData())
        if (dir.isFile) throw IllegalArgumentException("'dir' is a file, not a directory: " + dir.absolutePath + ".")
        if (!dir.exists() && !dir.mkdirs()) throw IllegalArgumentException("Could not create the specified directory: " + dir.absolutePath + ".")
        if (!dir.canWrite()) throw IllegalArgumentException("Realm directory is not writable: " + dir.absolutePath + ".")

        builder.directory(dir)
        // The directory checks run first, so an empty file name can still leave a newly created
        // directory behind.
        if (filename.isEmpty()) throw IllegalArgumentException("A non-empty filename must be provided")
        builder.name(filename)
        builder.migration(UserDataMigration())

        return builder.build()
    }

    @JvmStatic
    fun generateUuid() = UUID.randomUUID().toString()

    /** Stores the staged import [code] in [realm], then drops it from the staging area. */
    fun storeImportCode(realm: Realm, code: Long) {
        com.garvobex.galileo.utils.Common.itemForId(code, realm, false)
        com.garvobex.galileo.utils.Common.releaseItem(code)
    }

    @JvmStatic
    fun runOnUiThread(activity: MainActivity?, result: Any?, completionHandler: () -> Unit) {
        val handler = galileoApp.mainHandler()
        handler.post {
            if (result != null) {
                activity?.hideProgress()
            }

            completionHandler()
        }
    }

    @JvmStatic
    fun initSync(activity: MainActivity?, completionHandler: () -> Unit) {
        var userOptional: User = (app.currentUser() ?: return)
        galileoApp.coroutineScope.launch {
            runOnUiThread(activity, null, completionHandler)
        }
    }

    /**
     * Turning sync off: the logged-in user's data is copied into the local realm and the user is
     * logged out (sessionRefreshJob). Without a user there is nothing to leave.
     */
    fun logOut(activity: MainActivity, onDone: () -> Unit) {
        // With no current user, `onDone` runs at once on the caller's thread instead of in a
        // coroutine.
        val user = app.currentUser() ?: return onDone()
        galileoApp.coroutineScope.launch {
            sessionRefreshJob(activity, onDone, user)
        }
    }
}
