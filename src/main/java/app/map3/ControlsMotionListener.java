package app.map3;

import androidx.constraintlayout.motion.widget.MotionLayout;

/**
 * Declares no methods; it only carries the fragment and the motion layout.
 */
public final class ControlsMotionListener implements u.q_2 {
    public final MapFragment controls;
    public final MotionLayout motionLayout;

    public ControlsMotionListener(MapFragment mapFragment, MotionLayout motionLayout) {
        this.controls = mapFragment;
        this.motionLayout = motionLayout;
    }
}
