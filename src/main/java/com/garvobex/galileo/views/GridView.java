/*
 * Arranges the children into a set number of lines, filled in child order, with the same number of
 * children on each line except possibly the last. The rows field is the number of lines. onMeasure
 * and onLayout both derive the per-line count from rows and the child count, so changing rows
 * needs a new layout pass. Child sizes come straight from each child's layout params plus its
 * padding, and the children are never measured.
 */
package com.garvobex.galileo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.utils.ViewUtils;

import kotlin.ranges.IntProgression;

import kotlin.jvm.internal.Intrinsics;

public final class GridView extends ViewGroup {
    public int rows = 1;

    public GridView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        int childTop;
        int childBottom;

        // Children per line, rounded up: 7 children with rows set to 3 give 7/3 + 1 = 3, so the
        // lines start at children 0, 3 and 6, and the last line holds one child.
        int rows = getChildCount() / this.rows +
                (getChildCount() % this.rows == 0 ? 0 : 1);

        int currentY = getPaddingTop();

        // Start index of each line, stepping by the number of children per line
        IntProgression progression = kotlin.ranges.RangesKt.step(kotlin.ranges.RangesKt.until(0, getChildCount()), rows);
        // Visits the start index of each line in turn until the last one. With no children the
        // range is empty and nothing is laid out.
        int i = progression.getFirst();
        int last = progression.getLast();
        int step = progression.getStep();
        if (step > 0 && i <= last || step < 0 && last <= i) {
            while (true) {
                int N = Math.min(i + rows, getChildCount());

                // Calculate line height
                int lineHeight = 0;

                for (int j = i; j < N; ++j) {
                    View child = getChildAt(j);
                    int childHeight = child.getLayoutParams().height;
                    childTop = childHeight + child.getPaddingTop();
                    int childBottomMargin = child.getPaddingBottom();
                    childBottom = childTop + childBottomMargin;

                    if (lineHeight < childBottom) {
                        lineHeight = childBottom;
                    }
                }

                int currentX = getPaddingLeft();

                for (int j = i; j < N; j++) {
                    View child = getChildAt(j);
                    int childWidth = child.getLayoutParams().width;
                    int childX = currentX + child.getPaddingLeft();
                    int childY = currentY + child.getPaddingTop();
                    int childWidthF = childX + childWidth;
                    // Each child extends down to the line height minus its bottom padding, so
                    // shorter children are stretched to match the tallest one in the line.
                    int childHeightF = currentY + lineHeight -
                            child.getPaddingBottom();

                    child.layout(childX, childY, childWidthF, childHeightF);

                    // Padding works as spacing on both sides: the next child starts after this
                    // child's width and its right padding.
                    currentX = childX + childWidth + child.getPaddingRight();
                }

                currentY += lineHeight;

                if (i == last) {
                    return;
                }
                i += step;
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;

        int rows = getChildCount() / this.rows +
                (getChildCount() % this.rows == 0 ? 0 : 1);

        int lineWidth = 0;
        int lineHeight = 0;
        int k = 0;
        for (int i = 0, N = getChildCount(); i < N; ++i) {
            View child = getChildAt(i);

            // Child size from its layout params and padding
            int childWidth = child.getLayoutParams().width;
            int childWidthF = childWidth + child.getPaddingLeft();
            childWidth = childWidthF + child.getPaddingRight();

            lineWidth += childWidth;

            int childHeight = child.getLayoutParams().height;
            int childHeightF = childHeight + child.getPaddingTop();
            childHeight = childHeightF + child.getPaddingBottom();

            if (lineHeight < childHeight) {
                lineHeight = childHeight;
            }

            // A line closes when it reaches the per-line count or at the last child; only then is
            // its height added and its width compared with the widest line so far.
            if (++k < rows && i != getChildCount() - 1) {
                continue;
            }

            height += lineHeight;

            if (width < lineWidth) {
                width = lineWidth;
            }

            k = 0;
            lineHeight = 0;
            lineWidth = 0;
        }

        // The measure specs are never consulted: the size is the widest line and the sum of line
        // heights, plus this view's own padding.
        width += getPaddingLeft();
        width += getPaddingRight();

        height += getPaddingTop();
        height += getPaddingBottom();

        // Report our final dimensions.
        setMeasuredDimension(width, height);
    }

    public final int getRows() {
        return this.rows;
    }

    public final void setRows(int i) {
        this.rows = i;
    }
}
