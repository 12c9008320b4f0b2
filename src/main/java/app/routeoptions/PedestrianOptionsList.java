/*
 * Pedestrian route options sheet that keeps one options object, loaded from AppSettings at
 * construction. It builds nine rows from that object and from the stored pedestrian rotate mode.
 * OptionsMenuClickListener action 0 refreshes the rotate map row, finding it by the
 * icon_rotate_mode drawable id. The three avoid switches and the hiking holder edit the shared
 * options object directly. The hiking seek bar uses its layout id as its view type, and its holder
 * rewrites the description, which must stay the final row.
 */
package app.routeoptions;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;

import globus.glroute.CostingOptions;

import java.util.ArrayList;

import actionsheet.ActionSheetDialogFragment;
import app.utils.DialogUtils;
import app.map.AppSettings;
import app.ui.ItemViewHolder;
import app.ui.ListItem;
import app.ui.details.ActionClickListener;
import kotlin.reflect.KProperty;

public final class PedestrianOptionsList extends ActionSheetDialogFragment {
    public static final int defaultMode = 0;
    /**
     * Loaded once per fragment instance. The toggles and PedestrianHikingHolder reach it through
     * their owner, so they all see each other's edits.
     */
    public final CostingOptions.Pedestrian pedestrianOptions;

    public PedestrianOptionsList() {
        this.pedestrianOptions = AppSettings.getNavigationPedestrianOptions2();
    }

    @Override
    public ArrayList<ListItem> createItems(MainActivity activity) {
        ListItem[] listItemArr = new ListItem[9];
        listItemArr[0] = DialogUtils.createSection(this, app.utils.ViewUtils.routeModeTitle(2));
        // Built directly rather than through DialogUtils.createItem. Its icon must stay
        // icon_rotate_mode, because OptionsMenuClickListener looks up the row by that id.
        ListItem item = new ListItem(0, activity.getString(R.string.rotate_map), Integer.valueOf((int) R.drawable.icon_rotate_mode), Integer.valueOf(R.color.tableIcon), null, 17);
        AppSettings appSettings = AppSettings.INSTANCE;
        // Index 35 pairs with navigationPedestrianRotateModeSetting, matching the write in
        // OptionsMenuClickListener.
        KProperty property = AppSettings.delegatedProperties[35];
        String string = activity.getString(app.utils.ViewUtils.rotateModeTitle(AppSettings.readInt(AppSettings.navigationPedestrianRotateModeSetting, appSettings, property)));
        item.setSubtitle(string);
        item.setAction(new ActionClickListener(activity, this, 23));
        listItemArr[1] = item;
        listItemArr[2] = DialogUtils.createDivider();
        ListItem item2 = DialogUtils.createItem(activity, R.string.avoid_stairs, Integer.valueOf((int) R.drawable.icon_avoid_stairs), Integer.valueOf(R.color.tableIcon));
        item2.extras.put(19, new PedestrianStepPenaltyToggle(this));
        listItemArr[3] = item2;
        ListItem item3 = DialogUtils.createItem(activity, R.string.avoid_alleys, Integer.valueOf((int) R.drawable.icon_avoid_alleys), Integer.valueOf(R.color.tableIcon));
        item3.extras.put(19, new PedestrianAlleyToggle(this));
        listItemArr[4] = item3;
        ListItem item4 = DialogUtils.createItem(activity, R.string.avoid_ferries, Integer.valueOf((int) R.drawable.icon_avoid_ferries), Integer.valueOf(R.color.tableIcon));
        item4.extras.put(19, new PedestrianFerryToggle(this));
        listItemArr[5] = item4;
        String string2 = activity.getString(R.string.max_hiking_difficulty);
        listItemArr[6] = DialogUtils.createHeader(string2);
        // The view type is the layout id itself, which createViewHolder checks before building a
        // PedestrianHikingHolder.
        listItemArr[7] = new ListItem(R.layout.cell_seekbar_with_ticks, null, null, null, null, 30);
        // Must remain the last element, because PedestrianHikingHolder updates the adapter's last
        // item and notifies the final position.
        listItemArr[8] = DialogUtils.createDescription(DialogUtils.formatDifficulty(activity, this.pedestrianOptions.maxHikingDifficulty));
        return kotlin.collections.CollectionsKt.arrayListOf(listItemArr);
    }

    @Override
    public ItemViewHolder createViewHolder(int layoutId, LayoutInflater inflater, RecyclerView parent) {
        if (layoutId != R.layout.cell_seekbar_with_ticks) {
            super.createViewHolder(layoutId, inflater, parent);
            return null;
        }
        View root = inflater.inflate(R.layout.cell_seekbar_with_ticks, parent, false);
        return new PedestrianHikingHolder(this, root);
    }
}
