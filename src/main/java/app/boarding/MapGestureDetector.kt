/*
 * Adds map-specific handling to GLMapGesturesDetector and keeps shared state on the
 * MapBaseFragment passed as callback. A one-finger drag that starts near the track overlay's start
 * or end marker installs a PanGestureListener in callback.pendingCallback, and that listener gets
 * every move until onEnd resets it. Other drags pan the map. Multi-touch gestures post a
 * DelayedCallback under callback.gesturesDetector. Taps, long presses and rotations are offered to
 * callback.listeners.
 */
package app.boarding

import android.os.Handler
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import app.actions.BaseActivity
import app.callbacks.DelayedCallback
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.utils.MapViewHelper
import globus.glmap.GLMapGesturesDetector
import globus.glmap.GLMapImage
import globus.glmap.GLMapViewRenderer
import kotlin.math.hypot

class MapGestureDetector(
    val callback: MapBaseFragment,
    view: SurfaceView,
    val viewHelper: MapViewHelper,
    renderer: GLMapViewRenderer,
    handler: Handler,
) : GLMapGesturesDetector(renderer, handler) {

    /**
     * Reused by onTap for getLocationOnScreen, so no array is allocated per tap.
     */
    val viewLocation = IntArray(2)
    val drawable: View = view

    /**
     * Cancels what the previous gesture left under this key before deciding whether to schedule
     * anew; with no key nothing happens.
     */
    override fun onBegin() {
        val gestureKey = callback.gesturesDetector ?: return
        callback.cancelPending(gestureKey)

        // Only gestures with two or more fingers post the DelayedCallback, 1000 ms later on the
        // app-wide handler.
        if (numberOfTouches >= 2) {
            val activity = callback.activity as? BaseActivity ?: return
            val runnable = DelayedCallback(
                callback,
                gestureKey,
                callback.deferredAction,
                3,
            )
            (activity.application as GalileoApp)
                .handler().postDelayed(runnable, 1000)
            // Stored under the same key that onEnd and the next onBegin pass to cancelPending.
            callback.pendingCallbacks[gestureKey] = runnable
        }
    }

    override fun onEnd() {
        super.onEnd()
        callback.gesturesDetector?.let { callback.cancelPending(it) }

        // Drops the marker pan listener so the next drag picks its marker afresh.
        callback.pendingCallback?.let {
            it.onReset()
            callback.pendingCallback = null
        }
    }

    override fun onFling(velocityX: Float, velocityY: Float) {
        super.onFling(velocityX, velocityY)
        callback.mapViewHelper?.onMapMoved()
    }

    /**
     * Unlike onTap, the view-relative coordinates are used unchanged, only truncated to Int.
     */
    override fun onLongPress(touches: Int, x: Float, y: Float) {
        val x0 = x.toInt()
        val y0 = y.toInt()
        val v = callback.view as? ViewGroup ?: return

        if (callback.isTouchOnEmptySpace(v, x0, y0)) {
            // Listeners are asked in order; the first whose onFling2 returns true ends the loop.
            if (touches <= 1) {
                for (l in callback.listeners) {
                    if (l.onFling2(this, x, y)) {
                        return
                    }
                }
            }
        }
    }

    override fun onMove(dx: Float, dy: Float) {
        val overlay = callback.trackOverlay
        // A marker is picked only at the start of a one-finger drag; once pendingCallback is set,
        // later moves skip this check.
        if (overlay != null && numberOfTouches == 1) {
            if (callback.pendingCallback == null) {
                val renderer = viewHelper.renderer
                val touchX = getTouchX(0)
                val touchY = getTouchY(0)
                // Pick the start marker, else the end marker, if the touch is within 30 points of it
                var markerToPan: GLMapImage? = overlay.startMarker
                val startPoint = renderer.convertInternalToDisplay(markerToPan!!.position)
                // The hit radius scales with density: with screenScale 2 the limit is 60 pixels,
                // so a touch 50 pixels from the start marker pans it and the end marker is never
                // tested.
                if (!(hypot(startPoint.x - touchX, startPoint.y - touchY) < renderer.screenScale * 30f)) {
                    markerToPan = overlay.endMarker
                    val endPoint = renderer.convertInternalToDisplay(markerToPan.position)
                    if (!(hypot(endPoint.x - touchX, endPoint.y - touchY) < 30f * renderer.screenScale)) {
                        markerToPan = null
                    }
                }
                if (markerToPan != null) {
                    callback.pendingCallback = PanGestureListener(
                        markerToPan,
                        viewHelper,
                        overlay,
                    )
                }
            }
        }

        // While a marker pan is active the move goes only to it, so the map does not pan.
        val pending = callback.pendingCallback
        if (pending != null) {
            pending.onScroll(dx, dy)
        } else {
            super.onMove(dx, dy)
            callback.notifyListeners(InputMode.Touch)

            // A map drag with one, three or more fingers clears the track overlay; a two-finger
            // move keeps it and updates the deferred action.
            if (numberOfTouches != 2) {
                callback.clearTrackOverlay()
            } else if (overlay != null) {
                callback.deferredAction.update()
            }
        }

        callback.mapViewHelper?.onMapMoved()
    }

    override fun onRotate(angle: Float, x: Float, y: Float) {
        super.onRotate(angle, x, y)
        callback.mapViewHelper?.onMapMoved()

        for (l in callback.listeners) {
            l.onScale(viewHelper.renderer.mapAngle)
        }
    }

    override fun onRotationReset() {
        super.onRotationReset()
        for (l in callback.listeners) {
            l.onScale(viewHelper.renderer.mapAngle)
        }
    }

    override fun onTap(touchCount: Int, tapCount: Int, x: Float, y: Float) {
        val v = drawable
        val arr = viewLocation
        // Turns the view-relative tap into screen coordinates: with the view at (0, 200), a tap at
        // (100.7, 50.2) gives (100, 250).
        v.getLocationOnScreen(arr)
        val rawX = x.toInt() + arr[0]
        val rawY = y.toInt() + arr[1]

        if (tapCount == 1 && touchCount == 1) {
            val v0 = callback.view as? ViewGroup
            // A one-finger single tap on empty space goes to listeners until one handles it, then
            // returns without super.onTap even if none did.
            if (v0 != null && callback.isTouchOnEmptySpace(v0, rawX, rawY)) {
                for (l in callback.listeners) {
                    if (l.onScroll2(x, y)) {
                        break
                    }
                }
                return
            }
        }

        // A two-finger single tap puts each listener in touch mode and still reaches super.onTap.
        if (tapCount == 1 && touchCount == 2) {
            for (l in callback.listeners) {
                l.onModeChanged(InputMode.Touch)
            }
        }
        super.onTap(touchCount, tapCount, x, y)
    }

    override fun onZoom(scale: Float, x: Float, y: Float) {
        super.onZoom(scale, x, y)
        callback.mapViewHelper?.onMapMoved()
    }
}
