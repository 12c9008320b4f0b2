// Stand-in for MPAndroidChart (com.github.mikephil.charting, PhilJay, Apache-2.0), which no
// registry here serves: only the members the app calls, under their public names. It keeps the
// data sets, entries, highlight and listener, and draws the lines plainly on a Canvas.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class YAxisRenderer extends AxisRenderer {
    protected final YAxis mYAxis;

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, trans, yAxis);
        mYAxis = yAxis;
    }

    /** Right-hand labels sit outside the content, left-hand ones inside its left edge. */
    public void renderAxisLabels(Canvas c) {
        if (!mYAxis.isEnabled()) {
            return;
        }
        boolean right = mYAxis.getAxisDependency() == YAxis.AxisDependency.RIGHT;
        mAxisLabelPaint.setTypeface(mYAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mYAxis.getTextSize());
        mAxisLabelPaint.setColor(mYAxis.getTextColor());
        mAxisLabelPaint.setTextAlign(Paint.Align.LEFT);
        float[] positions = new float[mYAxis.mEntryCount * 2];
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            positions[i * 2 + 1] = mYAxis.mEntries[i];
        }
        mTrans.pointValuesToPixel(positions);
        float x = right ? mViewPortHandler.contentRight() + mYAxis.getXOffset() : mViewPortHandler.contentLeft() + mYAxis.getXOffset();
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            c.drawText(mYAxis.getFormattedLabel(i), x, positions[i * 2 + 1] - mAxisLabelPaint.ascent() / 2, mAxisLabelPaint);
        }
    }
}
