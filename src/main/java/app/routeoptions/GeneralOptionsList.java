/*
 * Builds the four rows of the route options sheet for route mode 3: a section title, a rotate map
 * row, a show original route switch and a divider. The rotate map row's subtitle names the stored
 * rotate mode. Both values are read from AppSettings at build time. OptionsMenuClickListener's
 * default branch writes that same rotate mode setting and rewrites this row's subtitle in place.
 */
package app.routeoptions;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;

import java.util.ArrayList;

import actionsheet.ActionSheetDialogFragment;
import app.utils.DialogUtils;
import app.map.AppSettings;
import app.settings.SwitchState;
import app.ui.ListItem;
import app.ui.details.ActionClickListener;
import kotlin.reflect.KProperty;

public final class GeneralOptionsList extends ActionSheetDialogFragment {
    public static final int menuIdBase = 0;

    @Override
    public ArrayList<ListItem> createItems(MainActivity activity) {
        ListItem[] listItemArr = new ListItem[4];
        listItemArr[0] = DialogUtils.createSection(this, app.utils.ViewUtils.routeModeTitle(3));
        ListItem item = DialogUtils.createItem(activity, R.string.rotate_map, Integer.valueOf((int) R.drawable.icon_rotate_mode), Integer.valueOf(R.color.tableIcon));
        AppSettings appSettings = AppSettings.INSTANCE;
        KProperty[] properties = AppSettings.delegatedProperties;
        // Index 37 is paired with navigationStraightRotateModeSetting here and in
        // OptionsMenuClickListener, so both places must change together.
        KProperty property = properties[37];
        String string = activity.getString(app.utils.ViewUtils.rotateModeTitle(AppSettings.readInt(AppSettings.navigationStraightRotateModeSetting, appSettings, property)));
        item.setSubtitle(string);
        item.setAction(new ActionClickListener(activity, this, 24));
        listItemArr[1] = item;
        ListItem item2 = DialogUtils.createItem(activity, R.string.show_original_route, Integer.valueOf((int) R.drawable.route_mode_straight), Integer.valueOf(R.color.tableIcon));
        KProperty property2 = properties[38];
        boolean showOriginalRoute = AppSettings.readBoolean(AppSettings.navigationStraightShowOriginalRouteSetting, appSettings, property2);
        // Unlike the bicycle and motorcycle rows, this switch holds a SwitchState initialised from
        // the stored flag rather than a toggle bound to a costing options object.
        item2.extras.put(19, new SwitchState(12, showOriginalRoute));
        listItemArr[2] = item2;
        listItemArr[3] = DialogUtils.createDivider();
        return kotlin.collections.CollectionsKt.arrayListOf(listItemArr);
    }
}
