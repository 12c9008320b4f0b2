/*
 * A MotionLayout subclass that creates the map screen's trip monitors and buttons in code and
 * positions them itself in onLayout, in one of two arrangements chosen by buttonsAtRight. Its own
 * progress value, set directly or animated by transitionToStart and transitionToEnd, pulls the
 * four usable edges out to minus one button size, so the controls slide off screen as progress
 * falls from 1 to 0. onMeasure fixes every button to main_button_size and limits the download view
 * to the width the side columns leave. Changing progress or buttonsAtRight requests a new layout.
 */
package app.map3;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.motion.widget.MotionLayout;

import actionsheet.CompassButton;
import actionsheet.DownloadMapView;
import actionsheet.TripMonitorCell;

import com.garvobex.galileo.MainActivity;


import app.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;
import com.google.android.material.math.MathUtils;
import kotlin.math.MathKt;

public final class MapControlsLayout extends MotionLayout {
    public final TripMonitorCell tripMonitor;
    public final TripMonitorCell tripMonitorSecondary;
    public final DownloadMapView btnDownload;
    public final CompassButton btnLocation;
    public final AppCompatImageButton btnSearch;
    public final AppCompatImageButton btnMapSource;
    public final AppCompatImageButton btnRoute;
    public final AppCompatImageButton btnRecord;
    public final AppCompatImageButton btnCollections;
    public final AppCompatImageButton btnSettings;
    public final AppCompatImageButton btnZoomIn;
    public final AppCompatImageButton btnZoomOut;
    /**
     * Side of every square button: onMeasure makes each button exactly this size, and onLayout
     * pushes controls this far past the edges when hidden.
     */
    public final int mainButtonSize;
    /**
     * Consecutive stacked controls overlap by this amount, since each step down is the control's
     * height minus it.
     */
    public final int defaultMarginHalf;
    /**
     * Chooses between the two arrangements in onLayout; true puts most buttons in one right-hand
     * column with zoom on the left.
     */
    public boolean buttonsAtRight;
    /**
     * Show amount read by onLayout: 1 or more places controls at the padding, 0 or less puts them
     * one button size past each edge.
     */
    public float progress;
    /**
     * Running progress animation, kept so that a new one can cancel it.
     */
    private ValueAnimator progressAnimator;

    public MapControlsLayout(MainActivity mainActivity) {
        super(mainActivity, null, 0);
        MainActivity context = mainActivity;
        this.mainButtonSize = context.getResources().getDimensionPixelSize(com.garvobex.galileo.R.dimen.main_button_size);
        this.defaultMarginHalf = context.getResources().getDimensionPixelSize(com.garvobex.galileo.R.dimen.default_margin_half);
        this.tripMonitor = new TripMonitorCell(context);
        this.tripMonitorSecondary = new TripMonitorCell(context);
        this.btnDownload = new DownloadMapView(context);
        this.btnLocation = new CompassButton(context);
        this.btnSearch = new AppCompatImageButton(context, null);
        this.btnMapSource = new AppCompatImageButton(context, null);
        this.btnRoute = new AppCompatImageButton(context, null);
        this.btnRecord = new AppCompatImageButton(context, null);
        this.btnCollections = new AppCompatImageButton(context, null);
        this.btnSettings = new AppCompatImageButton(context, null);
        this.btnZoomIn = new AppCompatImageButton(context, null);
        this.btnZoomOut = new AppCompatImageButton(context, null);
        // Starts fully shown, so the first layout uses the plain padding edges.
        this.progress = 1.0f;
        this.tripMonitor.setBackgroundResource(com.garvobex.galileo.R.drawable.main_screen_button_selector);
        addView(this.tripMonitor);
        this.tripMonitorSecondary.setBackgroundResource(com.garvobex.galileo.R.drawable.main_screen_button_selector);
        addView(this.tripMonitorSecondary);
        this.btnLocation.setBackgroundResource(com.garvobex.galileo.R.drawable.main_screen_button_selector);
        addView(this.btnLocation);
        this.btnDownload.setBackgroundResource(com.garvobex.galileo.R.drawable.main_screen_button_selector);
        addView(this.btnDownload);
        // 8 is View.GONE: onLayout skips the download view until it is made visible, though
        // onMeasure still measures it.
        this.btnDownload.setVisibility(8);
        setupButton(this.btnSearch, com.garvobex.galileo.R.drawable.ic_search);
        setupButton(this.btnMapSource, com.garvobex.galileo.R.drawable.ic_map_source);
        setupButton(this.btnRoute, com.garvobex.galileo.R.drawable.ic_route_main);
        setupButton(this.btnRecord, com.garvobex.galileo.R.drawable.ic_rec);
        setupButton(this.btnCollections, com.garvobex.galileo.R.drawable.ic_my_collections);
        setupButton(this.btnSettings, com.garvobex.galileo.R.drawable.ic_settings);
        setupButton(this.btnZoomIn, com.garvobex.galileo.R.drawable.plus);
        setupButton(this.btnZoomOut, com.garvobex.galileo.R.drawable.minus);
        // Padding clipping is off so controls pushed into the padding while hiding are still drawn
        // there.
        setClipChildren(false);
        setClipToPadding(false);
    }

    @Override
    public final void transitionToEnd() {
        animateProgress(1.0f);
    }

    @Override
    public final void transitionToStart() {
        // Animates progress to 0, sliding every control one button size past the edges.
        animateProgress(0.0f);
    }

    public final void animateProgress(float f) {
        // Cancelling first keeps two animators from writing progress at once.
        if (this.progressAnimator != null) {
            this.progressAnimator.cancel();
        }
        // Starting from the current progress lets a reversal mid-animation continue from where the
        // controls are, over 200 ms with a decelerating curve.
        ValueAnimator ofFloat = ValueAnimator.ofFloat(this.progress, f);
        ofFloat.setDuration(200);
        ofFloat.setInterpolator(new DecelerateInterpolator());
        ofFloat.addUpdateListener(new TitleAnimationListener(0, this));
        this.progressAnimator = ofFloat;
        ofFloat.start();
    }

    public final void setupButton(AppCompatImageButton appCompatImageButton, int i) {
        AppCompatImageButton appCompatImageButton2 = appCompatImageButton;
        appCompatImageButton.setBackgroundResource(com.garvobex.galileo.R.drawable.main_screen_button_selector);
        addView(appCompatImageButton2);
        app.utils.ViewUtils.setTint(appCompatImageButton2, com.garvobex.galileo.R.color.buttonIcon);
        appCompatImageButton2.setImageResource(i);
    }

    public final AppCompatImageButton getBtnCollections() {
        return this.btnCollections;
    }

    public final DownloadMapView getBtnDownload() {
        return this.btnDownload;
    }

    public final CompassButton getBtnLocation() {
        return this.btnLocation;
    }

    public final AppCompatImageButton getBtnMapSource() {
        return this.btnMapSource;
    }

    public final AppCompatImageButton getBtnRecord() {
        return this.btnRecord;
    }

    public final AppCompatImageButton getBtnRoute() {
        return this.btnRoute;
    }

    public final AppCompatImageButton getBtnSearch() {
        return this.btnSearch;
    }

    public final AppCompatImageButton getBtnSettings() {
        return this.btnSettings;
    }

    public final AppCompatImageButton getBtnZoomIn() {
        return this.btnZoomIn;
    }

    public final AppCompatImageButton getBtnZoomOut() {
        return this.btnZoomOut;
    }

    public final boolean getButtonsAtRight() {
        return this.buttonsAtRight;
    }

    public final TripMonitorCell getTripMonitor() {
        return this.tripMonitor;
    }

    public final TripMonitorCell getTripMonitorSecondary() {
        return this.tripMonitorSecondary;
    }

    @Override
    public final void onLayout(boolean z, int i, int i2, int i3, int i4) {
        // Computes the four usable edges, then places each visible control directly;
        // MotionLayout's own child layout is not called.
        int i8 = this.mainButtonSize;
        int left;
        int right;
        int top;
        int bottom;
        if (this.progress >= 1.0f) {
            left = getPaddingLeft() + i;
            right = i3 - getPaddingRight();
            top = getPaddingTop() + i2;
            bottom = i4 - getPaddingBottom();
        } else {
            // while hiding, the padding shrinks towards -buttonSize so the buttons slide off the edges
            float f = this.progress < 0.0f ? 1.0f : 1.0f - this.progress;
            left = MathKt.roundToInt(MathUtils.lerp(getPaddingLeft(), -(float) i8, f)) + i;
            right = i3 - MathKt.roundToInt(MathUtils.lerp(getPaddingRight(), -(float) i8, f));
            top = MathKt.roundToInt(MathUtils.lerp(getPaddingTop(), -(float) i8, f)) + i2;
            bottom = i4 - MathKt.roundToInt(MathUtils.lerp(getPaddingBottom(), -(float) i8, f));
        }
        int margin = this.defaultMarginHalf;
        // Right arrangement: optional trip monitor top-left, zoom pair at the left middle,
        // secondary monitor and map source at top right, then location, search, route, record,
        // collections and settings in one right-hand column.
        if (this.buttonsAtRight) {
            if (this.tripMonitor.getVisibility() == 0) {
                this.tripMonitor.layout(left, top, this.tripMonitor.getMeasuredWidth() + left, this.tripMonitor.getMeasuredHeight() + top);
            }
            // Column height with each pair overlapping by margin: five buttons minus four margins,
            // plus route minus one margin when visible; with size 56 and margin 8 that is 248, or
            // 296 with route.
            int columnHeight = this.btnLocation.getMeasuredHeight() + this.btnSearch.getMeasuredHeight();
            columnHeight += this.btnRecord.getMeasuredHeight();
            columnHeight += this.btnCollections.getMeasuredHeight();
            columnHeight += this.btnSettings.getMeasuredHeight() - margin * 4;
            if (this.btnRoute.getVisibility() == 0) {
                columnHeight += this.btnRoute.getMeasuredHeight() - margin;
            }
            int y;
            if (this.tripMonitorSecondary.getVisibility() == 0) {
                // Stacked height if the secondary monitor and map source sat above the column; it
                // decides where the monitor goes.
                int neededHeight = this.tripMonitorSecondary.getMeasuredHeight() + columnHeight - margin;
                if (this.btnMapSource.getVisibility() == 0) {
                    neededHeight += this.btnMapSource.getMeasuredHeight() - margin;
                }
                int x;
                if (neededHeight > bottom - top) {
                    // not enough room: put the secondary monitor beside the button column
                    x = right - this.tripMonitorSecondary.getMeasuredWidth() - this.btnSettings.getMeasuredWidth() + margin;
                    y = top;
                } else {
                    // Enough room: the monitor sits flush right at the top and the column starts
                    // just under it.
                    x = right - this.tripMonitorSecondary.getMeasuredWidth();
                    y = this.tripMonitorSecondary.getMeasuredHeight() - margin + top;
                }
                this.tripMonitorSecondary.layout(x, top, this.tripMonitorSecondary.getMeasuredWidth() + x, this.tripMonitorSecondary.getMeasuredHeight() + top);
            } else {
                y = top;
            }
            if (this.btnMapSource.getVisibility() == 0) {
                this.btnMapSource.layout(right - this.btnMapSource.getMeasuredWidth(), y, right, this.btnMapSource.getMeasuredHeight() + y);
                y += this.btnMapSource.getMeasuredHeight() - margin;
            }
            // The column is centred vertically unless its top would come within margin of the
            // controls above, in which case it stays stacked right under them.
            int centerY = (bottom + top) / 2;
            int columnTop = centerY - columnHeight / 2;
            if (columnTop - margin >= y) {
                y = columnTop;
            }
            this.btnLocation.layout(right - this.btnLocation.getMeasuredWidth(), y, right, this.btnLocation.getMeasuredHeight() + y);
            y += this.btnLocation.getMeasuredHeight() - margin;
            this.btnSearch.layout(right - this.btnSearch.getMeasuredWidth(), y, right, this.btnSearch.getMeasuredHeight() + y);
            y += this.btnSearch.getMeasuredHeight() - margin;
            if (this.btnRoute.getVisibility() == 0) {
                this.btnRoute.layout(right - this.btnRoute.getMeasuredWidth(), y, right, this.btnRoute.getMeasuredHeight() + y);
                y += this.btnRoute.getMeasuredHeight() - margin;
            }
            this.btnRecord.layout(right - this.btnRecord.getMeasuredWidth(), y, right, this.btnRecord.getMeasuredHeight() + y);
            y += this.btnRecord.getMeasuredHeight() - margin;
            this.btnCollections.layout(right - this.btnCollections.getMeasuredWidth(), y, right, this.btnCollections.getMeasuredHeight() + y);
            y += this.btnCollections.getMeasuredHeight() - margin;
            this.btnSettings.layout(right - this.btnSettings.getMeasuredWidth(), y, right, this.btnSettings.getMeasuredHeight() + y);
            if (this.btnZoomIn.getVisibility() == 0) {
                // Zoom buttons straddle centerY on the left edge, overlapping by margin; with
                // margin 8 zoom-in ends at centerY + 4 and zoom-out begins at centerY - 4.
                int i13 = margin / 2;
                this.btnZoomIn.layout(left, centerY - this.btnZoomIn.getMeasuredHeight() + i13, this.btnZoomIn.getMeasuredWidth() + left, centerY + i13);
                this.btnZoomOut.layout(left, centerY - i13, this.btnZoomOut.getMeasuredWidth() + left, this.btnZoomOut.getMeasuredHeight() + centerY - i13);
            }
        } else {
            // Left arrangement: trip monitor, search and collections stacked top-left with
            // location at bottom-left; secondary monitor, map source, route and record stacked
            // top-right with settings at bottom-right.
            int y;
            if (this.tripMonitor.getVisibility() == 0) {
                this.tripMonitor.layout(left, top, this.tripMonitor.getMeasuredWidth() + left, this.tripMonitor.getMeasuredHeight() + top);
                y = this.tripMonitor.getMeasuredHeight() - margin + top;
            } else {
                y = top;
            }
            this.btnSearch.layout(left, y, this.btnSearch.getMeasuredWidth() + left, this.btnSearch.getMeasuredHeight() + y);
            y += this.btnSearch.getMeasuredHeight() - margin;
            this.btnCollections.layout(left, y, this.btnCollections.getMeasuredWidth() + left, this.btnCollections.getMeasuredHeight() + y);
            int collectionsBottom = this.btnCollections.getMeasuredHeight() + y;
            // Location is pinned to the bottom edge regardless of the stack above it.
            this.btnLocation.layout(left, bottom - this.btnLocation.getMeasuredHeight(), this.btnLocation.getMeasuredWidth() + left, bottom);
            if (this.btnZoomIn.getVisibility() == 0) {
                int i11 = margin / 2;
                // The zoom pair centres in the gap between the bottom of collections and the top
                // of location; with collections ending at 200, bottom 1000 and location 56 high,
                // centerY is 572.
                int centerY = (collectionsBottom + bottom - this.btnLocation.getMeasuredHeight()) / 2;
                this.btnZoomIn.layout(left, centerY - this.btnZoomIn.getMeasuredHeight() + i11, this.btnZoomIn.getMeasuredWidth() + left, centerY + i11);
                this.btnZoomOut.layout(left, centerY - i11, this.btnZoomOut.getMeasuredWidth() + left, this.btnZoomOut.getMeasuredHeight() + centerY - i11);
            }
            int rightY;
            // The right stack starts at top, or just below the secondary monitor when that is
            // shown.
            if (this.tripMonitorSecondary.getVisibility() == 0) {
                this.tripMonitorSecondary.layout(right - this.tripMonitorSecondary.getMeasuredWidth(), top, right, this.tripMonitorSecondary.getMeasuredHeight() + top);
                rightY = this.tripMonitorSecondary.getMeasuredHeight() - margin + top;
            } else {
                rightY = top;
            }
            if (this.btnMapSource.getVisibility() == 0) {
                this.btnMapSource.layout(right - this.btnMapSource.getMeasuredWidth(), rightY, right, this.btnMapSource.getMeasuredHeight() + rightY);
                rightY += this.btnMapSource.getMeasuredHeight() - margin;
            }
            if (this.btnRoute.getVisibility() == 0) {
                this.btnRoute.layout(right - this.btnRoute.getMeasuredWidth(), rightY, right, this.btnRoute.getMeasuredHeight() + rightY);
                rightY += this.btnRoute.getMeasuredHeight() - margin;
            }
            this.btnRecord.layout(right - this.btnRoute.getMeasuredWidth(), rightY, right, this.btnRoute.getMeasuredHeight() + rightY);
            this.btnSettings.layout(right - this.btnSettings.getMeasuredWidth(), bottom - this.btnSettings.getMeasuredWidth(), right, bottom);
        }
        // The download view is centred vertically between top and bottom and horizontally between
        // the side controls.
        if (this.btnDownload.getVisibility() == 0) {
            int i11 = left + right - this.btnDownload.getMeasuredWidth();
            if (this.btnZoomIn.getVisibility() == 0) {
                i11 += this.mainButtonSize - margin;
            }
            // Zoom on the left adds one button size minus margin, a right column subtracts the
            // same, then the sum halves: with left 0, right 1000, width 400, size 56 and margin 8,
            // zoom alone gives 324 and both give 300.
            int downloadX = (this.buttonsAtRight ? i11 - (this.mainButtonSize - margin) : i11) / 2;
            int downloadY = (top + bottom - this.btnDownload.getMeasuredHeight()) / 2;
            this.btnDownload.layout(downloadX, downloadY, this.btnDownload.getMeasuredWidth() + downloadX, this.btnDownload.getMeasuredHeight() + downloadY);
        }
    }

    @Override
    public final void onMeasure(int i, int i2) {
        // MotionLayout measures first, then every child is measured again with the specs below, so
        // these sizes are what onLayout reads.
        super.onMeasure(i, i2);
        int size = MeasureSpec.getSize(i);
        // The width left for the download view drops by one button size minus margin for the zoom
        // pair and again for a right-hand column; 1080 becomes 1032 and then 984 with size 56 and
        // margin 8.
        if (this.btnZoomIn.getVisibility() == 0) {
            size -= this.mainButtonSize - this.defaultMarginHalf;
        }
        // Integer.MIN_VALUE is MeasureSpec.AT_MOST, so the download view may be narrower than this
        // width; its height spec of 0 is UNSPECIFIED.
        size = MeasureSpec.makeMeasureSpec(this.buttonsAtRight ? size - (this.mainButtonSize - this.defaultMarginHalf) : size, Integer.MIN_VALUE);
        int i3 = 0;
        this.btnDownload.measure(size, i3);
        // The same variable is reused as an exact spec of one button size for every button and as
        // the trip monitors' height.
        size = MeasureSpec.makeMeasureSpec(this.mainButtonSize, MeasureSpec.EXACTLY);
        // Trip monitors receive the parent's own width spec and an exact height of one button
        // size.
        this.tripMonitor.measure(i, size);
        this.tripMonitorSecondary.measure(i, size);
        this.btnLocation.measure(size, size);
        this.btnSearch.measure(size, size);
        this.btnMapSource.measure(size, size);
        this.btnRoute.measure(size, size);
        this.btnRecord.measure(size, size);
        this.btnCollections.measure(size, size);
        this.btnSettings.measure(size, size);
        this.btnZoomIn.measure(size, size);
        this.btnZoomOut.measure(size, size);
    }

    public final void setButtonsAtRight(boolean z) {
        // Layout is requested only on an actual change, so repeated calls with the same value do
        // nothing.
        if (this.buttonsAtRight != z) {
            this.buttonsAtRight = z;
            requestLayout();
        }
    }

    @Override
    public void setProgress(float f) {
        // Overrides MotionLayout's progress without calling it; the value only steers the custom
        // onLayout, which treats anything at or above 1 as shown and anything below 0 as 0.
        this.progress = f;
        requestLayout();
    }
}
