package app.settings

import app.actions.BaseActivity
import app.map.ShareHelper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Builds the archive on the IO dispatcher. The progress dialog is dismissed either way, and
 * sharing happens only when a file was produced.
 */
suspend fun archive(activity: BaseActivity) {
    activity.showProgressDialog("Creating archive")
    var archiveFile: File? = null
    val success = withContext(Dispatchers.IO) {
        archiveFile = archiveContents(activity)
        archiveFile != null
    }
    activity.dismissProgressDialog()
    if (success) {
        ShareHelper.shareFile(activity, archiveFile, "application/zip")
    }
}
