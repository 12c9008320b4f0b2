/*
 * Builds the eight rows of the bicycle route options sheet: a section title, four avoid switches,
 * a divider, the bike type row and a closing divider. The stored bicycle costing options are read
 * once per createItems call. That single object is handed to every toggle and to the bike type
 * click listener, so all of them edit the same instance.
 */
package app.routeoptions;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;

import globus.glroute.CostingOptions;

import actionsheet.ActionSheetDialogFragment;
import app.utils.DialogUtils;
import app.map.AppSettings;
import app.ui.ListItem;
import app.ui.details.BikeTypeClickListener;

import java.util.ArrayList;

public final class BicycleOptionsList extends ActionSheetDialogFragment {
    public static final int menuIdBase = 0;

    @Override
    public ArrayList<ListItem> createItems(final MainActivity activity) {
        // Read once here and shared by the four toggles and the bike type listener below, so a
        // change made through one is visible to the others for this build of the list.
        final CostingOptions.Bicycle options = AppSettings.getNavigationBicycleOptions2();
        ListItem[] listItemArr = new ListItem[8];
        listItemArr[0] = DialogUtils.createSection(this, app.utils.ViewUtils.routeModeTitle(1));
        ListItem item = DialogUtils.createItem(activity, R.string.avoid_roads, Integer.valueOf((int) R.drawable.icon_avoid_roads), Integer.valueOf(R.color.tableIcon));
        // Each switch row carries its toggle under extras key 19, the same key GeneralOptionsList
        // uses for its SwitchState.
        item.extras.put(19, new BicycleAvoidRoadsToggle(options));
        listItemArr[1] = item;
        ListItem item2 = DialogUtils.createItem(activity, R.string.avoid_hills, Integer.valueOf((int) R.drawable.icon_avoid_hills), Integer.valueOf(R.color.tableIcon));
        item2.extras.put(19, new BicycleAvoidHillsToggle(options));
        listItemArr[2] = item2;
        ListItem item3 = DialogUtils.createItem(activity, R.string.avoid_bad_surface, Integer.valueOf((int) R.drawable.icon_avoid_bad_surfaces), Integer.valueOf(R.color.tableIcon));
        item3.extras.put(19, new BicycleAvoidBadSurfaceToggle(options));
        listItemArr[3] = item3;
        ListItem item4 = DialogUtils.createItem(activity, R.string.avoid_ferries, Integer.valueOf((int) R.drawable.icon_avoid_ferries), Integer.valueOf(R.color.tableIcon));
        item4.extras.put(19, new BicycleAvoidFerriesToggle(options));
        listItemArr[4] = item4;
        listItemArr[5] = DialogUtils.createDivider();
        ListItem item5 = DialogUtils.createItem(activity, R.string.bike_type, Integer.valueOf((int) R.drawable.route_mode_bicycle), Integer.valueOf(R.color.tableIcon));
        // The subtitle is a plain string resolved from options.bicycleType when the list is built.
        String string = activity.getString(app.utils.ViewUtils.bicycleTypeTitle(options.bicycleType));
        item5.setSubtitle(string);
        item5.setAction(new BikeTypeClickListener(activity, this, options));
        listItemArr[6] = item5;
        listItemArr[7] = DialogUtils.createDivider();
        return kotlin.collections.CollectionsKt.arrayListOf(listItemArr);
    }
}
