/*
 * Maps an animation fraction onto a curve given by evenly spaced sample values, blending linearly
 * between the two samples around the input; inputs at or past the ends return exactly 0 or 1.
 */
package animation;

import android.view.animation.Interpolator;


public abstract class PiecewiseInterpolator implements Interpolator {
    public final float[] values;
    public final float segmentSize;

    public PiecewiseInterpolator(float[] values) {
        this.values = values;

        this.segmentSize = 1f / (values.length - 1);
    }

    @Override
    public final float getInterpolation(float input) {
        if (input >= 1f) {
            return 1f;
        } else if (input <= 0f) {
            return 0f;
        } else {
            // The cap keeps position+1 in range; with five values and input 0.6, position is 2 and
            // weight is (0.6-0.5)/0.25 = 0.4.
            int position = Math.min((int) (input * (values.length - 1)), values.length - 2);
            float quantized = position * segmentSize;
            float diff = input - quantized;
            float weight = diff / segmentSize;

            return (values[position + 1] - values[position]) * weight + values[position];
        }
    }
}
