/*
 * Handles a dialog button press by dismissing the dialog, then importing the backup at uri in the
 * application-wide coroutine scope.
 */
package app.map

import android.content.DialogInterface
import android.net.Uri
import app.utils.ViewUtils
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import kotlinx.coroutines.launch

class ImportClickListener(
    private val activity: MainActivity,
    private val uri: Uri,
    private val deleteAfter: Boolean = false
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        (activity.getApplication() as GalileoApp).appScope.launch {
            importBackupFile(activity, uri)
            // Deletion happens only after the import returns; if the import throws, the document
            // is kept.
            if (deleteAfter)
                ViewUtils.deleteDocument(activity, uri)
        }
    }
}
