/*
 * Imports a backup from a content Uri behind a progress dialog. When the analytics setting allows
 * it, an Import event tagged as a backup is logged first. Importer.prepareUri then returns a
 * Result that leads either to an app-level error or to a short toast.
 */
package app.map

import app.map.Settings as AppSettings
import android.net.Uri
import android.widget.Toast
import app.analytics.Analytics
import app.analytics.EventCategory
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R

suspend fun importBackupFile(activity: MainActivity, fi: Uri) {
    activity.showProgressDialog(activity.getString(R.string.importing))

    val eventProp = mapOf(
            Pair("type", "backup"),
            Pair("ext", "gbackup")
    )
    if (AppSettings.isAppAnalyticsSend2()) {
        Analytics.logEvent(EventCategory.APP, "Import", null, eventProp, null, null)
    }

    Importer.prepareUri(activity, fi).onFailure {
        it.printStackTrace()
        // A null exception message prints as "null" after the update hint, and the dismiss below
        // still runs after a failure.
        val msg = String.format("%s\n%s", activity.getString(R.string.please_update_db), it.message)
        (activity.application as GalileoApp).showError(msg)
    }.onSuccess {
        Toast.makeText(activity, activity.getString(R.string.done), Toast.LENGTH_SHORT).show()
    }
    activity.dismissProgressDialog()
}
