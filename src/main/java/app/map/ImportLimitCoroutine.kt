/*
 * Suspendable callable that runs Importer.checkImportLimit for a stored import id, treating mode 1
 * as a folder import.
 */
package app.map

import com.garvobex.galileo.MainActivity

class ImportLimitCoroutine(private val activity: MainActivity, private val importId: Long, private val mode: Int) {

    suspend operator fun invoke() {
        Importer.checkImportLimit(
            activity = activity,
            importId = importId,
            isFolder = mode == 1,
        )
    }
}
