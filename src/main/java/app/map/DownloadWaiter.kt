/*
 * Checks one DownloadManager download and resumes a waiting coroutine when the download is over.
 * The same instance serves as the immediate check and as the broadcast handler. It resumes with
 * the local URI on success. It resumes with null when the row is missing, when the columns are
 * missing, or when the download failed, and the last two also notify the user. Pending or running
 * states leave the coroutine suspended.
 */
package app.map

import android.app.DownloadManager
import android.net.Uri
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class DownloadWaiter(
    private val manager: DownloadManager,
    private val downloadId: Long,
    private val activity: MainActivity,
    private val continuation: Continuation<Uri?>,
    private val uri: Uri) : Function0<Unit> {

    /** The end may come between the receiver's registration and the first check, and then both see it: only the first resumes. */
    private val resumed = java.util.concurrent.atomic.AtomicBoolean()

    private fun resume(fileUri: Uri?) {
        if (resumed.compareAndSet(false, true)) continuation.resume(fileUri)
    }

    override fun invoke() {
        val query = DownloadManager.Query().setFilterById(downloadId)
        manager.query(query).use { cursor ->
            if (!cursor.moveToFirst()) {
                resume(null)
                return@use
            }
            val statusInt = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
            val uriInt = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)

            if (statusInt < 0 || uriInt < 0) {
                (activity.application as GalileoApp).notify("System error invalid DownloadManager")
                resume(null)
            } else {
                // Only the two final states resume. Any other status leaves the coroutine waiting
                // for the next broadcast.
                when (cursor.getInt(statusInt)) {
                    DownloadManager.STATUS_SUCCESSFUL -> resume(Uri.parse(cursor.getString(uriInt)))
                    DownloadManager.STATUS_FAILED     -> {
                        (activity.application as GalileoApp).notify("Failed to download $uri")
                        resume(null)
                    }
                }
            }
        }
    }
}
