package app.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;

import h2.a_2;

import io.sentry.util.b_2;

import k2.g_2;

import kotlin.jvm.internal.Intrinsics;

import n2.c_2;

import q2.e_2;

import r2.h_2;

/**
 * For each highlighted point, draws a vertical line at x from y down to the .bottom value of
 * ((h_2) a).b, then centers the icon on the point.
 */
public final class ChartPointRenderer extends e_2 {
    public final Bitmap chartsPointIcon;

    public ChartPointRenderer(MainActivity activity, c_2 chart, a_2 animator, h_2 viewPortHandler) {
        super(chart, animator, viewPortHandler);
        // The icon is loaded once here and reused for every draw.
        this.chartsPointIcon = MapIcons.loadIconWithDefaults(MapIcons.INSTANCE, activity, MapIcon.charts_map_point, 0.0f, b_2.o1(activity, R.color.stats_icon), 4);
    }

    @Override
    public final void d(Canvas canvas, float x, float y, g_2 dataSet) {
        Intrinsics.checkNotNullParameter(canvas, "c");
        Paint paint = this.d;
        paint.setColor(dataSet.t);
        paint.setStrokeWidth(dataSet.w);
        paint.setPathEffect(null);
        canvas.drawLine(x, y, x, ((h_2) this.a).b.bottom, paint);
        Bitmap bitmap = this.chartsPointIcon;
        // Integer halving centers the bitmap. A 24 px bitmap at x 100 is drawn at 88. A 25 px
        // width halves to 12.
        canvas.drawBitmap(bitmap, x - ((float) (bitmap.getWidth() / 2)), y - ((float) (bitmap.getHeight() / 2)), (Paint) null);
    }
}
