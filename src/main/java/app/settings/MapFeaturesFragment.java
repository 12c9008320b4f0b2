/*
 * Lists the map's point-of-interest categories and lets the user switch each one on or off.
 * loadItems sorts a copy of AppSettings.poiCategories and puts one row per category between two
 * separators. onItemLongClick fills a category cell with its label, a checkmark for enabled
 * categories and an icon drawn from the map style, and sets this fragment as the cell's click
 * listener. onClick then toggles that category's name in the stored set of enabled map features
 * and refreshes the row, so the checkmark follows the stored set.
 */
package app.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.BaseActivity;
import app.boarding.BaseListFragment;
import app.map.AppSettings;
import app.map.MapIcon;
import app.map.MapIcons;
import app.map.MarkerColor;
import app.map.SearchItemInfo;
import app.ui.CellHolder;
import app.ui.ItemViewHolder;
import app.ui.ListItem;
import app.utils.DialogUtils;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;
import com.garvobex.galileo.viewholders.RecyclerViewCell;
import com.garvobex.galileo.views.ToolbarView;

import globus.glmap.GLMapValue;
import globus.glmap.GLMapVectorObject;
import globus.glmap.GLMapVectorStyle;
import globus.glmap.MapPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public final class MapFeaturesFragment extends BaseListFragment {
    public static final int STABLE;
    /** STABLE under the name the row listeners read. */
    public static final int DEFAULT_TYPE = 0;

    static {
        STABLE = 0;
    }

    public MapFeaturesFragment() {
        super(0);
    }

    @Override // app.boarding.BaseListFragment
    public final void showToolbar(boolean animated) {
        setToolbarVisible(true, animated);
        FragmentActivity fragmentActivity = this.getActivity();
        String title = null;
        Context context;
        if (fragmentActivity instanceof MainActivity) {
            context = (MainActivity) fragmentActivity;
        } else {
            context = null;
        }
        if (context != null) {
            title = context.getString(R.string.action_map_features);
        }
        ToolbarView toolbar = this.toolbar;
        if (toolbar != null) {
            toolbar.setTitleText(title);
        }
    }

    @Override // app.boarding.BaseListFragment
    public final ArrayList loadItems(BaseActivity activity) {
        ArrayList<ListItem> items = new ArrayList<>();
        SearchItemInfo[] poiItems = AppSettings.poiCategories;
        SortComparator sortComparator = new SortComparator(this, 1);
        FunctionComparator comparator = new FunctionComparator(sortComparator, 2);
        // The array is copied before sorting so the shared AppSettings.poiCategories keeps its own
        // order; an empty array is neither copied nor sorted, and one with a single entry is
        // copied but not sorted.
        if (poiItems.length != 0) {
            poiItems = Arrays.copyOf(poiItems, poiItems.length);
            if (poiItems.length > 1) {
                Arrays.sort(poiItems, comparator);
            }
        }
        List<SearchItemInfo> list = Arrays.asList(poiItems);
        // With no categories the loop adds nothing and the list holds only the two separators.
        items.add(DialogUtils.createSeparator());
        for (final SearchItemInfo searchItemInfo : list) {
            // Each row carries its SearchItemInfo, and onClick and onItemLongClick later look a
            // row's feature up under extras key 18 and ignore rows where that key holds no
            // SearchItemInfo.
            items.add(new ListItem(0, null, null, null, searchItemInfo, 15));
        }
        items.add(DialogUtils.createSeparator());
        return items;
    }

    @Override // app.boarding.BaseListFragment
    public final void onClick(View v) {
        SearchItemInfo searchItemInfo;
        ListItem listItem;
        // The clicked view may be a child inside the cell, so the containing item view is found
        // first and mapped to its holder; a view outside any item, or a holder that is not a
        // CellHolder, gives a null item.
        RecyclerView recyclerView = this.getRecyclerView();
        View containingItemView = recyclerView.findContainingItemView(v);
        RecyclerView.ViewHolder viewHolder = null;
        if (containingItemView != null) {
            viewHolder = recyclerView.getChildViewHolder(containingItemView);
        }
        CellHolder cellHolder = viewHolder instanceof CellHolder ? (CellHolder) viewHolder : null;
        listItem = cellHolder != null ? cellHolder.boundItem : null;
        // Extras key 18 holds the feature bound to the cell
        Object obj = listItem == null ? null : listItem.extras.get(18);
        if (obj instanceof SearchItemInfo) {
            searchItemInfo = (SearchItemInfo) obj;
        } else {
            searchItemInfo = null;
        }
        // Clicks on rows without a feature, such as separators, are left to the base class.
        if (searchItemInfo == null) {
            super.onClick(v);
            return;
        }

        AppSettings companion = AppSettings.INSTANCE;
        // The enabled names are copied into a new HashSet so the change is made on a local set and
        // then stored as a whole.
        HashSet<String> set = new HashSet<String>(companion.getEnabledMapOptions2());
        String str = searchItemInfo.name;
        // remove returns false when the name was absent, so one call toggles it: with {"a"}
        // stored, clicking "a" gives {} and clicking "b" gives {"a", "b"}.
        if (!set.remove(str)) {
            set.add(str);
        }
        AppSettings.writeStringSet(AppSettings.enabledMapFeaturesPref, companion, AppSettings.properties[69], set);
        // Only the clicked row is refreshed in the adapter, not the whole list.
        this.getAdapter().refreshItem(listItem);
    }

    @Override // app.boarding.BaseListFragment
    public final ItemViewHolder createViewHolder(int type, LayoutInflater inflater, RecyclerView parent) {
        return null;
    }

    @Override // app.boarding.BaseListFragment
    public final boolean onItemLongClick(RecyclerViewCell cell, ListItem item) {
        SearchItemInfo poi;
        Object obj;
        String iconName = null;

        FragmentActivity fragmentActivity = this.getActivity();
        MainActivity activity;
        if (fragmentActivity instanceof MainActivity) {
            activity = (MainActivity) fragmentActivity;
        } else {
            activity = null;
        }

        // An icon cannot be built without MainActivity, because the style comes from its
        // getAlternateStyle.
        if (activity == null) {
            return false;
        }

        obj = item.extras.get(18);
        if (obj instanceof SearchItemInfo) {
            poi = (SearchItemInfo) obj;
        } else {
            poi = null;
        }

        if (poi == null) {
            return false;
        }

        // poi.sortOrder is passed to getString, so it is used here as a string resource id for the
        // row's label.
        RecyclerViewCell.setCellText(cell, this.getString(poi.sortOrder), 0, 14);
        // The checkmark is tied to the same enabled set that onClick edits, so the two stay in
        // step after each toggle.
        if (AppSettings.INSTANCE.getEnabledMapOptions2().contains(poi.name)) {
            RecyclerViewCell.setCellAccessory(cell, R.drawable.ic_checkmark, R.color.accent_color, 4);
        } else {
            RecyclerViewCell.setCellAccessory(cell, null, 0, 6);
        }

        // Setting this fragment as the listener sends taps on the cell to onClick above.
        cell.setOnClickListener(this);

        // A throwaway point at 0,0 is built only so the map style can be evaluated against the
        // category's tag; its position plays no part in the result.
        GLMapVectorObject vecObj = GLMapVectorObject.createPoint(new MapPoint(0.0, 0.0));
        vecObj.setValueForKey(poi.iconName, poi.description); // PoiCategory keeps its tag key and value here
        vecObj.updateDrawAttributes(activity.getAlternateStyle(), AppSettings.getLocaleSettings2(), 20);

        DialogUtils iconHelper = MapIcon.iconHelper;
        GLMapVectorStyle drawAttributes = vecObj.drawAttributes;
        // When the style gives no draw attributes or no icon, iconName stays null and getMapIcon
        // is called with null.
        if (drawAttributes != null) {
            GLMapValue iconValue = drawAttributes.getIconName();
            if (iconValue != null) {
                iconName = iconValue.getString();
            }
        }
        MapIcon mapIcon = DialogUtils.getMapIcon(iconHelper, iconName);
        GLMapVectorStyle tintAttributes = vecObj.drawAttributes;
        // Without draw attributes the icon falls back to the gray marker color.
        int tint = tintAttributes != null ? tintAttributes.getIconTint() : MarkerColor.Gray.getColor();
        cell.setIcon(MapIcons.INSTANCE.createIcon(activity, mapIcon, tint), 1.0f, 0);
        // A 32 by 32 minimum keeps icons of different sizes lined up in the list.
        cell.setIconMinWidth(32);
        cell.setIconMinHeight(32);
        return true;
    }
}
