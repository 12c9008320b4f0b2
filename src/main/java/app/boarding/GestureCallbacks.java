/*
 * Receives fling, scroll and scale gestures plus input mode changes; fling and scroll return
 * booleans.
 */
package app.boarding;

import globus.glmap.GLMapGesturesDetector;

public interface GestureCallbacks {
    boolean onFling2(GLMapGesturesDetector detector, float velocityX, float velocityY);

    boolean onScroll2(float x, float y);

    void onModeChanged(InputMode inputMode);

    void onScale(float scale);
}
