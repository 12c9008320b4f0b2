/*
 * Motorcycle route options sheet that holds one options object, loaded from AppSettings when the
 * fragment is constructed. It builds two avoid switches plus a trails header, seek bar cell and
 * description. The toggles and the trails holder all reach back through their owner to that one
 * object, so every control edits the same instance and each change persists it whole.
 * createViewHolder supplies the seek bar cell for view type 1 and passes other types to the base
 * class.
 */
package app.routeoptions;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;

import globus.glroute.CostingOptions;

import actionsheet.ActionSheetDialogFragment;
import app.utils.DialogUtils;
import app.map.AppSettings;
import app.ui.ItemViewHolder;
import app.ui.ListItem;

import java.util.ArrayList;

public final class MotorcycleOptionsList extends ActionSheetDialogFragment {
    /**
     * Loaded once per fragment instance, not per createItems call, so a rebuilt list keeps showing
     * edits made earlier in this fragment's life.
     */
    public final CostingOptions.Motorcycle motorcycleOptions;

    public MotorcycleOptionsList() {
        this.motorcycleOptions = AppSettings.getNavigationMotorcycleOptions2();
    }

    @Override
    public ArrayList<ListItem> createItems(MainActivity activity) {
        ListItem[] listItemArr = new ListItem[6];
        listItemArr[0] = DialogUtils.createSection(this, app.utils.ViewUtils.routeModeTitle(9));
        ListItem item = DialogUtils.createItem(activity, R.string.avoid_toll_toads, Integer.valueOf((int) R.drawable.icon_avoid_toll_roads), Integer.valueOf(R.color.tableIcon));
        item.extras.put(19, new MotorcycleTollsToggle(this));
        listItemArr[1] = item;
        ListItem item2 = DialogUtils.createItem(activity, R.string.avoid_ferries, Integer.valueOf((int) R.drawable.icon_avoid_ferries), Integer.valueOf(R.color.tableIcon));
        item2.extras.put(19, new MotorcycleFerryToggle(this));
        listItemArr[2] = item2;
        CharSequence text = activity.getText(R.string.use_trails);
        listItemArr[3] = DialogUtils.createHeader(text);
        // view type 1 is the trails seek bar cell
        listItemArr[4] = new ListItem(1, null, null, null, null, 30);
        CharSequence text2 = activity.getText(R.string.use_trails_description);
        listItemArr[5] = DialogUtils.createDescription(text2);
        return kotlin.collections.CollectionsKt.arrayListOf(listItemArr);
    }

    @Override
    public ItemViewHolder createViewHolder(int layoutId, LayoutInflater inflater, RecyclerView parent) {
        if (layoutId != 1) {
            super.createViewHolder(layoutId, inflater, parent);
            return null;
        }
        // The layout must contain maxImage, minImage and seekbar, or the holder's constructor
        // throws.
        View root = inflater.inflate(R.layout.cell_seekbar, parent, false);
        return new MotorcycleTrailsHolder(this, root);
    }
}
