/*
 * Imports a set of picked files. Their details are gathered on the IO dispatcher while a progress
 * dialog shows. Each file is then routed by its numeric type to an Importer call, to a launch on
 * the application scope, or to a confirmation dialog. Files marked deleteAfter are removed either
 * right after a synchronous import or by the path that reads them later.
 */
package app.map

import android.app.AlertDialog
import android.net.Uri
import app.actions.DialogDismissListener
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import app.utils.ViewUtils
import io.sentry.Sentry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun importFiles(uris: Set<Uri>, activity: MainActivity) {
    val fileInfos = ArrayList<ImportFileInfo>(uris.size)

    activity.showProgressDialog(activity.getString(R.string.importing))
    // CollectFileInfoJob is handed the list to fill, and the loop below sees only what it added,
    // in that order.
    withContext(Dispatchers.IO) {
        CollectFileInfoJob(uris, activity, fileInfos)(this)
    }
    activity.dismissProgressDialog()

    for (fi in fileInfos) {
        Sentry.addBreadcrumb("Import file $fi")
        val format = fi.type

        when (format) {
            1, 2, 3, 4, 5, 6 -> Importer.importFromUri(activity, fi.uri, format)
            9, 11, 12, 13 ->
                Importer.importMapFile(activity, fi.uri, format)
            7, 8 ->
                activity.run {
                    val scope = (application as GalileoApp).appScope
                    // appScope outlives this call, so the loop moves on without waiting, and the
                    // file is deleted only after this import finishes.
                    scope.launch {
                        Importer.importMapFile(this@run, fi.uri, format)
                        if (fi.deleteAfter)
                            ViewUtils.deleteDocument(this@run, fi.uri)
                    }
                }
            14 ->
                activity.run {
                    val builder = AlertDialog.Builder(this)
                    builder.setMessage(getString(R.string.collections_will_be_replaced_with_backup))
                    builder.setNegativeButton(getString(R.string.cancel), DialogDismissListener(0))
                    // Only the OK button gets ImportClickListener, which receives the Uri and the
                    // delete flag; this loop does not wait for the user's choice.
                    builder.setPositiveButton(getString(R.string.ok), ImportClickListener(this, fi.uri, fi.deleteAfter))
                    builder.create().show()
                }
            else ->
                activity.run {
                    (application as GalileoApp).showError("Can't detect file format")
                }
        }

        // Runs for every other type, including unrecognized ones. Types 7, 8 and 14 delete the file
        // once their import has read it.
        if (fi.deleteAfter && format != 7 && format != 8 && format != 14)
            ViewUtils.deleteDocument(activity, fi.uri)
    }
}
