/*
 * Handles a choice in a rotate mode popup menu, either for the pedestrian options sheet (action 0)
 * or for the general options sheet (any other action). In both branches the chosen menu item id is
 * written as the rotate mode setting. The sheet's createItems later reads that setting back and
 * passes it to ViewUtils.rotateModeTitle, so the menu item ids must be rotate mode values. If the
 * sheet's adapter exists, the row found by the icon_rotate_mode drawable id gets its new title and
 * is redrawn in place, without rebuilding the list.
 */
package app.routeoptions;

import android.util.SparseArray;
import android.view.MenuItem;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;

import actionsheet.ActionSheetDialogFragment;
import app.map.AppSettings;
import app.ui.CellAdapter;
import app.ui.ListItem;

import androidx.appcompat.widget.PopupMenu;
import kotlin.reflect.KProperty;

public final class OptionsMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    public final MainActivity activity;
    public final int action;
    public final ActionSheetDialogFragment optionsList;

    public OptionsMenuClickListener(ActionSheetDialogFragment optionsList, MainActivity activity, int action) {
        this.action = action;
        this.optionsList = optionsList;
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        ActionSheetDialogFragment actionSheetDialogFragment = this.optionsList;
        MainActivity mainActivity = this.activity;
        AppSettings appSettings;
        int itemId;
        KProperty property;
        CellAdapter cellAdapter;
        int indexOfId;
        ListItem item;
        SparseArray sparseArray;
        String rotateModeString;
        // The cast depends on the action: action 0 must come with a PedestrianOptionsList and any
        // other value with a GeneralOptionsList, or a ClassCastException follows.
        switch (this.action) {
            case 0:
                PedestrianOptionsList pedestrianOptionsList = (PedestrianOptionsList) actionSheetDialogFragment;
                int defaultMode = PedestrianOptionsList.defaultMode;
                appSettings = AppSettings.INSTANCE;
                itemId = menuItem.getItemId();
                // Index 35 matches the property PedestrianOptionsList uses when reading this
                // setting.
                property = AppSettings.delegatedProperties[35];
                AppSettings.writeInt(AppSettings.navigationPedestrianRotateModeSetting, appSettings, property, itemId);
                cellAdapter = pedestrianOptionsList.adapter;
                // With no adapter only the stored setting changes; the row picks up the new mode
                // the next time the list is built.
                if (cellAdapter != null) {
                    indexOfId = cellAdapter.indexOfId(R.drawable.icon_rotate_mode);
                    item = cellAdapter.getItem(indexOfId);
                    if (item != null) {
                        String string = mainActivity.getString(app.utils.ViewUtils.rotateModeTitle(menuItem.getItemId()));
                        sparseArray = item.extras;
                        // An empty title removes extras key 4 instead of storing an empty string;
                        // either way notifyItemChanged rebinds just that row.
                        if (string == null || string.length() == 0) {
                            sparseArray.remove(4);
                        } else {
                            sparseArray.put(4, string);
                        }
                        cellAdapter.notifyItemChanged(indexOfId);
                    }
                }
                // Returning true reports the menu click as handled.
                return true;
            default:
                GeneralOptionsList generalOptionsList = (GeneralOptionsList) actionSheetDialogFragment;
                int menuIdBase = GeneralOptionsList.menuIdBase;
                appSettings = AppSettings.INSTANCE;
                itemId = menuItem.getItemId();
                // Index 37 matches the property GeneralOptionsList reads for this setting.
                property = AppSettings.delegatedProperties[37];
                AppSettings.writeInt(AppSettings.navigationStraightRotateModeSetting, appSettings, property, itemId);
                cellAdapter = generalOptionsList.adapter;
                if (cellAdapter != null) {
                    indexOfId = cellAdapter.indexOfId(R.drawable.icon_rotate_mode);
                    item = cellAdapter.getItem(indexOfId);
                    if (item != null) {
                        rotateModeString = mainActivity.getString(app.utils.ViewUtils.rotateModeTitle(menuItem.getItemId()));
                        sparseArray = item.extras;
                        if (rotateModeString == null || rotateModeString.length() == 0) {
                            sparseArray.remove(4);
                        } else {
                            sparseArray.put(4, rotateModeString);
                        }
                        cellAdapter.notifyItemChanged(indexOfId);
                    }
                }
                return true;
        }
    }
}
