/*
 * Wraps a SurfaceView around a map renderer: each constructor builds the renderer and a gesture
 * detector bound to it, then attaches the renderer to this view's surface, and every touch event
 * is handed to that detector.
 */
package globus.glmap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 * GLMapView
 *  Optional facade class which provides easy to use SurfaceView which has GLMapViewRenderer attached to it
 *  it forwards all input touch events to renderer gesture detector
 *
 */

@SuppressLint("ClickableViewAccessibility")
public class GLMapView extends SurfaceView {
    public GLMapViewRenderer renderer;
    private GLMapGesturesDetector gesturesDetector;

    private void initView(Context context)
    {
        // In the layout editor nothing is built, so gesturesDetector stays null and onTouchEvent
        // returns false.
        if (!isInEditMode()) {
            // The cast requires an Activity context; the renderer reads display metrics through
            // it.
            renderer = new GLMapViewRenderer((Activity) context);

            Handler handler = new Handler();
            gesturesDetector = new GLMapGesturesDetector(renderer, handler);

            renderer.attachToSurfaceView(this);
        }

    }

    public void dispose() {
        getHolder().removeCallback(renderer);
        renderer.dispose();
    }

    public GLMapView(Context context) {
        super(context);
        initView(context);
    }

    public GLMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GLMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return gesturesDetector != null && gesturesDetector.onTouch(this, e);
    }
}
