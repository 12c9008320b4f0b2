package app.ui.details

import app.account.DatabaseHelper
import app.boarding.MyCollectionsFragment
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.models.ModelTrack
import com.garvobex.galileo.models.TrackItem

/** Right swipe on a track row, run once location permission is settled: plans a route along the track. */
class LocationFix(val fragment: MyCollectionsFragment, val host: MainActivity, val item: TrackItem) : () -> Unit {
    override fun invoke() {
        val track = item.toRealmItem(DatabaseHelper.getRealm()) as? ModelTrack
        MyCollectionsFragment.openTrackRoute(host, track)
    }
}
