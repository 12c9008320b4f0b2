package app.account

import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun backupFileJob(onDone: () -> Unit) {
    val uri = withContext(Dispatchers.Default) {
        FetchUriContinuation()
    }

    // A toast appears only when a URI was returned; onDone runs either way.
    if (uri != null) {
        Toast.makeText(DatabaseHelper.galileoApp, "backup file created: $uri", Toast.LENGTH_LONG).show()
    }

    onDone()
}
