/*
 * Builds the truck route-options sheet as four rows: a section titled for route mode 6, a
 * toll-road toggle row, a highway toggle row and a closing divider.
 */
package app.routeoptions;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;

import globus.glroute.CostingOptions;

import actionsheet.ActionSheetDialogFragment;
import app.utils.DialogUtils;
import app.map.AppSettings;
import app.ui.ListItem;

import java.util.ArrayList;

/**
 * Route options of mode 6, the truck: avoid toll roads and highways.
 */
public final class AlternativeOptionsList extends ActionSheetDialogFragment {
    @Override
    public ArrayList<ListItem> createItems(MainActivity activity) {
        // Read once per build. Both toggles hold this same object and save it on each change.
        CostingOptions.Truck options = AppSettings.getNavigationTruckOptions();
        // The array has fixed size 4, one slot per row; its order is the order on screen.
        ListItem[] listItemArr = new ListItem[4];
        listItemArr[0] = DialogUtils.createSection(this, app.utils.ViewUtils.routeModeTitle(6));
        ListItem item = DialogUtils.createItem(activity, R.string.avoid_toll_toads, Integer.valueOf((int) R.drawable.icon_avoid_toll_roads), Integer.valueOf(R.color.tableIcon));
        // Extra key 19 carries the row's checkable toggle. Both toggles get the same options
        // object, so a save from one also stores the other's current state.
        item.extras.put(19, new TruckTollsToggle(options));
        listItemArr[1] = item;
        ListItem item2 = DialogUtils.createItem(activity, R.string.avoid_highways, Integer.valueOf((int) R.drawable.icon_country_roads), Integer.valueOf(R.color.tableIcon));
        item2.extras.put(19, new TruckHighwaysToggle(options));
        listItemArr[2] = item2;
        listItemArr[3] = DialogUtils.createDivider();
        // Wraps the rows in a new mutable ArrayList, the type createItems returns.
        return kotlin.collections.CollectionsKt.arrayListOf(listItemArr);
    }
}
