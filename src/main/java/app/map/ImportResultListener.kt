/*
 * Handles the result that an import screen hands back for a folder. A result code of -1 refreshes
 * that folder; any other code shows an "importing" progress dialog and starts ImportLimitCoroutine
 * on the application scope.
 */
package app.map

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.utils.Common
import kotlinx.coroutines.launch

class ImportResultListener(private val targetFolderId: Long, private val activity: MainActivity) : FragmentResultListener {

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        // A bundle without "resultCode" reads as 0, so it takes the else branch like any code
        // other than -1.
        when (val code = result.getInt("resultCode")) {
            -1 -> Common.refreshFolder(targetFolderId)
            else -> {
                activity.showProgressDialog(activity.getString(R.string.importing))
                val app = activity.application as GalileoApp
                // The work runs on the application's appScope, not on a scope tied to this
                // listener.
                app.appScope.launch { ImportLimitCoroutine(activity, targetFolderId, code)() }
            }
        }
    }
}
