/*
 * Shows the saved track's details in the sheet's fragment, passing the object that c builds from
 * the activity and the track.
 */
package app.ui.details

import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.models.ModelTrack

suspend fun VectorDetailsSheet.saveTrack(activity: MainActivity, modelTrack: ModelTrack) {
    fragment.showObjectDetails(io.sentry.hints.i_2.c(activity, modelTrack), 2, false)
}
