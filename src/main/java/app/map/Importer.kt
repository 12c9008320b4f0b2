/*
 * Singleton that drives data imports, map-source imports and settings migrations. importFromUri
 * reads a URI on the IO dispatcher and feeds its content to Common.importData, unpacking zips
 * first. It then either asks about folder structure or goes on to checkImportLimit, which opens
 * the limit screen or stores the size-check code in a Realm transaction. importMapFile resolves a
 * target file, asking before replacing one, copies the URI there and activates the new source.
 * Analytics events are sent only when the analytics setting allows them.
 */
package app.map

import app.map.Settings as AppSettings
import android.net.Uri
import app.account.DatabaseHelper
import app.analytics.EventCategory
import app.settings.MapSourcesFragment
import app.utils.DialogUtils
import actionsheet.SheetButton
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.utils.Common
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.analytics.Analytics.logEvent
import app.files.FileUtils as ZipUtils
import app.map.TransactionCallback as ImportLimitCallback
import app.map.importFiles as importFileSet
import app.map.ObserverRegistry.notifyObservers
import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.security.InvalidParameterException
import kotlin.coroutines.suspendCoroutine
import app.utils.ViewUtils

object Importer {

    /**
     * Must be assigned before it is first read; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var app: GalileoApp

    /**
     * Runs each step whose threshold the stored version meets and then stamps 5.5.0, so a stored
     * 4.6.3 runs all four steps while 5.5.0 skips them all, assuming Version orders these strings
     * as versions.
     */
    suspend fun runMigrations(app: GalileoApp) {
        val v = Version(AppSettings.migrationVersionSetting)

        if (v <= Version("4.6.3")) {
            AppSettings.showRoutingButtonSetting = true
        }

        if (v <= Version("4.7.0")) {
            // distinct() keeps the overlays from being listed twice when they were already
            // enabled.
            AppSettings.enabledOverlays = AppSettings.enabledOverlays.toMutableList().apply {
                add("ElevationLines")
                add("Hillshades")
            }.distinct()
        }

        if (v < Version("5.0.0")) {
            // The Realm migration runs on the IO dispatcher, and runMigrations suspends until it
            // ends.
            withContext(Dispatchers.IO) {
                (RealmMigrator(app, null) as suspend CoroutineScope.() -> Unit)(this)
            }
        }

        if (v < Version("5.3.0")) {
            AppSettings.settingsLoaded = true;
        }

        // Stamped last, so if an earlier step throws, the old version stays and those steps run
        // again next time.
        AppSettings.migrationVersionSetting = "5.5.0"
    }

    suspend fun importFromUri(activity: MainActivity, uri: Uri, type: Int) {
        Common.importLimitReset()
        activity.showProgressDialog(activity.getString(R.string.importing))
        val params = mapOf(
            "type" to "data",
            "ext" to Common.fileExtensionForType(type),
        )
        if (AppSettings.isAppAnalyticsSend2()) logEvent(
            EventCategory.APP,
            "Import",
            properties = params
        )

        // count is the value returned by Common.importData; any exception is printed, shown as an
        // error and turned into 0.
        val count = withContext(Dispatchers.IO) {
            runCatching {
                // A null stream returns 0 from withContext directly, without the error report.
                val inputStream = ViewUtils.openInputStream(activity, uri) ?: return@withContext 0L

                val shouldOverwrite = AppSettings.overwriteMode()
                val tColor = AppSettings.defaultTrackColorSetting

                // Type 2 is a zip: it is unpacked into a scratch folder that is cleared before and
                // after, and each .kml is imported as type 1, each call taking the previous result
                // as its first argument and replacing it.
                if (type == 2) {
                    // zip
                    val zipTemporaryFolder =
                        File(ViewUtils.workDir(activity), "temporaryZipFolder").canonicalFile

                    zipTemporaryFolder.deleteRecursively()

                    ZipUtils.unzip(zipTemporaryFolder, inputStream)

                    var cnt = 0L
                    // list() gives only direct children, so .kml files inside subfolders are not
                    // imported.
                    zipTemporaryFolder.list()?.forEach { file ->
                        val f = File(zipTemporaryFolder, file)
                        if (f.extension == "kml") {
                            val str = f.inputStream()

                            cnt = str.use { Common.importData(cnt, 1, str, shouldOverwrite, tColor, AppSettings.getTtsLocale2()) }
                        }
                    }
                    // If unzip or an import throws, this cleanup is skipped and the folder stays
                    // until the next zip import clears it.
                    zipTemporaryFolder.deleteRecursively()
                    cnt
                } else {
                    val cnt = inputStream.use { Common.importData(0, type, inputStream, shouldOverwrite, tColor, AppSettings.getTtsLocale2()) }
                    cnt
                }
            }.onFailure { e ->
                e.printStackTrace()
                (activity.application as GalileoApp).showError(e.message)
            }.getOrNull() ?: 0L
        }

        when {
            // Zero only dismisses the dialog. Multiple folders trigger a prompt whose choices (1
            // and 2) go to ImportResultListener. Otherwise the limit check runs as a folder
            // import.
            count == 0L ->
                activity.dismissProgressDialog()
            Common.hasMultipleFolders(count) -> {
                activity.dismissProgressDialog()
                DialogUtils.showActionSheet(
                    activity,
                    "ImportKeepStructure",
                    message = activity.getString(R.string.multiple_folders_message),
                    buttons = arrayListOf(
                        SheetButton(
                            activity.getString(R.string.import_multiple_folders),
                            false,
                            1
                        ),
                        SheetButton(
                            activity.getString(R.string.import_one_folder),
                            false,
                            2
                        ),
                    ),
                    listener = ImportResultListener(count, activity)
                )
            }
            else -> checkImportLimit(activity, count, true)
        }
    }

    /**
     * Runs the size check on the Default dispatcher. If importLimitGet returns anything but -1,
     * the limit screen opens. Otherwise a non-null code is stored in an async Realm transaction,
     * with ImportLimitCallback as both the success and the error callback. A null code ends
     * quietly.
     */
    suspend fun checkImportLimit(activity: MainActivity, importId: Long, isFolder: Boolean) {
        val code = withContext(Dispatchers.Default) {
            Common.importSizeCheck(importId, isFolder)
        }

        activity.dismissProgressDialog()

        val receivedImportId = Common.importLimitGet()
        when {
            receivedImportId != -1 -> {
                activity.showLimitFragment(receivedImportId)
            }

            code != null -> {
                DatabaseHelper.getRealm().executeTransactionAsync(
                    { realm -> DatabaseHelper.storeImportCode(realm, code) },
                    ImportLimitCallback(activity, code),
                    ImportLimitCallback(activity, code),
                )
            }
        }
    }


    suspend fun importMapFile(activity: MainActivity, uri: Uri, type: Int) {
        // Types 7 and 8 are logged as offline raster, all others as custom source.
        val typeString = when (type) {
            7,8 -> "offline_raster"
            else -> "custom_source"
        }

        if (AppSettings.isAppAnalyticsSend2()) {
            logEvent(EventCategory.APP, "Import", properties = mapOf("type" to typeString))
        }

        activity.showProgressDialog(activity.getString(R.string.importing))

        // May suspend on a dialog; its Result, success or failure, is handed unchanged to the copy
        // job.
        val targetFile = resolveTargetFile(type, uri, activity)

        // The progress dialog closes whatever the outcome. On success the source becomes active
        // without removing the old one. The map sources screen is added if not already shown, and
        // observers get code 15.
        withContext(Dispatchers.IO) {
            CopyUriToFileJob(targetFile, activity, uri)(this)
        }.also {
            activity.dismissProgressDialog()
        }.onSuccess { source ->
            activity.setActiveSource(source, removeOld = false)
            if (activity.supportFragmentManager.findFragmentByTag(MapSourcesFragment::class.java.name) == null) {
                activity.addFragment(MapSourcesFragment())
            }
            notifyObservers(15, source)
        }.onFailure { e ->
            (activity.application as GalileoApp).showError(e.message)
        }
    }

    /**
     * Runs restoreBackup on the IO dispatcher and returns its Result.
     */
    suspend fun prepareUri(activity: MainActivity, uri: Uri): Result<Any?> {
        return withContext(Dispatchers.IO) {
            activity.restoreBackup(uri)
        }

    }

    /**
     * Maps the type to a suffix, failing with InvalidParameterException for anything but 7, 8, 9,
     * 11, 12 or 13; for example type 7 with "roads.zip" targets roads.mbtiles in the first storage
     * dir.
     */
    suspend fun resolveTargetFile(type: Int, uri: Uri, activity: MainActivity): Result<File> {
        val fileName = ViewUtils.fileName(activity, uri)
        // Throws NullPointerException when no file name is found; a name without a dot is kept
        // whole.
        val name = fileName!!.substringBeforeLast('.')
        val suffix = when (type) {
            7 -> ".mbtiles"
            8 -> ".sqlitedb"
            9 -> ".ms"
            11 -> ".geojson"
            12 -> ".mapcss"
            13 -> ".style"
            else -> return Result.failure(InvalidParameterException("Invalid file type"))
        }
        val targetFolder = ViewUtils.storageDirs(activity)[0] // the folder MapLayerRegistry reads the sources from
        val file = File(targetFolder, "$name$suffix")
        // A free name returns at once; otherwise the coroutine suspends until FileResultListener
        // resumes it with the user's choice.
        if (!file.exists()) {
            return Result.success(file)
        }
        // Ask whether to replace the existing source or keep both
        return suspendCoroutine { cont ->
            DialogUtils.showActionSheet(
                activity,
                "FileExists",
                message = activity.getString(R.string.replace_map_source)
                    .replace("[[[name]]]", name),
                buttons = arrayListOf(
                    SheetButton(activity.getString(R.string.replace), true, 0),
                    SheetButton(activity.getString(R.string.keep_both), false, 1),
                ),
                listener = FileResultListener(
                    cont,
                    file,
                    targetFolder,
                    name,
                    suffix
                )
            )
        }
    }

    @JvmStatic
    fun sendAnalytics(event: AnalyticsEvent, params: Map<String, String>?) {
        if (!AppSettings.isAppAnalyticsSend2()) {
            return
        }
        logEvent(EventCategory.APP, event.eventName, properties = params)
    }

    /** MainActivity's entry to the import of opened files and links: see the top-level importFiles. */
    suspend fun importFiles(activity: MainActivity, uris: Set<Uri>) = importFileSet(uris, activity)

    /**
     * Wraps one key/value pair in a map and goes through the same analytics check.
     */
    @JvmStatic
    fun trackEvent(event: AnalyticsEvent, key: String, value: String) {
        sendAnalytics(event, mapOf(key to value))
    }
}
