// Stand-in for MPAndroidChart (com.github.mikephil.charting, PhilJay, Apache-2.0), which no
// registry here serves: only the members the app calls, under their public names. It keeps the
// data sets, entries, highlight and listener, and draws the lines plainly on a Canvas.
package com.github.mikephil.charting.renderer;

import android.graphics.Paint;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class AxisRenderer {
    protected final ViewPortHandler mViewPortHandler;
    protected final AxisBase mAxis;
    protected final Transformer mTrans;
    protected final Paint mAxisLabelPaint;

    public AxisRenderer(ViewPortHandler viewPortHandler, Transformer trans, AxisBase axis) {
        mViewPortHandler = viewPortHandler;
        mTrans = trans;
        mAxis = axis;
        mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public Paint getPaintAxisLabels() {
        return mAxisLabelPaint;
    }

    /** Fills the axis' label values with round steps between min and max (at most labelCount). */
    public void computeAxis(float min, float max) {
        int labelCount = mAxis.getLabelCount();
        double range = Math.abs(max - min);
        if (labelCount == 0 || range <= 0 || Double.isInfinite(range)) {
            mAxis.mEntries = new float[]{};
            mAxis.mEntryCount = 0;
            return;
        }
        double interval = range / labelCount;
        if (mAxis.isGranularityEnabled() && interval < mAxis.getGranularity()) {
            interval = mAxis.getGranularity();
        }
        double magnitude = Math.pow(10, (int) Math.floor(Math.log10(interval)));
        int step = (int) (interval / magnitude);
        if (step > 5) {
            interval = Math.floor(10 * magnitude);
        } else if (step > 2) {
            interval = 5 * magnitude;
        } else if (step > 1) {
            interval = 2 * magnitude;
        } else {
            interval = magnitude;
        }
        double first = Math.ceil(min / interval) * interval;
        double last = Math.floor(max / interval) * interval;
        int n = 0;
        for (double f = first; f <= last + interval * 1e-6; f += interval) {
            n++;
        }
        mAxis.mEntryCount = n;
        mAxis.mEntries = new float[n];
        double f = first;
        for (int i = 0; i < n; i++, f += interval) {
            mAxis.mEntries[i] = (float) f;
        }
    }
}
