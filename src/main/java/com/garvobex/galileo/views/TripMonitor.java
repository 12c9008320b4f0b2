/*
 * Lays out one row of two value/unit pairs divided by a thin coloured bar, in the order left
 * value, left units, separator, right value, right units. The two value views go to AutoSizeLayout
 * through getAutoSizeLabels, and onMeasure gets their width from widthForTextViews. The unit views
 * keep their natural size. Every text setter calls requestLayout so the row is measured again, and
 * the constructor fills the four texts from XML attributes.
 */
package com.garvobex.galileo.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvobex.galileo.R;

import app.common.core.Styleables;
import app.common.core.util.ResourceUtils;
import app.common.core.widget.AutoSizeLayout;

public final class TripMonitor extends AutoSizeLayout {
    public final TextView leftValueView = new TextView(getContext());
    public final TextView leftUnitsView = new TextView(getContext());
    public final TextView rightValueView = new TextView(getContext());
    public final TextView rightUnitsView = new TextView(getContext());
    /**
     * Only the two value views are handed over for auto-sizing; the unit views are left out.
     */
    public final TextView[] labels = new TextView[]{this.leftValueView, this.rightValueView};
    public final View separator = new View(getContext());

    @Override
    public TextView[] getAutoSizeLabels() {
        return this.labels;
    }

    public int margin;
    public int separatorWidth;
    public int separatorHeight;
    public int spacing;

    public final void addPrimaryLabel(TextView view) {
        // 16 is Gravity.CENTER_VERTICAL and -1 is MATCH_PARENT. The pixel text size comes from
        // getTextSize.
        view.setGravity(16);
        view.setMaxLines(1);
        Context context = getContext();
        view.setTextColor(ResourceUtils.getColor(context, R.color.primary_text));
        view.setTextSize(0, this.getTextSize());
        this.addView(view, new ViewGroup.LayoutParams(-1, -1));
    }

    public final void addSecondaryLabel(TextView view) {
        view.setMaxLines(1);
        Context context = getContext();
        view.setTextColor(ResourceUtils.getColor(context, R.color.secondary_text));
        context = getContext();
        view.setTextSize(0, context.getResources().getDimension(R.dimen.font_size_secondary));
        this.addView(view, new ViewGroup.LayoutParams(-1, -1));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unit views are measured with spec 0, which is UNSPECIFIED, so they take their natural
        // size. The fixed part is both units, four spacings, two margins and the separator. Units
        // 30 and 40, spacing 4, margin 8 and separator 2 give 104, so a width of 300 leaves 196
        // for the value views.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        this.leftUnitsView.measure(0, 0);
        this.rightUnitsView.measure(0, 0);
        int widthUsed = this.leftUnitsView.getMeasuredWidth() + this.rightUnitsView.getMeasuredWidth() + this.spacing * 4 + this.margin * 2 + this.separatorWidth;
        int required = this.widthForTextViews(w - widthUsed, heightMeasureSpec);
        widthUsed += required;
        int width;
        // The row is only as wide as it needs, capped at the available width. The height always
        // takes the spec size.
        if (widthUsed > w) {
            width = w;
        } else {
            width = widthUsed;
        }

        this.setMeasuredDimension(width, h);
    }

    @Override
    public void onLayout(boolean p0, int l, int t, int r, int b) {
        // The parameters are reused as scratch. t becomes the top that centres the taller value
        // view, and r becomes the top that centres the separator, which the unit views share. x
        // then runs left to right from margin with one spacing between each of the five views.
        // These are the same four spacings counted in onMeasure.
        l = Math.max(this.leftValueView.getMeasuredHeight(), this.rightValueView.getMeasuredHeight());
        t = (this.getMeasuredHeight() - l) / 2;
        r = (this.getMeasuredHeight() - this.separatorHeight) / 2;
        l = this.margin;
        int r_prev = l + this.leftValueView.getMeasuredWidth();
        this.leftValueView.layout(l, t, r_prev, this.leftValueView.getMeasuredHeight() + t);
        l = r_prev + this.spacing;
        r_prev = l + this.leftUnitsView.getMeasuredWidth();
        this.leftUnitsView.layout(l, r, r_prev, this.leftUnitsView.getMeasuredHeight() + r);
        l = r_prev + this.spacing;
        r_prev = l + this.separatorWidth;
        this.separator.layout(l, r, r_prev, this.separatorHeight + r);
        l = r_prev + this.spacing;
        r_prev = l + this.rightValueView.getMeasuredWidth();
        this.rightValueView.layout(l, t, r_prev, this.rightValueView.getMeasuredHeight() + t);
        l = r_prev + this.spacing;
        r_prev = l + this.rightUnitsView.getMeasuredWidth();
        this.rightUnitsView.layout(l, r, r_prev, this.rightUnitsView.getMeasuredHeight() + r);
    }

    public final String getLeftValue() {
        CharSequence text = this.leftValueView.getText();
        // A null text gives null, not an empty string.
        return text != null ? text.toString() : null;
    }

    public final String getLeftUnits() {
        CharSequence text = this.leftUnitsView.getText();
        return text != null ? text.toString() : null;
    }

    public final String getRightValue() {
        CharSequence text = this.rightValueView.getText();
        return text != null ? text.toString() : null;
    }

    public final String getRightUnits() {
        CharSequence text = this.rightUnitsView.getText();
        return text != null ? text.toString() : null;
    }

    public final void setLeftValue(String s) {
        this.leftValueView.setText(s);
        // Each setter requests layout because new text changes the widths that onMeasure depends
        // on.
        this.requestLayout();
    }

    public final void setLeftUnits(String s) {
        this.leftUnitsView.setText(s);
        this.requestLayout();
    }

    public final void setRightValue(String s) {
        this.rightValueView.setText(s);
        this.requestLayout();
    }

    public final void setRightUnits(String s) {
        this.rightUnitsView.setText(s);
        this.requestLayout();
    }

    /**
     * Overlap is stored as translationY, so it moves the drawn row without changing its layout.
     */
    public final void setOverlapY(float v) {
        this.setTranslationY(v);
    }

    public final float getOverlapY() {
        return this.getTranslationY();
    }

    public TripMonitor(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.margin = context.getResources().getDimensionPixelSize(R.dimen.trip_monitor_margins);
        this.separatorWidth = context.getResources().getDimensionPixelSize(R.dimen.trip_monitor_separator_width);
        this.separatorHeight = context.getResources().getDimensionPixelSize(R.dimen.trip_monitor_separator_height);
        this.spacing = context.getResources().getDimensionPixelSize(R.dimen.trip_monitor_spacing);
        TextView[] valueLabels = this.labels;
        // Children are added as left value, left units, right value, right units, then the
        // separator.
        this.addPrimaryLabel(valueLabels[0]);
        this.addSecondaryLabel(this.leftUnitsView);
        this.addPrimaryLabel(valueLabels[1]);
        this.addSecondaryLabel(this.rightUnitsView);
        this.separator.setBackgroundColor(ResourceUtils.getColor(context, R.color.tableIcon));
        this.addView(this.separator);
        if (attrs != null) {
            // Index 1 fills the left value, 0 the left units, 3 the right value and 2 the right
            // units. The array is recycled once all four are read.
            TypedArray array = context.obtainStyledAttributes(attrs, Styleables.tripMonitor);
            this.setLeftValue(array.getString(1));
            this.setLeftUnits(array.getString(0));
            this.setRightValue(array.getString(3));
            this.setRightUnits(array.getString(2));
            array.recycle();
        }

    }
}
