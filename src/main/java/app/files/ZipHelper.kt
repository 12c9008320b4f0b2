package app.files

import android.content.Context
import android.net.Uri
import android.util.Log
import app.map.ZipInfo
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Builds the zip archives of backups and data exports: the files to pack, named by their path
 * below a root directory, and the archive written to a file or document Uri.
 */
object ZipHelper {
    /** Every file below dir (subdirectories included) that filter accepts, named relative to root. */
    @JvmStatic
    fun collectFiles(root: File, dir: File, filter: (File) -> Boolean): ArrayList<ZipInfo> {
        val result = ArrayList<ZipInfo>()
        for (file in dir.listFiles() ?: emptyArray()) {
            if (file.isDirectory) {
                result.addAll(collectFiles(root, file, filter))
            } else if (filter(file)) {
                result.add(ZipInfo(file, file.relativeTo(root).path))
            }
        }
        return result
    }

    /** Writes the files into a zip at dest; false without dest, or when it cannot be opened or a file fails. */
    @JvmStatic
    fun writeZip(context: Context, files: List<ZipInfo>, dest: Uri?): Boolean {
        return try {
            val out = dest?.let { context.contentResolver.openOutputStream(it) } ?: return false
            ZipOutputStream(out.buffered()).use { zip ->
                for (info in files) {
                    zip.putNextEntry(ZipEntry(info.name))
                    info.file.inputStream().use { it.copyTo(zip) }
                    zip.closeEntry()
                }
            }
            true
        } catch (e: Exception) {
            Log.e("GuruMaps", "Error writing zip $dest", e)
            false
        }
    }
}
