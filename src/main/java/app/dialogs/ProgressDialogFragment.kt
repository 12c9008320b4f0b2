/*
 * Shows a progress dialog while map files are moved from the app's external storage directories
 * into the folder chosen in settings. Creating the dialog binds its views and launches one
 * coroutine in the application scope. That coroutine gathers the matching files, checks free
 * space, then copies each file on the IO dispatcher and deletes its source. It reports progress
 * through updateProgress and always ends by reloading maps and dismissing the dialog. The copy
 * loop and onDismiss share the cancelled flag, so closing the dialog stops the move after the
 * current chunk.
 */
package app.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBindings
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import app.map.Settings as AppSettings
import app.map.ObserverRegistry
import com.garvobex.galileo.databinding.DialogMoveMapProgressBinding
import app.utils.ViewUtils
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.settings.StorageFragment

/**
 * The dialog's lifetime controls the move: it starts in onCreateDialog and is stopped through
 * onDismiss.
 */
class ProgressDialogFragment : DialogFragment() {

    @JvmField
    @Volatile
    var cancelled = AtomicBoolean(false)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // If no activity is attached, the default dialog is returned and no move starts.
        val activity = activity as MainActivity? ?: return super.onCreateDialog(savedInstanceState)
        val rootView = activity.layoutInflater.inflate(R.layout.dialog_move_map_progress, null, false)
        // id of the first required view that is missing from the layout
        var missingId = R.id.amountAndSize
        val amountAndSize = ViewBindings.findChildViewById<TextView>(rootView, R.id.amountAndSize)
        if (amountAndSize != null) {
            missingId = R.id.copiedFilesAmount
            val copiedFilesAmount = ViewBindings.findChildViewById<TextView>(rootView, R.id.copiedFilesAmount)
            if (copiedFilesAmount != null) {
                val layout = rootView as ConstraintLayout
                missingId = R.id.progressAllFiles
                val progressAllFiles = ViewBindings.findChildViewById<ProgressBar>(rootView, R.id.progressAllFiles)
                if (progressAllFiles != null) {
                    missingId = R.id.remainingTime
                    val remainingTime = ViewBindings.findChildViewById<TextView>(rootView, R.id.remainingTime)
                    if (remainingTime != null) {
                        missingId = R.id.totalPercentage
                        val totalPercentage = ViewBindings.findChildViewById<TextView>(rootView, R.id.totalPercentage)
                        if (totalPercentage != null) {
                            // The root ConstraintLayout is passed twice: once as the binding's
                            // root and once as a layout field of the binding.
                            val views = DialogMoveMapProgressBinding(
                                layout,
                                amountAndSize,
                                copiedFilesAmount,
                                layout,
                                progressAllFiles,
                                remainingTime,
                                totalPercentage,
                            )

                            val app = activity.application as GalileoApp
                            // This coroutine runs independently of the dialog returned below, so
                            // the move continues after onCreateDialog returns.
                            app.coroutineScope.launch {
                                activity.addKeepScreenOnStopper(this)

                                // Sets every field to zero before the files are counted.
                                updateProgress(activity, views, null, 0, 0L, 0L, 0L)

                                val destinationDirectoryUri = try {
                                    // The !! turns a null folder into an exception. The catch
                                    // shows that error, and the null result skips the copy block
                                    // but still runs the cleanup steps at the end.
                                    ViewUtils.folderUri(Uri.parse(AppSettings.storagePath2), activity)!!
                                } catch (e: Exception) {
                                    app.showError(e.message)
                                    null
                                }

                                if (destinationDirectoryUri != null) {
                                    withContext(Dispatchers.IO) {
                                        val copyItem = ArrayList<FileInfo>()
                                        for (directory in ContextCompat.getExternalFilesDirs(activity, null)) {
                                            directory ?: continue
                                            val mapFilesDirectory = File(directory, "vectorMaps")
                                            // Skips a source directory that is itself the
                                            // destination (a file URI with the same path), so no
                                            // file is copied onto itself and then deleted.
                                            if (destinationDirectoryUri.scheme == "file" && destinationDirectoryUri.path == mapFilesDirectory.absolutePath) {
                                                continue
                                            }
                                            mapFilesDirectory.listFiles()?.forEach { file ->
                                                file ?: return@forEach
                                                val name = file.name
                                                // Only files ending in one of the cache suffixes are
                                                // moved. The break stops a name that matches two
                                                // suffixes from being added twice. Each file's index
                                                // is its position in copyItem.
                                                for (suffix in StorageFragment.CACHE_SUFFIXES) {
                                                    if (name.endsWith(suffix)) {
                                                        Uri.fromFile(file)?.let { uri ->
                                                            copyItem.add(FileInfo(uri, name, file.length(), copyItem.size))
                                                        }
                                                        break
                                                    }
                                                }
                                            }
                                        }

                                        // calculate total copy size
                                        var copyTotalSize = 0L
                                        copyItem.forEach { copyTotalSize += it.size }

                                        // Shows the file count and total size before any bytes are
                                        // copied.
                                        updateProgress(activity, views, null, copyItem.size, 0L, copyTotalSize, 0L)

                                        var isEnoughSpace = true
                                        // Compares the whole batch with the free space once, so
                                        // either the copy starts for all files or nothing is
                                        // copied.
                                        if (copyTotalSize > ViewUtils.freeSpace(activity, destinationDirectoryUri)) {
                                            isEnoughSpace = false
                                        }

                                        if (!isEnoughSpace) {
                                            app.showError(activity.getString(R.string.not_enough_space))
                                            // This leaves only the IO block. The coroutine still
                                            // reloads maps and dismisses the dialog.
                                            return@withContext
                                        }

                                        // One 4 KiB buffer is reused for every file.
                                        // bytesReadTotal and startTime span the whole batch, not a
                                        // single file.
                                        val buffer = ByteArray(4096)
                                        var bytesReadTotal = 0L
                                        val startTime = System.currentTimeMillis()
                                        var lastUpdateTime = startTime
                                        for (fileItem in copyItem) {
                                            try {
                                                val source = fileItem.uri
                                                val fileName = fileItem.name
                                                // The continue skips a file whose source cannot be
                                                // opened. If the destination cannot be created, the
                                                // continue at the next line skips the file too, and
                                                // the finally blocks still close any stream already
                                                // open.
                                                val inputStream = ViewUtils.openInputStream(activity, source) ?: continue
                                                try {
                                                val outputStream = ViewUtils.createFile(destinationDirectoryUri, activity, fileName) ?: continue
                                                try {

                                                do {
                                                    val bytesRead = inputStream.read(buffer)
                                                    // Cancellation is checked after a read but before
                                                    // the write, so the chunk just read is dropped.
                                                    if (cancelled.get()) break
                                                    if (bytesRead == -1) break
                                                    outputStream.write(buffer, 0, bytesRead)
                                                    bytesReadTotal += bytesRead

                                                    val currentTime = System.currentTimeMillis()
                                                    // Limits UI updates to at most one every 300 ms.
                                                    // Because lastUpdateTime never goes below startTime,
                                                    // the divisor in the next step is always over 300.
                                                    if (currentTime - lastUpdateTime > 300) {
                                                        lastUpdateTime = currentTime

                                                        // Speed is the average in bytes per ms since the
                                                        // batch started. For example, 6,000,000 bytes in
                                                        // 1,500 ms gives 4,000 bytes/ms. With 10,000,000
                                                        // bytes in total, (10,000,000 − 6,000,000) / 4,000 =
                                                        // 1,000 ms remains.
                                                        val speed = bytesReadTotal / (currentTime - startTime)
                                                        val remainingTimeMillis = if (speed > 0) (copyTotalSize - bytesReadTotal) / speed else 0L
                                                        updateProgress(activity, views, fileItem, copyItem.size, bytesReadTotal, copyTotalSize, remainingTimeMillis)
                                                    }

                                                } while (true)

                                                outputStream.flush()
                                                } finally {
                                                    outputStream.close()
                                                }
                                                } finally {
                                                    inputStream.close()
                                                }

                                                // A file cut short by cancellation is removed from
                                                // the destination and its source is kept. Remaining
                                                // files are not attempted.
                                                if (cancelled.get()) {
                                                    // remove failed file
                                                    ViewUtils.deleteFile(destinationDirectoryUri, activity, fileName)
                                                    break
                                                }

                                                // The source is deleted only after its copy finished
                                                // without cancellation, which makes each copy a
                                                // move.
                                                ViewUtils.deleteDocument(activity, fileItem.uri)


                                            } catch (e: Exception) {
                                                // The first exception stops the loop. Files moved
                                                // before it stay moved.
                                                app.showError(e.message)
                                                break
                                            }
                                        }


                                    }
                                }

                                // These cleanup steps run on every path: success, cancellation,
                                // missing folder, too little space or a copy error.
                                app.reloadMaps()

                                activity.removeKeepScreenOnStopper(this)

                                ObserverRegistry.notifyObservers(17, null)
                                // This dismissal also triggers onDismiss, which sets the cancelled
                                // flag after the work is already done.
                                dismissAllowingStateLoss()
                            }

                            return AlertDialog.Builder(activity)
                                .setView(rootView)
                                .setNegativeButton(activity.getString(R.string.cancel), DialogButtonListener(this, 2))
                                .create()
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(missingId))
    }

    /**
     * Each call launches its own coroutine in the application scope and is not awaited, so the
     * copy loop on Dispatchers.IO does not set view text itself.
     */
    fun updateProgress(
        activity: MainActivity,
        views: DialogMoveMapProgressBinding,
        fileInfo: FileInfo?,
        totalFiles: Int,
        copiedBytes: Long,
        totalBytes: Long,
        remainingTime: Long,
    ) {
        val app = activity.application as GalileoApp
        app.coroutineScope.launch {
            // totalFiles picks the plural form and is also passed as a format argument, together
            // with the byte total.
            views.amountAndSize.text = activity.resources.getQuantityString(R.plurals.total_files_of_size, totalFiles, totalFiles, totalBytes)
            // index is the zero-based position in copyItem, shown one-based, so the first file
            // reads "1 of N". Before any file starts it reads "0 of N".
            views.copiedFilesAmount.text = activity.getString(R.string.x_of_y, fileInfo?.index?.plus(1) ?: 0, totalFiles)
            // A batch of zero bytes shows 0% and avoids dividing by zero. For example, 6,000,000
            // of 10,000,000 bytes gives 60.
            val percent = if (totalBytes > 0L) (copiedBytes * 100 / totalBytes).toInt() else 0
            views.progressAllFiles.progress = percent
            views.totalPercentage.text = activity.getString(R.string.x_percent, percent)
            // Converts milliseconds to whole seconds and drops the fraction, so 1,999 ms shows as
            // 1.
            views.remainingTime.text = activity.getString(R.string.formatted_time_left, remainingTime / 1000)
        }
    }

    /**
     * Any dismissal sets the flag that the copy loop checks.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        cancelled = AtomicBoolean(true)
    }

    companion object {
        const val INITIAL_STATE = 0
    }
}
