package app.map3

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import app.location.NavigationRoute
import com.garvobex.galileo.MainActivity

/**
 * Answer of the "route changed" sheet the navigation overlay shows before it stops or edits a
 * route that was opened from a saved track. Button 0 saves the changed route into that track,
 * 1 saves it as a new track, 2 closes without saving; after any of them [andThen] runs.
 * Kind 0 is this sheet.
 */
class RouteChangedListener(
    val activity: MainActivity,
    val params: NavigationRoute,
    val andThen: () -> Any?,
    val kind: Int
) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        val session = activity.mainController.routeStatus
        when (result.getInt("resultCode", -1)) {
            0 -> session?.createTrack(params.name)
            1 -> session?.createTrack(null)
            2 -> {}
            else -> return
        }
        andThen()
    }
}
