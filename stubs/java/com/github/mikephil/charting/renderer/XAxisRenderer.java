// Stand-in for MPAndroidChart (com.github.mikephil.charting, PhilJay, Apache-2.0), which no
// registry here serves: only the members the app calls, under their public names. It keeps the
// data sets, entries, highlight and listener, and draws the lines plainly on a Canvas.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer extends AxisRenderer {
    protected final XAxis mXAxis;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, trans, xAxis);
        mXAxis = xAxis;
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        MPPointF anchor = MPPointF.getInstance(0.5f, 0f);
        drawLabels(c, mViewPortHandler.contentBottom() + mXAxis.getYOffset(), anchor);
        MPPointF.recycleInstance(anchor);
    }

    /** Draws the labels with their top at pos (the anchor is kept for the API's sake). */
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        float[] positions = new float[mXAxis.mEntryCount * 2];
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            positions[i * 2] = mXAxis.mEntries[i];
        }
        mTrans.pointValuesToPixel(positions);
        float baseline = pos - mAxisLabelPaint.ascent();
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            c.drawText(mXAxis.getFormattedLabel(i), positions[i * 2], baseline, mAxisLabelPaint);
        }
    }
}
