/*
 * Builds a zip archive off the main thread and passes it to ShareHelper.shareFile as
 * application/zip. archive shows a progress dialog and runs archiveContents on the IO dispatcher.
 * It dismisses the dialog in a finally block, so the dialog also closes when archiving throws, and
 * it shares only when a file came back.
 */
package app.settings

import app.actions.BaseActivity
import app.map.ShareHelper
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

suspend fun archive(activity: BaseActivity) {
    activity.showProgressDialog("Creating archive")
    var archiveFile: File? = null
    val success = try {
        withContext(Dispatchers.IO) {
            archiveFile = archiveContents(activity)
            archiveFile != null
        }
    } finally {
        activity.dismissProgressDialog()
    }
    if (success) {
        ShareHelper.shareFile(activity, archiveFile!!, "application/zip")
    }
}

/**
 * Zips the internal data files and the shared preferences through ExportZipTask. Returns the
 * archive, or null when it could not be written.
 */
@Suppress("UNCHECKED_CAST")
private suspend fun archiveContents(activity: BaseActivity): File? {
    val zipFileRef = kotlin.jvm.internal.Ref.ObjectRef<File>()
    val task = ExportZipTask(zipFileRef, activity, null) as suspend CoroutineScope.() -> Any?
    val written = coroutineScope { task.invoke(this) }
    // Only a result of exactly true reads the ref; false, null or any other value returns null.
    return if (written == true) zipFileRef.element else null
}
