package app.files

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipInputStream

/**
 * File helpers of the import and restore jobs: unpacking a zip stream into a folder, and copying
 * one file over another.
 */
object FileUtils {
    /** The file name's part after the last dot ("" when none), which keys MapLayerRegistry.layersByKey. */
    @JvmStatic
    fun getExtension(file: File): String = file.extension

    /** Unpacks the zip read from input into dir (created when missing); entries may not leave dir. */
    @JvmStatic
    fun unzip(dir: File, input: InputStream) {
        val root = dir.canonicalFile
        root.mkdirs()
        ZipInputStream(input.buffered()).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val target = File(root, entry.name).canonicalFile
                if (!target.path.startsWith(root.path + File.separator)) {
                    throw IOException("Zip entry outside the target folder: ${entry.name}")
                }
                if (entry.isDirectory) {
                    target.mkdirs()
                } else {
                    target.parentFile?.mkdirs()
                    target.outputStream().use { zip.copyTo(it) }
                }
                entry = zip.nextEntry
            }
        }
    }

    /** The backup restore's name for [unzip]. */
    @JvmStatic
    fun copyStream(dir: File, input: InputStream) = unzip(dir, input)

    /** Copies source to target; the last argument is the Kotlin default-argument mask of the caller. */
    @JvmStatic
    fun copyFile(source: File, target: File, overwrite: Boolean, defaults: Int): File =
        source.copyTo(target, overwrite)
}
