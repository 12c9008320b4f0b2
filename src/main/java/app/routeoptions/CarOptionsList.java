/*
 * Builds the rows of the car route-options sheet: a section title, three check rows for toll
 * roads, highways and ferries, and a closing divider. Each check row carries its toggle in the
 * row's extras under key 19. All three toggles wrap the one options object read below, so
 * whichever is flipped saves the others' current values along with it.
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
 * Route options of the car mode (0): avoid toll roads, highways and ferries.
 */
public final class CarOptionsList extends ActionSheetDialogFragment {
    @Override
    public ArrayList<ListItem> createItems(MainActivity activity) {
        // Read once per build. The toggles hold this same object and save it on each change.
        CostingOptions.Auto options = AppSettings.getNavigationAutoOptions();
        // Five slots, in the order the list keeps them: section, three toggle rows, divider.
        ListItem[] listItemArr = new ListItem[5];
        listItemArr[0] = DialogUtils.createSection(this, app.utils.ViewUtils.routeModeTitle(0));
        ListItem item = DialogUtils.createItem(activity, R.string.avoid_toll_toads, Integer.valueOf((int) R.drawable.icon_avoid_toll_roads), Integer.valueOf(R.color.tableIcon));
        item.extras.put(19, new CarTollsToggle(options));
        listItemArr[1] = item;
        ListItem item2 = DialogUtils.createItem(activity, R.string.avoid_highways, Integer.valueOf((int) R.drawable.icon_country_roads), Integer.valueOf(R.color.tableIcon));
        item2.extras.put(19, new CarHighwaysToggle(options));
        listItemArr[2] = item2;
        ListItem item3 = DialogUtils.createItem(activity, R.string.avoid_ferries, Integer.valueOf((int) R.drawable.icon_avoid_ferries), Integer.valueOf(R.color.tableIcon));
        item3.extras.put(19, new CarFerryToggle(options));
        listItemArr[3] = item3;
        listItemArr[4] = DialogUtils.createDivider();
        // arrayListOf copies the array's elements into a new mutable ArrayList, so callers can
        // change the list without touching listItemArr.
        return kotlin.collections.CollectionsKt.arrayListOf(listItemArr);
    }
}
