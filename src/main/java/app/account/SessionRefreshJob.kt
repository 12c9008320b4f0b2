/*
 * Cleans up with RealmCleanupJob on a new local config; only when that returns no error is the
 * Realm user logged out, sync turned off and the database switched to the local config. An error
 * is logged and toasted instead; the dialog closes and onDone runs either way.
 */
package app.account

import android.util.Log
import android.widget.Toast
import app.map.Settings as AppSettings
import com.garvobex.galileo.MainActivity
import io.realm.mongodb.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun sessionRefreshJob(
    activity: MainActivity?,
    onDone: () -> Unit,
    user: User
) {
    activity?.showProgressDialog(null)

    val localConfig = DatabaseHelper.createLocalConfig()
    val error = withContext(Dispatchers.Default) {
        (RealmCleanupJob(localConfig, null) as suspend CoroutineScope.() -> String?)(this)
    }

    if (error != null) {
        Log.e("TrailApp", error)
        Toast.makeText(activity, error, Toast.LENGTH_LONG).show()
    } else {
        withContext(Dispatchers.IO) {
            (LogoutJob(user, null) as suspend CoroutineScope.() -> Any?)(this)
        }
        AppSettings.isSyncEnabled = false
        DatabaseHelper.setConfiguration(localConfig)
    }

    activity?.dismissProgressDialog()
    onDone()
}
