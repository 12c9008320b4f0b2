package app.map3;

import androidx.constraintlayout.motion.widget.MotionLayout;

import app.dispatch.DispatchRunnable;

/**
 * Watches the outgoing mode's transition; its end runs the fragment's pending mode switch.
 */
public final class ControlsMotionListener implements MotionLayout.TransitionListener {
    public final MapFragment controls;
    public final MotionLayout motionLayout;

    public ControlsMotionListener(MapFragment mapFragment, MotionLayout motionLayout) {
        this.controls = mapFragment;
        this.motionLayout = motionLayout;
    }

    @Override
    public void onTransitionStarted(MotionLayout layout, int startId, int endId) {
    }

    @Override
    public void onTransitionChange(MotionLayout layout, int startId, int endId, float progress) {
    }

    /** When the outgoing mode's views have moved out, the fragment's pending mode switch runs. */
    @Override
    public void onTransitionCompleted(MotionLayout layout, int currentId) {
        new DispatchRunnable(this.controls, 7, this.motionLayout).run();
    }

    @Override
    public void onTransitionTrigger(MotionLayout layout, int triggerId, boolean positive, float progress) {
    }
}
