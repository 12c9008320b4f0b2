package app.map3;

import androidx.constraintlayout.motion.widget.MotionLayout;

import app.boarding.GestureCallbacks;
import app.boarding.InputMode;

import com.garvobex.galileo.MainActivity;

import globus.glmap.GLMapGesturesDetector;

/**
 * Base class for the gesture handlers that {@link MapFragment} switches between as its map mode.
 */
public abstract class MapGestureHandler implements GestureCallbacks {

    public final MapFragment mapFragment;
    public MotionLayout motionLayout;
    public boolean overlayVisible;

    public MapGestureHandler(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    /**
     * Default hooks do nothing. A fling returns false, meaning it is not consumed.
     */
    @Override
    public void onScale(float v) {
    }

    @Override
    public boolean onFling2(GLMapGesturesDetector detector, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onInputModeChanged(InputMode mode) {
    }

    /**
     * onCreate and onDestroy are optional. Every mode must implement the other lifecycle steps.
     */
    public void onCreate() {
    }

    public void onDestroy() {
    }

    public abstract void onAttach();

    public abstract void onStart();

    public abstract void onShow();

    public abstract void onPause();

    public abstract void onHide();

    public abstract void onDetach();

    /**
     * The type of obj depends on what; for example, RouteSetModeHandler reads 5 as a
     * LocationUpdate.
     */
    public abstract void onMessage(int what, Object obj);

    /**
     * Returns true if the back press has been handled by this handler.
     */
    public abstract boolean handleBack(MainActivity activity);
}
