/*
 * Runs FetchUriContinuation off the main thread, shows a toast with the backup file's URI when one
 * comes back, and calls onDone either way.
 */
package app.account

import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun backupFileJob(onDone: () -> Unit) {
    val uri = withContext(Dispatchers.Default) {
        (FetchUriContinuation(null) as suspend CoroutineScope.() -> android.net.Uri?)(this)
    }

    if (uri != null) {
        Toast.makeText(DatabaseHelper.galileoApp, "backup file created: $uri", Toast.LENGTH_LONG).show()
    }

    onDone()
}
