package app.account

import android.net.Uri
import android.os.Build
import android.text.format.DateFormat
import android.util.Log
import app.actions.CallbackDispatcher
import app.actions.MultiEventListener
import app.files.ZipHelper
import app.map.AppSettings
import app.map.DispatchHolder
import app.map.ObserverRegistry
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.models.ModelBookmark
import com.garvobex.galileo.models.ModelFolder
import com.garvobex.galileo.models.ModelTrack
import com.garvobex.galileo.models.ModuleUserData
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.annotations.RealmModule
import io.realm.internal.Util
import io.realm.log.RealmLog
import io.realm.mongodb.User
import io.realm.mongodb.sync.SyncConfiguration
import io.sentry.util.b_2
import io.sentry.z1_2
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

/**
 * Holds at most one cached Realm, opened lazily by getRealm and dropped whenever setConfiguration
 * installs a new default.
 */
object DatabaseHelper {
    private var realm: Realm? = null
    lateinit var galileoApp: GalileoApp
    lateinit var app: q5.c_2

    /**
     * The order matters: Realm is initialised first, then the app config is built, surplus users
     * are logged out, sync or local mode is chosen, the file is test-opened, and only then is the
     * configuration installed.
     */
    suspend fun initialize(app: GalileoApp) {
        galileoApp = app

        // init Realm
        synchronized(Realm::class.java) {
            Realm.U(app)
        }

        // init Realm App
        val config = q5.e_2()
        config.c = try {
            URL("https://realm.mongodb.com")
        } catch (e: MalformedURLException) {
            throw IllegalArgumentException("https://realm.mongodb.com")
        }
        val syncErrorHandler = DispatchHolder(16, config)
        val resetHandler = q5.d_2()
        // 60 seconds becomes 60000 milliseconds.
        val requestTimeout = TimeUnit.MILLISECONDS.convert(60L, TimeUnit.SECONDS)
        val headers = HashMap<String, String>()
        val codecRegistry = q5.f_2.m
        val patternMap = q5.f_2.n
        val logObfuscator = r5.a_2()
        logObfuscator.a = "providers"
        Util.c(patternMap, "patternObfuscatorMap")
        logObfuscator.b = patternMap
        Util.a("YOUR_APP_ID", "appId")
        // This throws unless the initialisation call in the synchronized block above has already
        // run.
        if (io.realm.e_2.i == null) {
            throw IllegalStateException("Call `Realm.init(Context)` before calling this method.")
        }
        Util.a("5.5.0", "appName")
        config.a = "5.5.0"
        Util.a("505897", "appVersion")
        config.b = "505897"
        // This second assignment overwrites the URL set above, so only this one reaches appConfig.
        config.c = try {
            URL("https://accounts.example")
        } catch (e: MalformedURLException) {
            throw IllegalArgumentException("https://accounts.example")
        }
        // The files directory is the fallback only when no directory was set.
        if (config.d == null) {
            config.d = io.realm.e_2.i.filesDir
        }
        val appConfig = q5.f_2("YOUR_APP_ID", config.a, config.b, config.c, syncErrorHandler, resetHandler,
            requestTimeout, headers, config.d, codecRegistry, logObfuscator)

        this.app = q5.c_2(appConfig)

        // STEP 1: logout users
        val localUsers = if (AppSettings.isSyncEnabled) 1 else 0
        val realmApp = this.app
        val osUsers = realmApp.a.b()
        val usersById = HashMap<String, User>(osUsers.size)
        for (osUser in osUsers) {
            usersById[osUser.d()] = User(osUser, realmApp)
        }
        // With 3 stored users and sync enabled, 2 are logged out. HashMap order decides which user
        // survives.
        var excessUsers = usersById.size - localUsers
        if (excessUsers > 0) {
            // The logouts run on the IO dispatcher, not on the caller's thread.
            withContext(Dispatchers.IO) {
                for (user in usersById.values) {
                    if (excessUsers <= 0) break
                    user.logOut()
                    excessUsers--
                }
            }
        }


        // STEP 2: determine actual sync user or switch to local mode
        var syncUser = this.app.a()
        // A missing user turns sync off and saves the setting, so later starts stay local until
        // sync is set up again.
        if (syncUser == null && AppSettings.isSyncEnabled) {
            z1_2.d().t("sync without user")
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
        // Opening and closing once proves the file can be opened with this config before it
        // becomes the default.
        val isValid = withContext(Dispatchers.Default) {
            try {
                Realm.getInstance(realmConfig).close()
                true
            } catch (e: Exception) {
                z1_2.a(e)
                false
            }
        }
        if (!isValid) {
            // This blocks the current thread for 2 seconds, then ends the process with status 0.
            Thread.sleep(2000)
            exitProcess(0)
        }


        // STEP 4: install the actual Realm config
        setConfiguration(realmConfig)
    }

    /**
     * Schema version 7, ModuleUserData and UserDataMigration match createConfig and
     * createSyncConfig.
     */
    fun createLocalConfig(): RealmConfiguration {
        val builder = RealmConfiguration.Builder()
        builder.d(7L)
        builder.c(ModuleUserData())
        builder.d = UserDataMigration()
        return builder.b()
    }

    fun createSyncConfig(user: User): SyncConfiguration {
        // Each user gets a separate path, "/<user id>/galileo".
        val builder = SyncConfiguration.Builder(user, "/" + user.a.d() + "/galileo")
        val module = ModuleUserData()
        val modules = builder.b
        // The module list is cleared so that ModuleUserData is the only schema.
        modules.clear()
        if (!ModuleUserData::class.java.isAnnotationPresent(RealmModule::class.java)) {
            throw IllegalArgumentException(ModuleUserData::class.java.canonicalName
                    + " is not a RealmModule. Add @RealmModule to the class definition.")
        }
        builder.b.add(module)
        builder.a = 7L
        builder.l = EmptySyncListener()
        builder.k = MultiEventListener(2)
        if (builder.i == null || builder.j == null) {
            throw IllegalStateException("serverUrl() and user() are both required.")
        }
        if (builder.d == null && Util.g()) {
            builder.d = s5.g_2()
        }
        if (builder.e == null && Util.e()) {
            builder.e = DispatchHolder(true)
        }
        val serverUrl = builder.i
        // The sync path is built from the app id held by the user.
        builder.n = String.format("/api/client/v2.0/app/%s/realm-sync", builder.j.b.b.a)
        val syncUser = builder.j
        val absolutePathForRealm = syncUser.b.c.getAbsolutePathForRealm(syncUser.a.d(), builder.q, null)
        val file = File(absolutePathForRealm)
        if (!Util.f(null)) {
            if (builder.h) {
                throw NullPointerException()
            }
            RealmLog.e("SSL Verification is disabled, the provided server certificate will not be used.")
        }
        return SyncConfiguration(file, builder.a, builder.f, RealmConfiguration.a(modules, builder.c), builder.d,
            builder.o, builder.p, builder.j, serverUrl, builder.k, builder.l, builder.h, null, builder.g,
            builder.m, builder.n, builder.q)
    }

    fun getDefaultRealmFile(): File = File(galileoApp.filesDir, "default.realm")

    /**
     * Realm instances are bound to the thread that opened them, so this cached one belongs to the
     * first caller's thread.
     */
    fun getRealm(): Realm {
        var r = realm
        if (r == null) {
            r = Realm.getDefaultInstance()
            realm = r
        }

        return r
    }

    /**
     * This returns a new instance on every call, and the caller must close it.
     */
    fun openRealm(): Realm = Realm.getDefaultInstance()

    // setConfiguration closes previous Realm instance and sets the specified configuration as default
    fun setConfiguration(config: RealmConfiguration?) {
        // The cache is dropped before the null check, so a null argument still closes the old
        // Realm and then throws.
        realm?.close()
        realm = null
        if (config == null) {
            throw IllegalArgumentException("A non-null RealmConfiguration must be provided")
        }
        synchronized(Realm.m) {
            Realm.n = config
        }
        ObserverRegistry.dispatch(10, null)
    }

    fun handleCorruptedRealm(f: File) {
        // The broken file is moved aside before the user is told.
        renameToBackup(f)

        galileoApp.showMessage("Realm database is corrupted please contact support. ")
        z1_2.d().k("move_broken_realm", CallbackDispatcher(f, 2, null))
    }

    /**
     * Renaming removes the file from its path, whereas copyToBackup leaves it in place. Failures
     * are only logged, and the result of renameTo is ignored.
     */
    fun renameToBackup(f: File) {
        try {
            if (f.exists()) {
                val dir = f.parentFile ?: b_2.T0(galileoApp)
                f.renameTo(b_2.s1(dir, f.name, ".backup"))
            }
        } catch (e: Exception) {
            z1_2.a(e)
        }
    }

    fun copyAllObjects(old: Realm, new: Realm) {
        // Folders, tracks and bookmarks are copied in that order.
        new.Q(old.where(ModelFolder::class.java).e())
        new.Q(old.where(ModelTrack::class.java).e())
        new.Q(old.where(ModelBookmark::class.java).e())
    }

    fun copyToBackup(f: File) {
        try {
            if (f.exists()) {
                val dir = f.parentFile ?: b_2.T0(galileoApp)
                // copyTo does not overwrite, so an existing backup file makes it throw, and that
                // is logged.
                f.copyTo(b_2.s1(dir, f.name, ".backup"))
            }
        } catch (e: Exception) {
            z1_2.a(e)
        }
    }

    fun exportBackup(realm: Realm): Uri? {
        val cacheDirFile = galileoApp.cacheDir
        val storeFile = File(cacheDirFile, "BackupStore")
        // The store is wiped on each export, which also clears the directory used by backupConfig.
        storeFile.deleteRecursively()
        storeFile.mkdirs()
        if (!storeFile.exists()) {
            Log.e("GuruMaps", "Error creating backupStore")
            return null
        }

        try {
            val config = createConfig(storeFile, "data.realm")
            val new = Realm.getInstance(config)
            // The copy runs inside one write transaction on the new Realm.
            new.a()
            copyAllObjects(realm, new)
            new.C()
            new.close()

            // compress
            val dest = b_2.t1(galileoApp, AppSettings.getBackupsUri(galileoApp), "${DateFormat.format("yyyy_MM_dd", Date())}_${Build.MODEL}")
            val zipFile = ZipHelper.collectFiles(cacheDirFile, storeFile) { true }
            val result = ZipHelper.writeZip(galileoApp, zipFile, dest)

            storeFile.deleteRecursively()
            // The store is removed only on this path; after an exception it stays in the cache.
            return if (result) dest else null
        } catch (e: Exception) {
            z1_2.a(e)
        }

        return null
    }

    val defaultConfig: Lazy<RealmConfiguration> = lazy { createLocalConfig() }
    val backupConfig: Lazy<RealmConfiguration> = lazy { createConfig(File(galileoApp.cacheDir, "BackupStore"), "backup.realm") }

    fun collectFolderUuids(realm: Realm, uuid: String?): Array<String> {
        val ids = mutableListOf<String>()
        collectChildFolders(realm, uuid, ids)
        return ids.toTypedArray()
    }

    // adds uuid and the uuids of all nested child folders
    fun collectChildFolders(realm: Realm, uuid: String?, result: MutableList<String>) {
        // A null uuid is not added, but the query still runs and matches folders whose folderUuid
        // is null.
        uuid?.let { result.add(it) }
        val children = realm.where(ModelFolder::class.java).d("folderUuid", uuid).e()
        for (i in children) {
            collectChildFolders(realm, i.getUuid(), result)
        }
    }

    fun createConfig(dir: File, filename: String): RealmConfiguration {
        val builder = RealmConfiguration.Builder()
        builder.d(7L)
        builder.c(ModuleUserData())
        // The directory is checked before the filename.
        if (dir.isFile) throw IllegalArgumentException("'dir' is a file, not a directory: " + dir.absolutePath + ".")
        if (!dir.exists() && !dir.mkdirs()) throw IllegalArgumentException("Could not create the specified directory: " + dir.absolutePath + ".")
        if (!dir.canWrite()) throw IllegalArgumentException("Realm directory is not writable: " + dir.absolutePath + ".")

        builder.a = dir
        if (filename.isEmpty()) throw IllegalArgumentException("A non-empty filename must be provided")
        builder.b = filename
        builder.d = UserDataMigration()

        return builder.b()
    }

    fun generateUuid() = UUID.randomUUID().toString()

    fun runOnUiThread(activity: MainActivity, result: Any?, completionHandler: () -> Unit) {
        val handler = galileoApp.mainHandler()
        handler.post {
            // Progress is hidden only for a non-null result, and completionHandler always runs on
            // the main handler.
            if (result != null) {
                activity.hideProgress()
            }

            completionHandler()
        }
    }

    fun initSync(activity: MainActivity, completionHandler: () -> Unit) {
        // Without a logged-in user this returns at once and completionHandler is never called.
        var userOptional: User = (app.a() ?: return)
        galileoApp.coroutineScope.launch {
            runOnUiThread(activity, null, completionHandler)
        }
    }
}
