/*
 * Shows three route figures in one row: distance, duration and ETA. The text views are handed to
 * AutoSizeTextGroup through getAutoSizeLabels and are sized by its measureAutoSize. The
 * constructor creates the views and applies the styled attributes. Each setter changes one text
 * and requests layout, so onMeasure and the spacing computed in onLayout run again. onLayout
 * spreads the three views across the width with equal gaps.
 */
package com.garvobex.galileo.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import actionsheet.AutoSizeTextGroup;

import actions.RouteStatsStyleable;

import com.garvobex.galileo.R;

import app.utils.ViewUtils;

import kotlin.jvm.internal.Intrinsics;

public final class RouteStats extends AutoSizeTextGroup {
    public final int margin;

    public final TextView distanceView;
    public final TextView durationView;
    public final TextView etaView;
    public final TextView[] textViews;

    public RouteStats(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Intrinsics.checkNotNullParameter(context, "context");

        distanceView = new TextView(context);
        etaView = new TextView(context);
        durationView = new TextView(context);

        margin = context.getResources().getDimensionPixelSize(R.dimen.default_margin_half);

        // The order in this array (distance, ETA, duration) differs from the child order below
        // (distance, duration, ETA); getAutoSizeLabels hands out this array.
        textViews = new TextView[] {distanceView, etaView, durationView};

        addStatView(distanceView);
        addStatView(durationView);
        addStatView(etaView);

        etaView.setTypeface(null, Typeface.BOLD);

        setTextSize(context.getResources().getDimensionPixelSize(R.dimen.routing_stats_text_size));

        // Without attrs, as when the view is built in code, the texts stay empty and the text size
        // stays as set just above.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, RouteStatsStyleable.routeStats);
            Intrinsics.checkNotNullExpressionValue(a, "obtainStyledAttributes(...)");

            int N = a.getIndexCount();

            // Attribute indices: 0 distance, 1 duration, 2 ETA, 3 text size
            for (int i = 0; i < N; ++i) {
                int attr = a.getIndex(i);

                if (attr == 0) {
                    setDistanceValue(a.getString(0));
                } else if (attr == 2) {
                    setEtaValue(a.getString(2));
                } else if (attr == 1) {
                    setDurationValue(a.getString(1));
                } else if (attr == 3) {
                    setTextSize(a.getDimensionPixelSize(3, (int) getTextSize()));
                }
            }

            // The TypedArray is recycled only after the last read from it.
            a.recycle();
        }
    }

    public final void addStatView(TextView view) {
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setMaxLines(1);
        Context contex = getContext();
        Intrinsics.checkNotNullExpressionValue(contex, "getContext(...)");
        view.setTextColor(
                androidx.core.content.ContextCompat.getColor(contex, R.color.primary_text));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public final CharSequence getDistanceValue() {
        return distanceView.getText();
    }

    public final CharSequence getDurationValue() {
        return durationView.getText();
    }

    public final CharSequence getEtaValue() {
        return etaView.getText();
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean isRtl = app.utils.ViewUtils.isRtl(getContext());

        int width = r - l;

        View v = distanceView;
        //noinspection SuspiciousNameCombination
        int x = width - v.getMeasuredWidth();

        int durationWidth = durationView.getMeasuredWidth();
        int etaWidth = etaView.getMeasuredWidth();

        // The width left over after the three views is split into four equal gaps: before
        // distance, between the views, and after ETA. For a 300-wide view with no left padding and
        // widths of 60, 50 and 70, space is (240 - 120) / 4 = 30, so distance starts at 30,
        // duration at 120 and ETA at 200, leaving 30 after it.
        int space = (x - durationWidth - etaWidth - getPaddingLeft()) / 4;
        int paddingLeft = getPaddingLeft();
        // This is zero when the view is laid out at its measured height.
        int statsTop = (getMeasuredHeight() - (b - t)) / 2;

        int distanceX = paddingLeft + space;
        app.utils.ViewUtils.layoutChild(v, isRtl, width,
                distanceX, statsTop, v.getMeasuredWidth(), v.getMeasuredHeight());

        durationWidth = v.getMeasuredWidth() + distanceX;
        TextView dv = durationView;

        app.utils.ViewUtils.layoutChild(dv, isRtl, width,
                durationWidth + space, statsTop, dv.getMeasuredWidth(), dv.getMeasuredHeight());
        etaWidth = dv.getMeasuredWidth() + space + durationWidth + space;
        TextView ev = etaView;
        app.utils.ViewUtils.layoutChild(ev, isRtl, width,
                etaWidth, statsTop, ev.getMeasuredWidth(), ev.getMeasuredHeight());
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int margins = 3 * margin;

        // Three margins are held back from the width given to measureAutoSize, added back
        // afterwards, and the total is capped at the available size. With 400 available and a
        // margin of 8, it measures against 376, and a result of 380 gives 404, which is capped to
        // 400.
        int w = measureAutoSize(MeasureSpec.getSize(widthMeasureSpec) - margins, heightMeasureSpec) + margins;

        if (w > MeasureSpec.getSize(widthMeasureSpec)) {
            w = MeasureSpec.getSize(widthMeasureSpec);
        }

        setMeasuredDimension(w, Math.max(Math.max(distanceView.getMeasuredHeight(),
                        etaView.getMeasuredHeight()), durationView.getMeasuredHeight()));
    }

    /**
     * A new text changes this view's measured width and so the gaps, which is why each setter
     * requests layout.
     */
    public final void setDistanceValue(CharSequence value) {
        distanceView.setText(value);
        requestLayout();
    }

    public final void setDurationValue(CharSequence value) {
        durationView.setText(value);
        requestLayout();
    }

    public final void setEtaValue(CharSequence value) {
        etaView.setText(value);
        requestLayout();
    }

    @Override
    public TextView[] getAutoSizeLabels() {
        return textViews;
    }
}
