/*
 * Shows a one-row readout of two value/unit pairs separated by a thin vertical bar, built on
 * AutoSizeTextGroup. The two value labels are handed to the parent through getAutoSizeLabels.
 * onMeasure reserves fixed room for the units, spacings, margins and separator before asking
 * measureAutoSize to fit those labels into what is left. onLayout places the five children left to
 * right in one row, and each text setter calls requestLayout so the fit is redone.
 */
package actionsheet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;

import app.utils.ViewUtils;

import kotlin.jvm.internal.Intrinsics;

public final class TripMonitorCell extends AutoSizeTextGroup {

    public final TextView leftValue;
    public final TextView leftUnits;
    public final TextView rightValue;
    public final TextView rightUnits;
    public final View separator;
    public final int margin;
    public final int separatorWidth;
    public final int separatorHeight;
    public final int spacing;
    /**
     * Only the value labels take part in auto-sizing; the unit labels keep the fixed secondary
     * font size.
     */
    public final TextView[] autoSizeLabels;

    public TripMonitorCell(MainActivity context) {
        super(context, null, 0);

        this.leftValue = new TextView(context);
        this.leftUnits = new TextView(context);
        this.rightValue = new TextView(context);
        this.rightUnits = new TextView(context);
        this.separator = new View(context);
        this.margin = context.getResources().getDimensionPixelSize(R.dimen.trip_monitor_margins);
        this.separatorWidth = context.getResources().getDimensionPixelSize(R.dimen.trip_monitor_separator_width);
        this.separatorHeight = context.getResources().getDimensionPixelSize(R.dimen.trip_monitor_separator_height);
        this.spacing = context.getResources().getDimensionPixelSize(R.dimen.trip_monitor_spacing);
        this.autoSizeLabels = new TextView[]{this.leftValue, this.rightValue};
        // Styling also adds the views, so child order is leftValue, leftUnits, rightValue,
        // rightUnits, then separator.
        this.stylePrimary(this.leftValue);
        this.styleSecondary(this.leftUnits);
        this.stylePrimary(this.rightValue);
        this.styleSecondary(this.rightUnits);
        this.separator.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.tableIcon));
        this.addView(this.separator);
    }

    /**
     * 16 is Gravity.CENTER_VERTICAL; the text size is in pixels (unit 0) and starts at the group's
     * getTextSize.
     */
    public final void stylePrimary(TextView view) {
        view.setGravity(16);
        view.setMaxLines(1);
        Context ctx = this.getContext();
        Intrinsics.checkNotNullExpressionValue(ctx, "getContext(...)");
        view.setTextColor(androidx.core.content.ContextCompat.getColor(ctx, R.color.primary_text));
        view.setTextSize(0, this.getTextSize());
        // -1 is MATCH_PARENT for both dimensions; the actual sizes come from onMeasure.
        this.addView(view, new ViewGroup.LayoutParams(-1, -1));
    }

    public final void styleSecondary(TextView view) {
        view.setMaxLines(1);
        Context ctx = this.getContext();
        Intrinsics.checkNotNullExpressionValue(ctx, "getContext(...)");
        view.setTextColor(androidx.core.content.ContextCompat.getColor(ctx, R.color.secondary_text));
        view.setTextSize(0, this.getContext().getResources().getDimension(R.dimen.font_size_secondary));
        this.addView(view, new ViewGroup.LayoutParams(-1, -1));
    }

    @Override
    public TextView[] getAutoSizeLabels() {
        return this.autoSizeLabels;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        // Unit labels are measured unspecified, so they keep their natural width.
        this.leftUnits.measure(0, 0);
        this.rightUnits.measure(0, 0);
        // The four spacings match the gaps laid out in onLayout; e.g. units of 30 and 40 px,
        // spacing 4, margin 8 and separator 2 give 30 + 40 + 16 + 16 + 2 = 104.
        int minimalWidth = this.leftUnits.getMeasuredWidth() + this.rightUnits.getMeasuredWidth() +
                4 * this.spacing + 2 * this.margin + separatorWidth;

        // measureAutoSize gets the width left after that minimum and its result is added back; the
        // sum is capped at the offered width, and the height always equals the spec's size.
        int width = minimalWidth + this.measureAutoSize(widthSize - minimalWidth, heightMeasureSpec);
        width = Math.min(width, widthSize);
        this.setMeasuredDimension(width, heightSize);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        // Both values share one top, centered on the taller of the two; e.g. height 60 and a
        // tallest value of 40 give a top of 10.
        int sideHeight = Math.max(this.leftValue.getMeasuredHeight(), this.rightValue.getMeasuredHeight());
        int sideMargin = (this.getMeasuredHeight() - sideHeight) / 2;
        int separatorMargin = (this.getMeasuredHeight() - this.separatorHeight) / 2;
        int x = this.margin;
        this.leftValue.layout(x, sideMargin, x + this.leftValue.getMeasuredWidth(), sideMargin +
                this.leftValue.getMeasuredHeight());
        x += this.leftValue.getMeasuredWidth() + this.spacing;
        // Unit labels use the separator's top rather than being centered on their own height.
        this.leftUnits.layout(x, separatorMargin, x + this.leftUnits.getMeasuredWidth(), separatorMargin +
                this.leftUnits.getMeasuredHeight());
        // Each step advances x by the child's width plus one spacing, in the same order as the
        // minimum width in onMeasure; the row is not mirrored for right-to-left.
        x += this.leftUnits.getMeasuredWidth() + this.spacing;
        this.separator.layout(x, separatorMargin, x + this.separatorWidth, separatorMargin + this.separatorHeight);
        x += this.separatorWidth + this.spacing;
        this.rightValue.layout(x, sideMargin, x + this.rightValue.getMeasuredWidth(), sideMargin +
                this.rightValue.getMeasuredHeight());
        x += this.rightValue.getMeasuredWidth() + this.spacing;
        this.rightUnits.layout(x, separatorMargin, x + this.rightUnits.getMeasuredWidth(), separatorMargin +
                this.rightUnits.getMeasuredHeight());
    }

    public final String getLeftValue() {
        CharSequence tmp = this.leftValue.getText();
        // Returns null only if the TextView hands back null text.
        return tmp != null ? ((Object) tmp).toString() : null;
    }

    public final void setLeftValue(String string) {
        this.leftValue.setText(string);
        // A new string can change the label's width, so a fresh measure and layout pass is
        // requested.
        this.requestLayout();
    }

    public final String getLeftUnits() {
        CharSequence tmp = this.leftUnits.getText();
        return tmp != null ? ((Object) tmp).toString() : null;
    }

    public final void setLeftUnits(String string) {
        this.leftUnits.setText(string);
        this.requestLayout();
    }

    public final String getRightValue() {
        CharSequence tmp = this.rightValue.getText();
        return tmp != null ? ((Object) tmp).toString() : null;
    }

    public final void setRightValue(String string) {
        this.rightValue.setText(string);
        this.requestLayout();
    }

    public final String getRightUnits() {
        CharSequence tmp = this.rightUnits.getText();
        return tmp != null ? ((Object) tmp).toString() : null;
    }

    public final void setRightUnits(String string) {
        this.rightUnits.setText(string);
        this.requestLayout();
    }

    public final TextView getRightValueView() {
        return this.rightValue;
    }
}
