package app.boarding

import app.map.DistanceLineOverlay
import com.garvobex.galileo.MainActivity
import globus.glmap.MapPoint

/**
 * The map screen's two-finger ruler. Run once two fingers have rested on the map for a second
 * (MapGestureDetector schedules it), it puts the distance overlay's two markers under the
 * fingers; update() moves them along while both fingers move. kind 1 is the only kind.
 */
class DeferredAction(val fragment: MapBaseFragment, val kind: Int) : () -> Unit {
    override fun invoke() {
        val activity = fragment.activity as? MainActivity ?: return
        val helper = fragment.mapViewHelper ?: return
        if (fragment.trackOverlay == null) {
            fragment.trackOverlay = DistanceLineOverlay(activity, helper.renderer)
        }
        update()
    }

    /** Moves the markers to the current two touches; does nothing without an overlay. */
    fun update() {
        val overlay = fragment.trackOverlay ?: return
        val detector = fragment.gesturesDetector ?: return
        val helper = fragment.mapViewHelper ?: return
        if (detector.numberOfTouches < 2) return
        val renderer = helper.renderer
        overlay.startMarker.position =
            renderer.convertDisplayToInternal(MapPoint(detector.getTouchX(0).toDouble(), detector.getTouchY(0).toDouble()))
        overlay.endMarker.position =
            renderer.convertDisplayToInternal(MapPoint(detector.getTouchX(1).toDouble(), detector.getTouchY(1).toDouble()))
        overlay.refresh(helper)
    }
}
