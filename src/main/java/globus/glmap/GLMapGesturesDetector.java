package globus.glmap;

import android.os.Handler;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns raw touch events into tap, long press, move, fling, zoom and rotate callbacks. Override
 * the on* methods or the gate getters to change behavior. Time gates are in nanoseconds because
 * they are compared with System.nanoTime() differences.
 */
public class GLMapGesturesDetector implements View.OnTouchListener {
    private final GLMapViewRenderer renderer;
    private final Handler handler;

    // current touches, coordinates are stored as raw float bits
    private final SparseIntArray touchesX = new SparseIntArray();
    private final SparseIntArray touchesY = new SparseIntArray();
    /**
     * Holds only the pointers that are still down. Zoom, rotation and the move center use this
     * set.
     */
    private final SparseBooleanArray touchActive = new SparseBooleanArray();

    // store collected information about gesture
    private boolean isTap;
    /**
     * Time of the latest ACTION_DOWN. The next ACTION_DOWN compares against it to chain
     * multi-taps.
     */
    private long firstTouchTime = System.nanoTime();
    private boolean isRotation;
    private boolean isMovement;
    private float rotationStart;
    private float cx, cy;
    private float speedX, speedY;
    private float moveStartX, moveStartY;
    private long lastMoveTime;
    private int numberOfTaps;

    // reusable temporary objects
    private final MapPoint tmp = new MapPoint(), tmp2 = new MapPoint();

    // detection control flag
    private boolean detectionAllowed = true;

    // runnable to wait for double tap to detect single tap.
    // on double tap it will be removed before call
    private final Runnable delayedTapRunnable = new Runnable() {
        @Override
        public void run() {
            // Counts every pointer seen in the gesture, including lifted ones, so a two-finger tap
            // reports 2 touches.
            onTap(updateCenterWithAllTouches(), numberOfTaps, cx, cy);
        }
    };

    // runnable to detect long taps. will be removed by touch event
    private final Runnable delayedLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            // Clearing both flags means the following ACTION_UP reports neither a tap nor a fling.
            isTap = false;
            isMovement = false;
            onLongPress(updateCenterWithAllTouches(), cx, cy);
        }
    };

    public float getTapDistanceGate() {
        return 10;
    }

    public float getRotationGate() {
        return 10; // degrees
    }

    /**
     * Speed in display pixels per second, as computed from move deltas over dt in seconds.
     */
    public long getFlingSpeedGate() {
        return 400;
    }

    public long getFlingTimeGate() {
        return 100000000; // 100 millisec
    }

    public long getMultiTapTimeGate() {
        return 350000000; // 350 millisec
    }

    public float getTapZoomGate() {
        return 1.01f;
    }

    public float getRotationResetGate() {
        return 10; // degrees
    }

    public long getLongPressDuration() {
        return 500000000; // 500 millisec
    }

    /**
     * A single finger waits for a possible second tap. Other finger counts are reported on the
     * first tap.
     */
    public long getMaxTapsToDetect(int touches) {
        if (touches == 1) return 2;
        return 1;
    }

    /**
     * Event is called on new gesture start.
     */
    public void onBegin() {
    }

    /**
     * Event is called on end of each gesture, after onFling() event and
     * before onRotationReset
     */
    public void onEnd() {
        float angle = renderer.getMapAngle();
        // Angles near zero snap back to 0. With a gate of 10, both 355 and 5 degrees reset.
        if (angle > 360 - getRotationResetGate() || angle < getRotationResetGate()) {
            renderer.animate(animation -> renderer.setMapAngle(0));
            onRotationReset();
        }
    }

    /**
     * Event is called for each recognized tap.
     */
    public void onTap(int touches, int taps, float x, float y) {
        if ((touches == 2) && (taps == 1)) {
            renderer.animate(animation -> {
                animation.setFocusPoint(renderer.convertDisplayToInternal(tmp.assign(x, y)));
                // Rounds to a whole zoom level, for example 12.4 - 1 = 11.4 becomes 11.
                renderer.setMapZoom(Math.round(renderer.getMapZoom() - 1.0));
            });
        } else if ((touches == 1) && (taps == 2)) {
            renderer.animate(animation -> {
                animation.setFocusPoint(renderer.convertDisplayToInternal(tmp.assign(x, y)));
                renderer.setMapZoom(Math.round(renderer.getMapZoom() + 1.0));
            });
        }
    }

    /**
     * Event is called after move gesture ends by fling gesture (move end with high velocity).
     */
    public void onFling(float vx, float vy) {
        renderer.animate(animation -> animation.decelerate(renderer.convertDisplayDeltaToInternal(tmp.assign(vx, vy))));
    }

    /**
     * Event is called for each recognized move gesture.
     */
    public void onMove(float dx, float dy) {
        renderer.setMapCenter(
                renderer.getCurrentMapCenter(tmp2).add(renderer.convertDisplayDeltaToInternal(tmp.assign(dx, dy)))
        );
    }

    /**
     * Event is called for each recognized rotate gesture.
     */
    public void onRotate(float dAngle, float cx, float cy) {
        renderer.animate(animation -> {
            // small rotation steps are applied without transition
            if (Math.abs(dAngle) < getRotationGate()) {
                animation.setTransition(0);
            }
            animation.setFocusPoint(renderer.convertDisplayToInternal(tmp.assign(cx, cy)));
            renderer.setMapAngle(renderer.getMapAngle() + dAngle);
        });
    }

    /**
     * Event is called for each recognized zoom gesture.
     */
    public void onZoom(float ds, float cx, float cy) {
        renderer.animate(animation -> {
            animation.setTransition(0);
            animation.setFocusPoint(renderer.convertDisplayToInternal(tmp.assign(cx, cy)));
            renderer.setMapScale(renderer.getMapScale() * ds);
        });
    }

    /**
     * Event is called when map angle is reset to zero.
     */
    public void onRotationReset() {
    }

    /**
     * Event is called for each long press event.
     */
    public void onLongPress(int touches, float x, float y) {
    }


    public GLMapGesturesDetector(final GLMapViewRenderer renderer, Handler handler) {
        this.renderer = renderer;
        this.handler = handler;
    }

    /**
     * Stops touch detection until the next onTouch(ACTION_DOWN).
     */
    public void stopDetectingTouches() {
        detectionAllowed = false;
    }

    public int getNumberOfTouches() {
        return touchesX.size();
    }

    public float getTouchX(int index) {
        return Float.intBitsToFloat(touchesX.valueAt(index));
    }

    public float getTouchY(int index) {
        return Float.intBitsToFloat(touchesY.valueAt(index));
    }

    private float calculateZoomDistance() {
        // NaN means fewer than two fingers are down. The move handler then skips pinch zoom.
        if (touchActive.size() <= 1) {
            return Float.NaN;
        } else {
            float d = 0.0f;
            int count = 0;
            for (int i = 0; i < touchActive.size(); i++) {
                int pid = touchActive.keyAt(i);
                float x = Float.intBitsToFloat(touchesX.get(pid, Float.floatToRawIntBits(Float.NaN)));
                float y = Float.intBitsToFloat(touchesY.get(pid, Float.floatToRawIntBits(Float.NaN)));
                if (!(Float.isNaN(x) || Float.isNaN(y))) {
                    d += Math.hypot(x - cx, y - cy);
                    count++;
                }
            }
            // Mean distance of the active fingers from the current center (cx, cy). If no finger
            // has a stored position, this is 0/0, which gives NaN.
            return (d / count);
        }
    }

    private float calculateRotation() {
        if (touchActive.size() == 2) {
            float dx, dy;
            int pid = touchActive.keyAt(0);
            dx = Float.intBitsToFloat(touchesX.get(pid, Float.floatToRawIntBits(Float.NaN)));
            dy = Float.intBitsToFloat(touchesY.get(pid, Float.floatToRawIntBits(Float.NaN)));
            pid = touchActive.keyAt(1);
            dx -= Float.intBitsToFloat(touchesX.get(pid, Float.floatToRawIntBits(Float.NaN)));
            dy -= Float.intBitsToFloat(touchesY.get(pid, Float.floatToRawIntBits(Float.NaN)));
            // Direction in degrees, -180 to 180, of the line between the first two active
            // pointers.
            return (float) Math.toDegrees(Math.atan2(dy, dx));
        } else {
            return Float.NaN;
        }
    }

    /**
     * Sets cx/cy to the mean position of every pointer seen in the gesture and returns their
     * count. A count of 0 leaves cx/cy as NaN.
     */
    private int updateCenterWithAllTouches() {
        int count = 0;

        cx = 0.0f;
        cy = 0.0f;
        for (int i = 0; i < touchesX.size(); i++) {
            int pid = touchesX.keyAt(i);
            float x = Float.intBitsToFloat(touchesX.valueAt(i));
            float y = Float.intBitsToFloat(touchesY.get(pid, Float.floatToRawIntBits(Float.NaN)));
            if (!(Float.isNaN(y))) {
                cx += x;
                cy += y;
                count++;
            }
        }
        cx /= count;
        cy /= count;

        return count;
    }

    /**
     * Same as above, but averages only the pointers that are still down.
     */
    private void updateCenterWithActiveTouches() {
        int count = 0;

        cx = 0.0f;
        cy = 0.0f;
        for (int i = 0; i < touchActive.size(); i++) {
            int pid = touchActive.keyAt(i);
            float x = Float.intBitsToFloat(touchesX.get(pid, Float.floatToRawIntBits(Float.NaN)));
            float y = Float.intBitsToFloat(touchesY.get(pid, Float.floatToRawIntBits(Float.NaN)));
            if (!(Float.isNaN(x) || Float.isNaN(y))) {
                cx += x;
                cy += y;
                count++;
            }
        }
        cx /= count;
        cy /= count;
    }

    @Override
    public boolean onTouch(View v, final MotionEvent event) {
        int action = event.getActionMasked();

        // remove double tap wait, it will be restarted by ACTION_UP one
        handler.removeCallbacks(delayedTapRunnable);

        // fetch current time for events
        long time = System.nanoTime();

        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN: {
                int index = event.getActionIndex();
                int pid = event.getPointerId(index);
                touchActive.put(pid, true);
                touchesX.put(pid, Float.floatToRawIntBits(event.getX(index)));
                touchesY.put(pid, Float.floatToRawIntBits(event.getY(index)));
                if (detectionAllowed) {
                    onBegin();
                }
            }
            break;
            case MotionEvent.ACTION_POINTER_UP: {
                int index = event.getActionIndex();
                int pid = event.getPointerId(index);
                touchActive.delete(pid);
            }
            break;
            case MotionEvent.ACTION_DOWN: {
                onBegin();

                // A tap chains onto the previous one only if that gesture stayed a tap and this
                // down comes within the multi-tap gate of the previous down.
                if (!isTap || ((time - firstTouchTime) > getMultiTapTimeGate())) {
                    numberOfTaps = 0;
                }
                // Converts nanoseconds to milliseconds: 500000000 / 1000000 = 500 ms.
                handler.postDelayed(delayedLongPressRunnable, getLongPressDuration() / 1000000);

                numberOfTaps++;
                firstTouchTime = time;

                // Reset happens here rather than on ACTION_UP, so lifted pointers still count
                // toward the tap's touch count.
                touchActive.clear();
                touchesX.clear();
                touchesY.clear();
                isMovement = false;
                isRotation = false;
                isTap = true;
                detectionAllowed = true;
                lastMoveTime = time;
                moveStartX = Float.NaN;
                moveStartY = Float.NaN;
                rotationStart = Float.NaN;
                int pid = event.getPointerId(0);
                touchActive.put(pid, true);
                touchesX.put(pid, Float.floatToRawIntBits(event.getX(0)));
                touchesY.put(pid, Float.floatToRawIntBits(event.getY(0)));
            }
            break;
            case MotionEvent.ACTION_UP: {
                // stop long press wait, it is restarted on next ACTION_DOWN
                handler.removeCallbacks(delayedLongPressRunnable);

                // remove current touch, others will be cleared on next ACTION_DOWN
                int pid = event.getPointerId(0);
                touchActive.delete(pid);

                // After stopDetectingTouches(), the gesture ends silently, with no tap, fling or
                // onEnd.
                if (!detectionAllowed) {
                    return false;
                }

                // process tap (single and double tap)
                if (isTap) {
                    // report click for the first tap
                    if (numberOfTaps == 1) {
                        // Only the first tap of a sequence reports a click to the view.
                        v.performClick();
                    }

                    // This call also sets cx/cy, which delayedTapRunnable reads.
                    if (numberOfTaps >= getMaxTapsToDetect(updateCenterWithAllTouches())) {
                        // if max number of taps already detected, process immediatly
                        delayedTapRunnable.run();
                    } else {
                        // max number of taps in not reached, schedule process after double tap wait delay
                        // and wait for ne next tap
                        handler.removeCallbacks(delayedTapRunnable);
                        handler.postDelayed(delayedTapRunnable, getMultiTapTimeGate() / 1000000);
                    }
                }

                if (isMovement) {
                    long elapsed = time - lastMoveTime;
                    double length = Math.hypot(speedX, speedY);
                    // if fling gesture found - call onFling() event first, then call onEnd() event
                    if ((elapsed < getFlingTimeGate()) && (length > getFlingSpeedGate())) {
                        onFling(speedX, speedY);
                    }
                }
                onEnd();
            }
            break;
            case MotionEvent.ACTION_CANCEL: {
                // aborted gesture reports no long press and does not chain into a multi-tap
                handler.removeCallbacks(delayedLongPressRunnable);
                isTap = false;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                float dt;
                float ds, dr;

                if (!detectionAllowed) {
                    return false;
                }

                isMovement = true; // each event with ACTION_MOVE registers as movement

                float pcx, pcy, zd;
                // Center before this event's positions are applied. The difference is taken after
                // the update below.
                updateCenterWithActiveTouches();
                pcx = cx;
                pcy = cy;
                zd = calculateZoomDistance();
                // Captured once per gesture. With one finger it stays NaN and is retried on each
                // move until a second finger is down.
                if (Float.isNaN(rotationStart)) {
                    rotationStart = calculateRotation();
                }

                //collect new touches info and recalc new touches center
                for (int i = 0; i < event.getPointerCount(); i++) {
                    int pid = event.getPointerId(i);
                    float x = event.getX(i);
                    float y = event.getY(i);
                    touchesX.put(pid, Float.floatToRawIntBits(x));
                    touchesY.put(pid, Float.floatToRawIntBits(y));
                }
                updateCenterWithActiveTouches();

                // Previous center minus new center.
                float dx = pcx - cx;
                float dy = pcy - cy;

                // Seconds since the last move. For example, dx = 8 px over 16 ms gives 500 px/s.
                dt = ((float) (time - lastMoveTime)) / 1000000000.0f;
                speedX = (dx / dt);
                speedY = (dy / dt);
                lastMoveTime = time;

                if (isTap) {
                    if (Float.isNaN(moveStartX)) {
                        moveStartX = cx;
                    }
                    if (Float.isNaN(moveStartY)) {
                        moveStartY = cy;
                    }
                    // The tap is cancelled once the center drifts more than the tap distance gate
                    // from where movement began.
                    if (Math.hypot(cx - moveStartX, cy - moveStartY) > getTapDistanceGate()) {
                        isTap = false;
                        handler.removeCallbacks(delayedLongPressRunnable);
                    }
                }

                // process move interaction when one finger in movement.
                // process zooming if two finger is down
                if (numberOfTaps == 1) {
                    onMove(dx, dy);
                }
                if (numberOfTaps == 2) {
                    // if tap zoom continues then treat this gesture as zoom controlling:
                    // zoom to screen center by vertical movement
                    if (!isTap) {
                        // Vertical drag controls the zoom. For example, dy = 50 with screenScale 1
                        // gives a scale factor of 1.5.
                        onZoom(
                                1.0f + dy / (100.0f * renderer.screenScale),
                                renderer.surfaceWidth / 2.0f,
                                renderer.surfaceHeight / 2.0f
                        );
                    }
                } else {
                    // if zooming with two or more fingers
                    // process zoom gesture
                    if (!Float.isNaN(zd)) {
                        // Ratio of the new spread to the old spread. For example, 120 / 100 = 1.2,
                        // which scales the map by 1.2 around the finger center.
                        ds = calculateZoomDistance() / zd;
                        onZoom(ds, cx, cy);
                        if (isTap) {
                            float tapZoomGate = getTapZoomGate();
                            // A pinch step beyond 1.01, or below 1/1.01 ≈ 0.990, stops the gesture
                            // from being a tap.
                            if (((ds > 1.0f) && (ds > tapZoomGate)) || ((ds < 1.0f) && (ds < 1.0f / tapZoomGate))) {
                                isTap = false;
                                handler.removeCallbacks(delayedLongPressRunnable);
                            }
                        }
                    }
                }

                if (!Float.isNaN(rotationStart)) {
                    float r = calculateRotation();
                    if (!Float.isNaN(r)) {
                        dr = rotationStart - r;
                        // Rotation starts only after a twist exceeding the gate. The gate is then
                        // subtracted so the map does not jump; for example, 13 becomes 3.
                        if (!isRotation && (Math.abs(dr) > getRotationGate())) {
                            float sign = Math.signum(dr);
                            dr -= getRotationGate() * sign;
                            isRotation = true;
                            isTap = false;
                        }
                        if (isRotation) {
                            handler.removeCallbacks(delayedLongPressRunnable);
                            onRotate(dr, cx, cy);
                            // The reference is advanced so that each later dr is a per-event
                            // increment.
                            rotationStart = r;
                        }
                    }
                }

            }
            break;
        }

        // Returns false once detection has been stopped for this gesture.
        return detectionAllowed;
    }
}
