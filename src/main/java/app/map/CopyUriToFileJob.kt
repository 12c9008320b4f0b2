/*
 * Copies the content behind a URI into a prepared file and registers it as a map, returning that
 * map or a failure. A failed file result is passed through unchanged. A tile database must pass a
 * content check before any copying. A failed copy deletes the partial file. After the copy, the
 * extension selects a file type in the registry. Under that type the map entry named after the
 * file is rebuilt from this file plus the entry's existing files and stored on the main thread. An
 * unknown extension deletes the file and fails.
 */
package app.map

import android.net.Uri
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.data.MapSource as Map
import com.garvobex.galileo.data.DataSourceFactory as Maps
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.map2.MapLayerRegistry as MapDb
import java.io.File
import java.io.FileOutputStream
import app.utils.ViewUtils
import com.garvobex.galileo.utils.Common

class CopyUriToFileJob(private val fileResult: Result<File>, private val activity: MainActivity, private val uri: Uri) : suspend (CoroutineScope) -> Result<Map> {

    override suspend fun invoke(p1: CoroutineScope): Result<Map> {
        val error = fileResult.exceptionOrNull()
        if (error != null) return Result.failure(error)
        val file = fileResult.getOrThrow()
        // A tile database (.mbtiles, .sqlitedb) must be one by its content, as the importer detects it
        // (Common.detectTypeByContent): any other file is refused before it is copied or registered.
        val tiles = file.extension == app.map2.FileType.MBTILES.extension || file.extension == app.map2.FileType.SQLITEDB.extension
        // The stream is opened only for this check and is closed by use. Any result other than 7,
        // including a stream that could not be opened (null), fails.
        if (tiles && ViewUtils.openInputStream(activity, uri)?.use { Common.detectTypeByContent(it) } != 7) return Result.failure(RuntimeException("Invalid file"))

        runCatching {
            file.createNewFile()
            // This return leaves invoke directly, with a failure result.
            val input = ViewUtils.openInputStream(activity, uri) ?: return Result.failure(RuntimeException("Can't open file"))
            input.use {
                val output = FileOutputStream(file)
                output.use {
                    // Copies in 4096-byte chunks. Because FileOutputStream truncates, an existing
                    // file is overwritten even when createNewFile returned false.
                    input.copyTo(output, 4096)
                    output.flush()
                }
            }
        }.onFailure { file.delete(); return Result.failure(it) }

        // This lookup is outside runCatching, so a missing registry instance throws rather than
        // becoming a failure result.
        val db = MapDb.instance!!
        val format = MapDb.layersByKey[file.extension] as app.map2.FileType?
        val map: Map? = if (format == null) null else {
            val name = file.name.substringBeforeLast('.')
            var element: Map? = db.layers[name]
            val entry = element?.files?.get(format)
            // Rebuild the map entry when this file is new or has changed on disk
            if (entry == null || entry.size != file.lastModified()) {
                // This file goes first, and the set drops it if the entry already lists the same
                // file.
                val files = LinkedHashSet<File>()
                files.add(file)
                element?.let { current ->
                    for (fileEntry in current.files.values) {
                        files.add(fileEntry.file)
                    }
                }
                element = Maps.fromFiles(name, files)
                // The registry's layers map is only changed on the main thread.
                withContext(Dispatchers.Main) { db.layers[name] = element } // registered before the caller applies it
            }
            element
        }
        if (map != null) {
            return Result.success(map)
        }
        // Reached only when the extension has no file type, so the copied file is removed.
        file.delete()
        return Result.failure(RuntimeException("Invalid file"))
    }
}
