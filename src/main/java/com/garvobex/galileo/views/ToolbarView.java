/*
 * Toolbar row with a fixed back button at the start and up to four optional parts: a search view,
 * a title view, a right-hand button and a view below the row. The optional parts are held in
 * TypefaceFactoryBase delegates, each addressed with the matching entry of delegatedProperties.
 * onMeasure gives an expanded search view the whole row after the back button, and otherwise
 * splits the row between the title, a collapsed search and the right button. onLayout places the
 * parts from those measured sizes, with the bottom view spanning the full width below the row.
 */
package com.garvobex.galileo.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SearchView;
import android.widget.TextView;

import app.dispatch.TypefaceFactoryBase;

import com.garvobex.galileo.R;

import fragments.DetailFragment;
import fragments.FontsFragment;

import app.utils.ViewUtils;

import kotlin.reflect.KProperty;

import kotlin.jvm.internal.Intrinsics;

public final class ToolbarView extends ViewGroup {
    public final ImageButton backButton;
    /**
     * Pixel height of the main row; onMeasure also uses it as the width taken by the back button
     * and by a collapsed search view.
     */
    public final int toolbarHeight;
    public final int defaultMargin;
    public final int defaultMarginHalf;

    // Value delegates
    public final TypefaceFactoryBase searchViewProperty;
    public final TypefaceFactoryBase titleViewProperty;
    public final TypefaceFactoryBase rightButtonProperty;
    public final TypefaceFactoryBase bottomViewProperty;
    /**
     * Indexed 0 to 3 as searchView, titleView, rightButton, bottomView; each accessor passes the
     * entry at its fixed index to its delegate.
     */
    public static final KProperty[] delegatedProperties;

    public ToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Intrinsics.checkNotNullParameter(context, "context");

        this.backButton = new ImageButton(context);
        this.searchViewProperty = new TypefaceFactoryBase(29);
        this.titleViewProperty = new TypefaceFactoryBase(29);
        this.rightButtonProperty = new TypefaceFactoryBase(29);
        this.bottomViewProperty = new TypefaceFactoryBase(29);

        this.toolbarHeight = context.getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        this.defaultMargin = context.getResources().getDimensionPixelSize(R.dimen.default_margin);
        this.defaultMarginHalf = context.getResources().getDimensionPixelSize(R.dimen.default_margin_half);

        ImageButton backButton = this.backButton;
        backButton.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.back));
        backButton.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.barButtonColor));
        app.utils.ViewUtils.setRippleBackground(backButton);
        backButton.setId(R.id.btnBack);
        setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.barBackground));

        addView(backButton);
    }

    public final ImageButton getBackButton() {
        return backButton;
    }

    public final SearchView getSearchView() {
        return (SearchView) searchViewProperty.getValue(this, delegatedProperties[0]);
    }

    public final void setSearchView(SearchView view) {
        searchViewProperty.setValue(this, delegatedProperties[0], view);
    }

    public final View getTitleView() {
        return (View) titleViewProperty.getValue(this, delegatedProperties[1]);
    }

    public final void setTitleView(View view) {
        titleViewProperty.setValue(this, delegatedProperties[1], view);
    }

    public final View getRightButton() {
        return (View) rightButtonProperty.getValue(this, delegatedProperties[2]);
    }

    public final void setRightButton(View view) {
        rightButtonProperty.setValue(this, delegatedProperties[2], view);
    }

    public final View getBottomView() {
        return (View) bottomViewProperty.getValue(this, delegatedProperties[3]);
    }

    public final void setBottomView(View view) {
        bottomViewProperty.setValue(this, delegatedProperties[3], view);
    }

    public final void setupSearchView(SearchView.OnQueryTextListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        // A search view is created only once; later calls keep the existing view and ignore the
        // new listener.
        if (getSearchView() != null) return;
        Context context = getContext();
        if (context == null) return;

        SearchView sv = new SearchView(context);
        sv.setOnQueryTextListener(listener);
        setSearchView(sv);
    }

    public final void setupMenuButton(View.OnClickListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        View rightBtn = getRightButton();
        // An existing right button is reused only if it has the btnMenu id; any other view in that
        // slot is replaced by a new menu button.
        if (rightBtn == null || rightBtn.getId() != R.id.btnMenu) {
            Context context = getContext();
            if (context == null) return;

            ImageButton btn = new ImageButton(context);
            btn.setId(R.id.btnMenu);
            btn.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.menu_dots));
            btn.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.barButtonColor));
            app.utils.ViewUtils.setRippleBackground(btn);
            setRightButton(btn);
        }
        // The listener is set on every call, so calling again replaces the click handler of the
        // same button.
        View rightBtn2 = getRightButton();
        if (rightBtn2 != null) {
            rightBtn2.setOnClickListener(listener);
        }
    }

    public final TextView getTitleTextView() {
        View title = getTitleView();
        return title instanceof TextView ? (TextView) title : null;
    }

    public final CharSequence getTitleText() {
        TextView title = getTitleTextView();
        return title != null ? title.getText() : null;
    }

    public final void setTitleText(CharSequence value) {
        TextView tv;
        Context context = getContext();
        if (context == null) return;

        TextView current = getTitleTextView();
        TextView textView = current;
        // If there is no TextView title, including when the title slot holds some other view, a
        // bold single-line title that ellipsizes at the end is created and put in its place.
        if (current == null) {
            TextView tv2 = new TextView(context);
            tv2.setEllipsize(TextUtils.TruncateAt.END);
            tv2.setGravity(Gravity.CENTER_VERTICAL);
            tv2.setMaxLines(1);
            tv2.setPadding(defaultMarginHalf, 0, defaultMargin, 0);
            tv2.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.primary_text));
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.toolbar_text_size));
            tv2.setTypeface(null, Typeface.BOLD);
            setTitleView(tv2);
            tv = tv2;
        } else {
            tv = textView;
        }
        tv.setText(value);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean isRtl = app.utils.ViewUtils.isRtl(getContext());

        View bottomView = getBottomView();
        int bottomHeight = bottomView != null ? bottomView.getMeasuredHeight() : 0;
        // The main row is the height left above the bottom view's measured height.
        int mainHeight = b - t - bottomHeight;

        int width = r - l;
        // The back button is a square as tall as the row at offset 0; the last two layoutChild
        // values are a width and a height.
        app.utils.ViewUtils.layoutChild(backButton, isRtl, width,
                0, 0, mainHeight, mainHeight);

        if (bottomView != null && bottomView.getVisibility() == View.VISIBLE) {
            // The bottom view spans from 0 to width under the main row.
            bottomView.layout(0, mainHeight, width, mainHeight + bottomHeight);
        }

        SearchView searchView = getSearchView();
        // An expanded search view fills the row after the back button, and the title and right
        // button get an empty 0,0,0,0 frame.
        if (searchView != null && searchView.isIconified() == false && searchView.getVisibility() == View.VISIBLE) {
            app.utils.ViewUtils.layoutChild(searchView, isRtl, width,
                    mainHeight, 0, searchView.getMeasuredWidth(), mainHeight);
            View rightButton = getRightButton();
            if (rightButton != null) {
                rightButton.layout(0, 0, 0, 0);
            }
            View titleView = getTitleView();
            if (titleView != null) {
                titleView.layout(0, 0, 0, 0);
            }
        } else {
            View titleView = getTitleView();
            if (titleView != null) {
                app.utils.ViewUtils.layoutChild(titleView, isRtl, width,
                        mainHeight, 0, titleView.getMeasuredWidth(), mainHeight);
            }
            // r becomes the running end position: it starts at the full width and moves left past
            // the right button and the half margin before it.
            r = width;
            View rightButton = getRightButton();
            if (rightButton != null && rightButton.getVisibility() == View.VISIBLE) {
                r -= rightButton.getMeasuredWidth() + defaultMarginHalf;
                int marginTop = (mainHeight - rightButton.getMeasuredHeight()) / 2;
                app.utils.ViewUtils.layoutChild(rightButton, isRtl, width,
                        r, marginTop, rightButton.getMeasuredWidth(), rightButton.getMeasuredHeight());
            }
            // A collapsed search view is a square as wide as the row is tall, placed just before
            // the right button. With width 400, a row of 56, a 48-wide right button and a half
            // margin of 8, r is 344, the button sits at 344 to 392 and the search at 288 to 344.
            if (searchView != null && searchView.getVisibility() == View.VISIBLE) {
                app.utils.ViewUtils.layoutChild(searchView, isRtl, width,
                        r - mainHeight, 0, mainHeight, mainHeight);
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // Measure back button
        backButton.measure(MeasureSpec.UNSPECIFIED, heightMeasureSpec);

        // Width left after the back button, which takes a square one toolbar height wide.
        int w = width - toolbarHeight;

        SearchView search = getSearchView();

        // A collapsed search reserves one toolbar height, and a right button reserves the half
        // margin plus its own width. The title is forced to exactly what remains: for width 400
        // and toolbar height 56, that is 344, then 288, then 280 offered to a 48-wide button,
        // leaving 232, so the title ends at 288, where the search starts.
        if (search != null && search.isIconified() == false && search.getVisibility() == View.VISIBLE) {
            search.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(toolbarHeight, MeasureSpec.EXACTLY));
        } else {
            if (search != null && search.getVisibility() == View.VISIBLE) {
                w -= toolbarHeight;
                search.measure(MeasureSpec.UNSPECIFIED,
                        MeasureSpec.makeMeasureSpec(toolbarHeight, MeasureSpec.EXACTLY));
            }
            View rightBtn = getRightButton();
            if (rightBtn != null && rightBtn.getVisibility() == View.VISIBLE) {
                w -= defaultMarginHalf;
                rightBtn.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(toolbarHeight, MeasureSpec.EXACTLY));
                w -= rightBtn.getMeasuredWidth();
            }
            View title = getTitleView();
            if (title != null) {
                title.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(toolbarHeight, MeasureSpec.EXACTLY));
            }
        }

        int height = toolbarHeight;

        View bottomView = getBottomView();
        if (bottomView != null) {
            if (bottomView.getVisibility() == VISIBLE) {
                // A visible bottom view gets the full width and any height it asks for, and that
                // height is added below the row.
                bottomView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
                height += bottomView.getMeasuredHeight();
            } else {
                // A hidden bottom view is measured at 0 by 0, so the bottom height that onLayout
                // reads regardless of visibility is zero, and the row gets the full height.
                bottomView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
            }
        }

        setMeasuredDimension(width, height);
    }

    static {
        // Each reference carries the property name and getter signature, and the array order fixes
        // the indices the accessors use.
        DetailFragment searchViewReference = new DetailFragment(ToolbarView.class, "searchView",
                "getSearchView()Landroid/widget/SearchView;");
        FontsFragment.factory.getClass();
        delegatedProperties = new KProperty[] {
                searchViewReference,
                new DetailFragment(ToolbarView.class, "titleView",
                        "getTitleView()Landroid/view/View;"),
                new DetailFragment(ToolbarView.class, "rightButton",
                        "getRightButton()Landroid/view/View;"),
                new DetailFragment(ToolbarView.class, "bottomView",
                        "getBottomView()Landroid/view/View;"),
        };
    }

}
