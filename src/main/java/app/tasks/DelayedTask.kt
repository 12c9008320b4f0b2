package app.tasks

import app.account.DatabaseHelper
import app.boarding.BaseFragment
import app.boarding.SearchResultsAdapter
import app.charts.TrackFilterFragment
import app.sort.SortableItem

/**
 * A change posted with a delay and kept in the fragment's pending callbacks under key until it
 * runs (or is dropped by an undo). Kind 2 deletes a swiped collection row's item; kind 3 writes
 * the GPS filter sliders of TrackFilterFragment to the track.
 */
class DelayedTask(
    val fragment: BaseFragment,
    val key: Any,
    val target: Any?,
    val payload: Any?,
    val kind: Int,
) : Runnable {
    override fun run() {
        fragment.pendingCallbacks.remove(key)
        when (kind) {
            2 -> {
                val item = payload as SortableItem
                val realm = DatabaseHelper.getRealm()
                realm.beginTransaction()
                item.deleteFromRealm(realm)
                realm.commitTransaction()
                (target as SearchResultsAdapter).notifyDataSetChanged()
            }
            else -> {
                val filter = target as TrackFilterFragment
                val track = filter.track ?: return
                val settings = filter.extraSettings ?: return
                if (!track.isValid) return
                val realm = track.realm
                realm.beginTransaction()
                track.extra = settings.data
                realm.commitTransaction()
            }
        }
    }
}
