/*
 * Base for view groups that shrink a shared text size until their labels fit a given width.
 * Subclasses supply the labels; measureAutoSize measures their natural widths with one paint and
 * steps the size down. It then applies the final size and measures each label at exactly its
 * width. labelWidths carries the per-label widths, in label order, from sumLabelWidths to that
 * measuring pass.
 */
package actionsheet;

import android.content.Context;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvobex.galileo.R;
import kotlin.jvm.internal.Intrinsics;

public abstract class AutoSizeTextGroup extends ViewGroup {
    public final TextPaint textPaint;
    public int[] labelWidths;
    public int textSize;

    public abstract TextView[] getAutoSizeLabels();

    public AutoSizeTextGroup(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        this.textPaint = new TextPaint(1);
        this.labelWidths = new int[0];
        this.textSize = context.getResources().getDimensionPixelSize(R.dimen.routing_text_size);
    }

    public final int measureAutoSize(int maxWidth, int heightMeasureSpec) {
        TextPaint textPaint = this.textPaint;
        textPaint.setTextSize(this.textSize);
        // One slot per label is needed because sumLabelWidths writes into labelWidths by label
        // index.
        if (this.labelWidths.length != getAutoSizeLabels().length) {
            this.labelWidths = new int[getAutoSizeLabels().length];
        }
        int sumLabelWidths = sumLabelWidths();
        // Shrink the text in 10% steps, at most five times, until the labels fit.
        for (int step = 1; step < 6 && sumLabelWidths > maxWidth; step++) {
            // Sizes are fractions of the base, not compounded: a base of 40 px gives 36, 32, 28,
            // 24, then 20. The smallest is therefore half, and the returned sum may still exceed
            // maxWidth.
            textPaint.setTextSize((this.textSize * (10 - step)) / 10.0f);
            sumLabelWidths = sumLabelWidths();
        }
        TextView[] labels = getAutoSizeLabels();
        int labelIndex = 0;
        for (int i = 0; i < labels.length; i++) {
            TextView textView = labels[i];
            textView.setTextSize(0, textPaint.getTextSize());
            // EXACTLY (1073741824) fixes each label to its measured width; the height spec passes
            // through unchanged.
            textView.measure(View.MeasureSpec.makeMeasureSpec(this.labelWidths[labelIndex], 1073741824), heightMeasureSpec);
            labelIndex++;
        }
        return sumLabelWidths;
    }

    public final int sumLabelWidths() {
        int sum = 0;
        TextView[] labels = getAutoSizeLabels();
        TextPaint textPaint = this.textPaint;
        int index = 0;
        for (int i = 0; i < labels.length; i++) {
            TextView textView = labels[i];
            textPaint.setTypeface(textView.getTypeface());
            CharSequence text = textView.getText();
            if (text == null) {
                text = "";
            }
            // Rounding up keeps a width such as 12.3 px at 13 so the text is not cut short; null
            // text counts as empty, width 0.
            int width = (int) (float) Math.ceil(Layout.getDesiredWidth(text, textPaint));
            this.labelWidths[index] = width;
            index++;
            sum += width;
        }
        return sum;
    }

    public final int getTextSize() {
        return textSize;
    }

    public final void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
