/*
 * TextureView that hosts a GLMapViewRenderer and forwards touches to a GLMapGesturesDetector. Each
 * constructor casts the context to Activity, so the view must be created from an Activity. In edit
 * mode, initView exits early and leaves no gesture detector.
 */
package globus.glmap;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;

public class GLMapTextureView extends TextureView {
    public GLMapViewRenderer renderer;
    private GLMapGesturesDetector gesturesDetector;

    public GLMapTextureView(Context context) {
        super(context);
        this.renderer = new GLMapViewRenderer((Activity) context);
        this.initView(context);
    }

    public GLMapTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.renderer = new GLMapViewRenderer((Activity) context);
        this.initView(context);
    }

    public GLMapTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.renderer = new GLMapViewRenderer((Activity) context);
        this.initView(context);
    }

    /**
     * Outside edit mode, this replaces the renderer built by the constructor and attaches that new
     * renderer to this view.
     */
    private void initView(Context context) {
        if (isInEditMode()) {
            return;
        }
        this.renderer = new GLMapViewRenderer((Activity) context);
        this.gesturesDetector = new GLMapGesturesDetector(this.renderer, new Handler());
        this.renderer.attachToTextureView(this);
    }

    public void dispose() {
        setSurfaceTextureListener(null);
        this.renderer.dispose();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a detector, as in edit mode, touches are not consumed.
        return this.gesturesDetector != null && this.gesturesDetector.onTouch(this, event);
    }
}
