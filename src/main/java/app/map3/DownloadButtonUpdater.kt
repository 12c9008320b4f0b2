/*
 * Refreshes the map controls' download button in one of three ways, chosen by mode. Mode 0 clears
 * the pending flag, redraws the button and updates the bottom text. Mode 1 sets the flag and posts
 * modeResetRunnable 100 ms later, so repeated requests collapse into one delayed run. Any other
 * mode only redraws the button, with showEvenNoMap false. The extension functions below map these
 * refresh names onto DownloadMapView's own methods.
 */
package app.map3

import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity

class DownloadButtonUpdater(val fragment: MapControlsController, val mode: Int) : Runnable {
    override fun run() {
        val activity = fragment.mapFragment.activity as? MainActivity

        when (mode) {
            // The flag is cleared before any null check, so a later mode 1 can schedule again even
            // when the activity, renderer or layout is missing.
            0 -> {
                fragment.pendingUpdate = false
                if (activity != null) {
                    val renderer = fragment.mapFragment.mapViewHelper?.renderer
                    if (renderer != null) {
                        val layout = fragment.motionLayout as? MapControlsLayout
                        if (layout != null) {
                            layout.btnDownload.update(activity, renderer, true)
                            fragment.updateBottomText()
                        }
                    }
                }
            }
            1 -> {
                // While a refresh is pending, further mode 1 runs do nothing. Only the first one
                // schedules the delayed runnable.
                if (!fragment.pendingUpdate) {
                    fragment.pendingUpdate = true
                    if (activity != null) {
                        val uiHandler = (activity.application as GalileoApp).uiHandler
                        uiHandler?.postDelayed(fragment.modeResetRunnable, 100)
                    }
                }
            }
            else -> {
                // Redraws with showEvenNoMap false and leaves pendingUpdate and the bottom text
                // unchanged.
                if (activity != null) {
                    val renderer = fragment.mapFragment.mapViewHelper?.renderer
                    if (renderer != null) {
                        val layout = fragment.motionLayout as? MapControlsLayout
                        layout?.btnDownload?.update(activity, renderer, false)
                    }
                }
            }
        }
    }
}

// The names the map controls use for the download button's refreshes: the button state, and the
// title with the download progress.
internal fun actionsheet.DownloadMapView.update(activity: MainActivity, renderer: globus.glmap.GLMapViewRenderer, showEvenNoMap: Boolean) =
    updateState(activity, renderer, showEvenNoMap)
/**
 * Does the same thing as update: both forward to updateState with the same arguments.
 */
internal fun actionsheet.DownloadMapView.updateMap(activity: MainActivity, renderer: globus.glmap.GLMapViewRenderer, showEvenNoMap: Boolean) =
    updateState(activity, renderer, showEvenNoMap)
/**
 * Only the content is refreshed, through updateContent. No showEvenNoMap flag is passed.
 */
internal fun actionsheet.DownloadMapView.updateProgress(activity: MainActivity, renderer: globus.glmap.GLMapViewRenderer) =
    updateContent(activity, renderer)
