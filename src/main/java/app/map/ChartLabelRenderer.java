/*
 * X-axis renderer for MPAndroidChart that always draws its labels just below the chart content,
 * using the axis text size and colour with the default typeface.
 */
package app.map;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class ChartLabelRenderer extends com.github.mikephil.charting.renderer.XAxisRenderer {
    public ChartLabelRenderer(com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler, com.github.mikephil.charting.components.XAxis xAxis, com.github.mikephil.charting.utils.Transformer transformer) {
        super(viewPortHandler, xAxis, transformer);
    }

    @Override
    public final void renderAxisLabels(Canvas canvas) {
        Paint paint = this.mAxisLabelPaint;
        com.github.mikephil.charting.components.XAxis axis = this.mXAxis;
        axis.getClass();
        paint.setTypeface(null);
        paint.setTextSize(axis.getTextSize());
        paint.setColor(axis.getTextColor());
        // The anchor point comes from MPPointF's pool and is returned with recycleInstance once
        // the labels are drawn.
        com.github.mikephil.charting.utils.MPPointF point = com.github.mikephil.charting.utils.MPPointF.getInstance(0.0f, 0.0f);
        drawLabels(canvas, axis.getYOffset() + this.mViewPortHandler.contentBottom(), point);
        com.github.mikephil.charting.utils.MPPointF.recycleInstance(point);
    }
}
