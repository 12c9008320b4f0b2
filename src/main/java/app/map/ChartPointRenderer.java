/*
 * Draws chart highlights as a vertical line from the highlighted point down to the bottom of the
 * content area. A tinted map-point icon is drawn centered on the point. The icon bitmap is loaded
 * once in the constructor and reused on every highlight draw.
 */
package app.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;

import com.github.mikephil.charting.animation.ChartAnimator;

import app.utils.ViewUtils;

import com.github.mikephil.charting.interfaces.datasets.ILineScatterCandleRadarDataSet;

import kotlin.jvm.internal.Intrinsics;

import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;

import com.github.mikephil.charting.renderer.LineChartRenderer;

import com.github.mikephil.charting.utils.ViewPortHandler;

public final class ChartPointRenderer extends LineChartRenderer {
    public final Bitmap chartsPointIcon;

    public ChartPointRenderer(MainActivity activity, LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        // The icon is tinted with the stats_icon color from the activity's resources.
        this.chartsPointIcon = MapIcons.loadIconWithDefaults(MapIcons.INSTANCE, activity, MapIcon.charts_map_point, 0.0f, androidx.core.content.ContextCompat.getColor(activity, R.color.stats_icon), 4);
    }

    @Override
    public final void drawHighlightLines(Canvas canvas, float x, float y, ILineScatterCandleRadarDataSet dataSet) {
        Intrinsics.checkNotNullParameter(canvas, "c");
        Paint paint = this.mHighlightPaint;
        paint.setColor(dataSet.getHighLightColor());
        paint.setStrokeWidth(dataSet.getHighlightLineWidth());
        // Clears any path effect left on the shared highlight paint, so the line is drawn solid.
        paint.setPathEffect(null);
        canvas.drawLine(x, y, x, this.mViewPortHandler.contentBottom(), paint);
        Bitmap bitmap = this.chartsPointIcon;
        // The half sizes use integer division before the cast, so an odd width of 25 offsets the
        // icon by 12.
        canvas.drawBitmap(bitmap, x - ((float) (bitmap.getWidth() / 2)), y - ((float) (bitmap.getHeight() / 2)), (Paint) null);
    }
}
