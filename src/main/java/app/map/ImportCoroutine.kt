/*
 * Suspendable callable that passes its stored type code, URI and activity to
 * Importer.importMapFile when invoked.
 */
package app.map

import android.net.Uri
import com.garvobex.galileo.MainActivity

class ImportCoroutine(private val type: Int, private val uri: Uri, private val activity: MainActivity) {

    suspend operator fun invoke() {
        Importer.importMapFile(
            activity = activity,
            uri = uri,
            type = type,
        )
    }
}
