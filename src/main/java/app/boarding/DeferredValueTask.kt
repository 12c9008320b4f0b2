/*
 * Deferred job for MyCollectionsFragment, chosen by taskId. Id 0 returns a map position: the main
 * controller's latest location, or the saved map centre when there is none. Any other id aligns
 * the list adapter's sortKey with the default folder setting and returns Unit.
 */
package app.boarding

import com.garvobex.galileo.MainActivity
import globus.glmap.MapGeoPoint
import globus.glmap.MapPoint
import app.map.Settings as AppSettings
import app.location.LocationUpdate

class DeferredValueTask(val fragment: MyCollectionsFragment, val taskId: Int) : () -> Any {
    override fun invoke(): Any {
        if (taskId == 0) {
            // Requires the fragment to be attached to a MainActivity, or the cast throws.
            val mainActivity: MainActivity = fragment.activity as MainActivity
            val position: MapGeoPoint
            val locationUpdate: LocationUpdate? = mainActivity.getMainController().trackListener
            if (locationUpdate != null) {
                val userPos: MapGeoPoint = MapGeoPoint(locationUpdate.location.latitude, locationUpdate.location.longitude)
                position = userPos
            } else {
                val settingsPos: MapPoint = AppSettings.getMapCenter2()
                position = MapGeoPoint(settingsPos)
            }
            return position
        }
        else {
            val folder: String = AppSettings.getDefaultFolderUuid()
            // When the default folder has changed, the rows for the old and the new default uuid
            // are both removed and sortKey is updated between the removals. Otherwise the adapter
            // is untouched.
            if (fragment.listAdapter.sortKey != folder) {
                fragment.listAdapter.removeItemById(fragment.listAdapter.sortKey)
                fragment.listAdapter.sortKey = folder
                fragment.listAdapter.removeItemById(folder)
            }
        }
        return Unit
    }
}
