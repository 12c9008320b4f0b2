/*
 * Draws one part of a search query inside text. Word parts are drawn as ordinary text, and every
 * other part as white text on a rounded badge whose color is fixed when the span is built. getSize
 * and draw use the same width, the text width plus the corner radius, so the layout reserves
 * exactly the space the badge covers.
 */
package app.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

public final class PartSpan extends ReplacementSpan {
    public final DisplayItem part;
    public final RectF rect;
    public final float radius;
    public final int fillColor;

    public PartSpan(MainActivity mainActivity, DisplayItem displayItem) {
        int G;
        Intrinsics.checkNotNullParameter(displayItem, "part");
        this.part = displayItem;
        this.rect = new RectF();
        this.radius = mainActivity.getResources().getDimension(R.dimen.category_radius);
        // Map items get a fixed blue, categories get the color MapIcons gives for their category,
        // and any other part gets the primary text color.
        if (displayItem instanceof MapItem) {
            G = androidx.core.content.ContextCompat.getColor(mainActivity, R.color.marker_blue);
        } else if (displayItem instanceof CategoryItem) {
            G = MapIcons.INSTANCE.categoryColor(((CategoryItem) displayItem).category).b();
        } else {
            G = androidx.core.content.ContextCompat.getColor(mainActivity, R.color.primary_text);
        }
        this.fillColor = G;
    }

    @Override
    public final void draw(Canvas canvas, CharSequence charSequence, int i, int i2, float f, int i3, int i4, int i5, Paint paint) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(charSequence, "text");
        Intrinsics.checkNotNullParameter(paint, "paint");
        if (this.part instanceof WordPart) {
            canvas.drawText(charSequence, i, i2, f, i4, paint);
            return;
        }
        // Non-word parts are drawn as white text on a rounded colored badge
        RectF rectF = this.rect;
        String str = this.part.displayText;
        // The badge spans the line from top to bottom and is one radius wider than the text. For a
        // 40px text and an 8px radius it runs from f to f+48.
        rectF.set(f, i3, paint.measureText(str, 0, str.length()) + f + this.radius, i5);
        paint.setColor(this.fillColor);
        float f2 = this.radius;
        canvas.drawRoundRect(this.rect, f2, f2, paint);
        paint.setColor(-1);
        String str2 = this.part.displayText;
        // Starting the text half a radius in leaves equal padding on both sides, 4px each in the
        // 8px example.
        canvas.drawText(str2, 0, str2.length(), f + (this.radius / 2.0f), i4, paint);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof PartSpan)) {
            return false;
        }
        return Intrinsics.areEqual(this.part, ((PartSpan) obj).part);
    }

    @Override
    public final int getSize(Paint paint, CharSequence charSequence, int i, int i2, Paint.FontMetricsInt fontMetricsInt) {
        Intrinsics.checkNotNullParameter(paint, "paint");
        Intrinsics.checkNotNullParameter(charSequence, "text");
        return this.part instanceof WordPart
                ? MathKt.roundToInt(paint.measureText(charSequence, i, i2)) :
                MathKt.roundToInt(paint.measureText(this.part.displayText, 0, this.part.displayText.length()) + this.radius);
    }

    @Override
    public final int hashCode() {
        return this.part.hashCode();
    }
}
