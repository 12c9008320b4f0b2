/*
 * Finds pending trip files ending in .to_send and uploads them one at a time to the route server
 * by HTTP POST. Folders are scanned in order, starting with the work folder and then each storage
 * folder. A file is deleted once the server answers 200. Empty or oversized files are deleted
 * without being sent.
 */
package app.map

import app.map.Settings as AppSettings
import android.os.Build
import com.garvobex.galileo.R
import com.garvobex.galileo.utils.LocationServiceConnection
import java.io.File
import java.io.FileInputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.utils.ViewUtils

suspend fun PendingFilesScanner(activityHolder: LocationServiceConnection) {
    for (folder in ViewUtils.storageDirs(activityHolder.activity).apply { add(0, ViewUtils.workDir(activityHolder.activity)) }) { // a trip's file is renamed in the work folder
        // listFiles returns null for a missing or unreadable folder, so that folder is skipped.
        val files: Array<out File>? = folder.listFiles()
        if (files != null) {
            for (file in files) {
                if (file.extension == "to_send") {
                    // Empty files and files above 20 MiB are discarded instead of uploaded.
                    if (file.length() != 0L && file.length() <= 20971520L) {
                        // Each withContext call suspends until its upload finishes, so uploads
                        // never overlap and blocking network I/O stays off the caller's
                        // dispatcher.
                        withContext(Dispatchers.IO) {
                            uploadPendingFile(activityHolder, file)
                        }
                    } else {
                        file.delete()
                    }
                }
            }
        }
    }
}

// Posts the file and removes it once the server accepted it.
private fun uploadPendingFile(activityHolder: LocationServiceConnection, file: File) {
    try {
        // Uses the upload_server preference when it is set, else the built-in host, and appends
        // the route API path.
        val connection = URL((AppSettings.preferences().getString("upload_server", null) ?: "https://route.maps.example") + "/api/2.0/route").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true // the file is written as the request body
        connection.setRequestProperty("X-User-ID", AppSettings.getUserUuid(activityHolder.activity))
        connection.setRequestProperty("X-OS", "Android")
        connection.setRequestProperty("X-OSVersion", Build.VERSION.SDK_INT.toString())
        connection.setRequestProperty("X-AppVersion", "5.5.0 (505897)")
        connection.setRequestProperty("X-AppName", activityHolder.activity.getString(R.string.app_name))
        try {
            connection.outputStream.use { outputStream ->
                FileInputStream(file).use { stream ->
                    val buffer = ByteArray(4096)
                    while (true) {
                        val read = stream.read(buffer, 0, 4096)
                        if (read < 0) {
                            // At end of file the response code is read; any status other than 200
                            // keeps the file for a later scan.
                            if (connection.responseCode == 200) {
                                file.delete()
                            }
                            break
                        }
                        outputStream.write(buffer, 0, read)
                    }
                }
            }
        } finally {
            connection.disconnect()
        }
    } catch (e: Exception) {
        // Errors are only printed, so a failed file stays on disk and is sent again on a later
        // scan.
        e.printStackTrace()
    }
}
