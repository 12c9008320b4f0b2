/*
 * Shows the settings for the main map screen as a fixed list of on/off rows. loadItems reads each
 * setting's current value and attaches a SettingSwitch built from that value, the AppSettings
 * instance and an index from 0 to 6 under extras key 19. The rows form two groups split by
 * separators: five switches for layout, trip computer and buttons, then two for the coordinate and
 * azimuth readouts. showToolbar sets the title only when the host activity is MainActivity.
 */
package app.settings;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.actions.BaseActivity;
import app.boarding.BaseListFragment;
import app.map.AppSettings;
import app.ui.ListItem;
import app.utils.DialogUtils;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;
import com.garvobex.galileo.views.ToolbarView;

import java.util.ArrayList;

public final class MapToolbarSettingsFragment extends BaseListFragment {
    public MapToolbarSettingsFragment() {
        super(0);
    }

    @Override // app.boarding.BaseListFragment
    public final void showToolbar(boolean animated) {
        setToolbarVisible(true, animated);
        FragmentActivity fragmentActivity = getActivity();
        String title = null;
        Context context;
        // Any other host activity leaves the title null, and that null is still passed to the
        // toolbar.
        if (fragmentActivity instanceof MainActivity) {
            context = (MainActivity) fragmentActivity;
        } else {
            context = null;
        }
        if (context != null) {
            title = context.getString(R.string.main_screen_settings);
        }
        ToolbarView toolbar = this.toolbar;
        if (toolbar != null) {
            toolbar.setTitleText(title);
        }
    }

    @Override // app.boarding.BaseListFragment
    public final ArrayList loadItems(BaseActivity activity) {
        AppSettings operatorSettings = AppSettings.INSTANCE;
        // The array has exactly nine slots, one for each position filled below; adding or removing
        // a row means changing this size and the later indexes together.
        ListItem[] items = new ListItem[9];
        items[0] = DialogUtils.createSeparator();

        // Extras key 19 holds the switch toggle action
        ListItem newLayoutItem = DialogUtils.createItemSwitch(activity, R.string.new_layout, R.drawable.ic_new_layout);
        // Each switch's starting state is read at list build time, so a value changed elsewhere
        // shows up only after loadItems runs again.
        boolean newLayout = AppSettings.readBoolean(AppSettings.newLayoutPref, operatorSettings, AppSettings.properties[56]);
        newLayoutItem.extras.put(19, new SettingSwitch(newLayout, operatorSettings, 0));
        items[1] = newLayoutItem;

        ListItem tripComputerItem = DialogUtils.createItemSwitch(activity, R.string.show_trip_computer,
                R.drawable.ic_trip_monitor);
        // The trip computer value comes from the isShowTripComputer getter, while the other
        // switches read their preference directly through readBoolean.
        boolean showTripComputer = operatorSettings.isShowTripComputer();
        tripComputerItem.extras.put(19, new SettingSwitch(showTripComputer, operatorSettings, 1));
        items[2] = tripComputerItem;

        ListItem zoomButtonsItem = DialogUtils.createItemSwitch(activity, R.string.show_zoom_buttons,
                R.drawable.ic_zoom_buttons);
        boolean showZoomButtons = AppSettings.readBoolean(AppSettings.zoomButtonsPref, operatorSettings, AppSettings.properties[51]);
        zoomButtonsItem.extras.put(19, new SettingSwitch(showZoomButtons, operatorSettings, 2));
        items[3] = zoomButtonsItem;

        ListItem mapSourceItem = DialogUtils.createItemSwitch(activity, R.string.map_source_button,
                R.drawable.ic_map_source_button);
        boolean showMapSourceButton = AppSettings.readBoolean(AppSettings.mapSourceButtonPref, operatorSettings, AppSettings.properties[58]);
        mapSourceItem.extras.put(19, new SettingSwitch(showMapSourceButton, operatorSettings, 3));
        items[4] = mapSourceItem;

        ListItem routingItem = DialogUtils.createItemSwitch(activity, R.string.routing_button,
                R.drawable.ic_route_button);
        boolean showRoutingButton = AppSettings.readBoolean(AppSettings.routingButtonPref, operatorSettings, AppSettings.properties[57]);
        routingItem.extras.put(19, new SettingSwitch(showRoutingButton, operatorSettings, 4));
        items[5] = routingItem;

        // The second separator starts the group holding the coordinates and azimuth switches.
        items[6] = DialogUtils.createSeparator();

        ListItem coordinatesItem = DialogUtils.createItemSwitch(activity, R.string.show_coordinates,
                R.drawable.ic_center_coordinates);
        boolean showCoordinates = AppSettings.readBoolean(AppSettings.coordinatesPref, operatorSettings, AppSettings.properties[50]);
        // The indexes 0 to 6 are given in the order the switches appear, so each row's
        // SettingSwitch gets a different index.
        coordinatesItem.extras.put(19, new SettingSwitch(showCoordinates, operatorSettings, 5));
        items[7] = coordinatesItem;

        ListItem azimuthItem = DialogUtils.createItemSwitch(activity, R.string.show_azimuth_and_distance,
                R.drawable.ic_azimuth);
        boolean showAzimuth = AppSettings.readBoolean(AppSettings.azimuthPref, operatorSettings, AppSettings.properties[10]);
        azimuthItem.extras.put(19, new SettingSwitch(showAzimuth, operatorSettings, 6));
        items[8] = azimuthItem;

        // arrayListOf keeps the array order, so the rows appear exactly as they are placed in
        // items.
        return kotlin.collections.CollectionsKt.arrayListOf(items);
    }
}
