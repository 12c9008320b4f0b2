package app.map3;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import actionsheet.CompassButton;

/**
 * Applies each animated value to its target. kind 0: progress of a MapControlsLayout (float);
 * kind 1: height of a view (int); kind 2: rotation of a CompassButton (float), redrawn.
 */
public final class TitleAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;

    public TitleAnimationListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        Object value = animation.getAnimatedValue();
        switch (kind) {
            case 0:
                ((MapControlsLayout) target).setProgress((Float) value);
                return;
            case 1: {
                View view = (View) target;
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = (Integer) value;
                view.setLayoutParams(params);
                return;
            }
            default: {
                CompassButton button = (CompassButton) target;
                button.rotation = (Float) value;
                button.invalidate();
            }
        }
    }
}
