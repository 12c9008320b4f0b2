/*
 * A compact chip shows the chart type currently picked for an axis, with a collapse arrow on its
 * far side, and tapping it opens a popup list of the allowed types. onClick turns availTypes into
 * label/icon rows for a SelectionAdapter, sizes the popup to its widest row and shows it.
 * onItemClick maps the tapped row back to a type through the same list, updates current and the
 * icon, and reports the type to callback. Types 1 and 2 share the elevation icon, 3 is speed and 4
 * is slope, and any other value falls back to the solid icon and label.
 */
package actionsheet;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListPopupWindow;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;

import app.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class AxisTypeSelectorView extends ViewGroup implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Optional listener that receives the newly chosen type as an Integer after each pick from the
     * popup; when null, picks only update the view.
     */
    public Function1 callback;
    /**
     * Ordered list of Integer type codes; its order is both the popup row order and the index
     * mapping used in onItemClick, so it must not change while the popup is open.
     */
    public List availTypes;
    /**
     * Kept in step with the type icon only through setCurrent; the constructor sets it to the
     * first available type.
     */
    public int current;
    public final ImageView collapseIcon;
    public final ImageView typeIcon;
    public final int padding;
    public final int iconMargin;
    public final int iconSpacing;
    /**
     * Holds the popup only while it is open; onItemClick dismisses it and clears the reference.
     */
    public ListPopupWindow popupWindow;

    public AxisTypeSelectorView(MainActivity context) {
        super(context, null, 0);

        this.collapseIcon = new ImageView(context);
        this.typeIcon = new ImageView(context);
        this.padding = context.getResources().getDimensionPixelSize(R.dimen.default_margin);
        this.iconMargin = context.getResources().getDimensionPixelSize(R.dimen.default_margin_half);
        this.iconSpacing = context.getResources().getDimensionPixelSize(R.dimen.default_margin_quarter);
        // Defaults to the single type 2, and current starts as that list's first entry;
        // CollectionsKt.first throws on an empty list.
        this.availTypes = kotlin.collections.CollectionsKt.listOf(2);
        int first = ((Number) CollectionsKt.first(this.availTypes)).intValue();
        this.current = first;
        this.setBackgroundResource(R.drawable.bg_rounded);
        this.addView(this.collapseIcon);
        this.addView(this.typeIcon);
        androidx.core.widget.ImageViewCompat.setImageTintList(this.collapseIcon, ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(context, R.color.primary_text)));
        this.collapseIcon.setImageResource(R.drawable.ic_collapse_port);
        androidx.core.widget.ImageViewCompat.setImageTintList(this.typeIcon, ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(context, R.color.primary_text)));
        this.setOnClickListener(this);
    }

    public final List<Integer> getAvailTypes() {
        return this.availTypes;
    }

    public final void setAvailTypes(List<Integer> types) {
        Intrinsics.checkNotNullParameter(types, "<set-?>");
        this.availTypes = types;
    }

    public final int getCurrent() {
        return this.current;
    }

    /**
     * Sets both the stored type and the icon; e.g. 3 shows the speed icon, while 7 shows the solid
     * icon because it falls to the default branch.
     */
    public final void setCurrent(int value) {
        this.current = value;
        int iconRes;
        switch (value) {
            case 1:
            case 2:
                iconRes = R.drawable.charts_elevation;
                break;
            case 3:
                iconRes = R.drawable.charts_speed;
                break;
            case 4:
                iconRes = R.drawable.charts_slope;
                break;
            default:
                iconRes = R.drawable.charts_solid;
        }

        this.typeIcon.setImageResource(iconRes);
    }

    public final Function1 getCallback() {
        return this.callback;
    }

    public final void setCallback(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        // Each row is a mutable map with keys "label" and "icon", which must match the from array
        // given to the SelectionAdapter below.
        ArrayList data = new ArrayList<>();
        for (Number number : (List<Number>) this.availTypes) {
            int type = number.intValue();
            Pair[] pairs = new Pair[2];
            String label;
            switch (type) {
                case 1:
                    label = this.getContext().getString(R.string.elevation);
                    break;
                case 2:
                    label = this.getContext().getString(R.string.altitude);
                    break;
                case 3:
                    label = this.getContext().getString(R.string.speed);
                    break;
                case 4:
                    label = this.getContext().getString(R.string.slope);
                    break;
                default:
                    label = this.getContext().getString(R.string.solid);
            }

            pairs[0] = new Pair("label", label);
            Integer iconRes;
            switch (type) {
                case 1:
                case 2:
                    iconRes = R.drawable.charts_elevation;
                    break;
                case 3:
                    iconRes = R.drawable.charts_speed;
                    break;
                case 4:
                    iconRes = R.drawable.charts_slope;
                    break;
                default:
                    iconRes = R.drawable.charts_solid;
            }

            pairs[1] = new Pair("icon", iconRes);
            data.add(MapsKt.mutableMapOf(pairs));
        }

        // A new popup is built on every click and stored so that the item click can dismiss it.
        ListPopupWindow popup = this.popupWindow = new ListPopupWindow(this.getContext());
        popup.setAnchorView(this);
        popup.setModal(true);
        Context context = this.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        popup.setBackgroundDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.bg_yaxis_type));
        // indexOf returns -1 when current is not in availTypes, and then no row matches, so no row
        // shows the selection mark.
        int selectedIndex = this.availTypes.indexOf(this.current);
        Context context1 = this.getContext();
        SelectionAdapter adapter = new SelectionAdapter(data, selectedIndex, context1, new String[]{"label", "icon"}, new int[]{R.id.title, R.id.icon});
        Context context2 = this.getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
        // A throwaway parent lets getView inflate rows with layout params before the popup has its
        // own list.
        FrameLayout dummyParent = new FrameLayout(context2);
        int count = adapter.getCount();
        View cell = null;
        int maxWidth = 0;
        // Popup width is the widest cell
        for (int index = 0; index < count; index++) {
            cell = adapter.getView(index, cell, dummyParent);
            // Measure specs of 0 are unspecified, so each row reports its natural width, and the
            // same cell is passed back as convertView so one view is reused for all rows. E.g.
            // rows 120, 150 and 90 px wide give a popup width of 150.
            cell.measure(0, 0);
            int width = cell.getMeasuredWidth();
            if (width > maxWidth) {
                maxWidth = width;
            }
        }

        popup.setWidth(maxWidth);
        popup.setOnItemClickListener(this);
        popup.setAdapter(adapter);
        popup.show();
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // position indexes availTypes directly, which holds because the adapter rows were built
        // from that list in the same order.
        this.setCurrent(((Number) this.availTypes.get(position)).intValue());
        Function1 callback = this.callback;
        if (callback != null) {
            // The callback runs after setCurrent, so the value and the icon are already updated
            // when it is called.
            callback.invoke(this.current);
        }

        ListPopupWindow popup = this.popupWindow;
        if (popup != null) {
            popup.dismiss();
        }

        this.popupWindow = null;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MIN_VALUE is MeasureSpec.AT_MOST, so each icon may take its natural size up to
        // the parent's size.
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        this.collapseIcon.measure(View.MeasureSpec.makeMeasureSpec(widthSize, Integer.MIN_VALUE),
                View.MeasureSpec.makeMeasureSpec(heightSize, Integer.MIN_VALUE));
        this.typeIcon.measure(View.MeasureSpec.makeMeasureSpec(widthSize, Integer.MIN_VALUE),
                View.MeasureSpec.makeMeasureSpec(heightSize, Integer.MIN_VALUE));

        // Width is both icon widths, a margin at each outer edge and the spacing between them;
        // e.g. two 24 px icons, iconMargin 8 and iconSpacing 4 give 68 px.
        int width = this.typeIcon.getMeasuredWidth() + this.iconMargin + this.iconSpacing +
                this.collapseIcon.getMeasuredWidth() + this.iconMargin;
        // Height ignores the icons and the height spec: it is always twice the default margin.
        this.setMeasuredDimension(width, this.padding * 2);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        Context context = this.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        boolean rtl = app.utils.ViewUtils.isRtl(context);
        int width = (r - l);
        int height = (b - t);
        // typeIcon starts one iconMargin in from the start, and collapseIcon ends one iconMargin
        // before the far edge; both span the full height, and ViewUtils.layoutChild receives the
        // RTL flag with these positions. E.g. width 68, icon 24 and margin 8 put collapseIcon at
        // 36.
        ImageView icon = this.typeIcon;
        app.utils.ViewUtils.layoutChild(icon, rtl, width, this.iconMargin, 0,
                icon.getMeasuredWidth(), height);
        icon = this.collapseIcon;
        app.utils.ViewUtils.layoutChild(icon, rtl, width, width - icon.getMeasuredWidth() - this.iconMargin, 0,
                icon.getMeasuredWidth(), height);
    }
}
