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
    public void onModeChanged(InputMode mode) {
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

    /**
     * The steps as MapFragment names them. The hooks above run at these steps: onStart when the
     * mode is attached, onAttach when it is detached, onPause when the map screen resumes, onHide
     * when it pauses, onShow when the views are rebuilt and onDetach when the user goes back.
     * A mode being replaced is marked detached and gets no further messages.
     */
    public boolean isDetached;

    public MotionLayout getLayout() {
        return motionLayout;
    }

    public void onAttached() {
        onStart();
    }

    public void onDetached() {
        onAttach();
    }

    public void onResume() {
        onPause();
    }

    public void recreateView() {
        onShow();
    }

    public void goBack() {
        onDetach();
    }

    /** The map was cleared or the selection refreshed. */
    public void refresh() {
        onCreate();
    }

    /** The map's selection changed. */
    public void updateSelection() {
        onDestroy();
    }

    /** Returns true if the mode handled the back press; by default it does not. */
    public boolean onBackPressed(MainActivity activity) {
        return false;
    }
}
