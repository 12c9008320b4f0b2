package app.map;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class ChartLabelRenderer extends q2.g_2 {
    public ChartLabelRenderer(r2.h_2 viewPortHandler, j2.g_2 xAxis, r2.f_2 transformer) {
        super(viewPortHandler, xAxis, transformer);
    }

    @Override
    public final void f(Canvas canvas) {
        // Paint size and colour are copied from the axis on every draw, and the typeface is reset
        // to the default.
        Paint paint = this.e;
        j2.b_2 axis = this.g;
        axis.getClass();
        paint.setTypeface(null);
        paint.setTextSize(axis.d);
        paint.setColor(axis.e);
        r2.c_2 point = r2.c_2.b(0.0f, 0.0f);
        e(canvas, axis.c + ((r2.h_2) this.a).b.bottom, point);
        r2.c_2.d.c(point);
    }
}
