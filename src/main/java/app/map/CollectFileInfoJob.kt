/*
 * Gathers import details for a set of URIs, one at a time, into the caller's list. A web URI is
 * queued with the system DownloadManager. The coroutine then suspends until a DownloadWaiter
 * resumes it with the local URI, or with null. A temporary receiver for the download-complete
 * broadcast triggers the checks and is unregistered once the coroutine resumes. Any other URI that
 * has a scheme is added directly, and URIs without a scheme are skipped. The last flag is true
 * only for entries that came from a download.
 */
package app.map

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import com.garvobex.galileo.MainActivity
import kotlinx.coroutines.CoroutineScope
import java.util.ArrayList
import kotlin.coroutines.suspendCoroutine

class CollectFileInfoJob(private val uris: Set<Uri>, private val activity: MainActivity, private val results: ArrayList<ImportFileInfo>) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p1: CoroutineScope) {
        uris.forEach { uri ->
            io.sentry.Sentry.addBreadcrumb("Collect file info for $uri")
            when (uri.scheme) {
                // A URI without a scheme adds nothing to the results.
                null -> Unit
                "http", "https" -> {
                    val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                    val downloadId = manager.enqueue(DownloadManager.Request(uri))
                    // The receiver is created inside the suspending block but must be unregistered
                    // after it resumes, so it is declared out here.
                    lateinit var receiver: BroadcastReceiver
                    val fileUri = suspendCoroutine<Uri?> { continuation ->
                        val callback = DownloadWaiter(
                            manager,
                            downloadId,
                            activity,
                            continuation,
                            uri)
                        receiver = object : BroadcastReceiver() {
                            override fun onReceive(context: Context?, intent: Intent?) {
                                // Every completion broadcast, even one for another download,
                                // re-queries this download's id. The waiter ignores any state that
                                // is neither success nor failure.
                                callback()
                            }
                        }
                        val filter = IntentFilter().apply { addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE) }
                        androidx.core.content.ContextCompat.registerReceiver(activity, receiver, filter, androidx.core.content.ContextCompat.RECEIVER_EXPORTED)

                        // Covers a download that finished before the receiver was registered.
                        callback() // Check the current status right away

                    }
                    activity.unregisterReceiver(receiver)
                    // Null means the download failed or could not be found, and nothing is added
                    // for that URI.
                    if (fileUri != null) {
                        results.add(ImportFileInfo(fileUri, importFileType(activity, fileUri), true))
                    }
                }
                else -> {
                    results.add(ImportFileInfo(uri, importFileType(activity, uri), false))
                }
            }
        }
    }
}
