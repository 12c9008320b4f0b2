/*
 * Passes the track through i_2.c and hands the returned selection to fragment.showObjectDetails
 * with the given mode and false.
 */
package app.boarding

import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.models.ModelTrack
import io.sentry.hints.i_2

internal suspend fun loadTrackDetails(
    fragment: MapBaseFragment,
    activity: MainActivity,
    track: ModelTrack,
    mode: Int,
) {
    val selection = i_2.c(activity, track)
    fragment.showObjectDetails(selection, mode, false)
}
