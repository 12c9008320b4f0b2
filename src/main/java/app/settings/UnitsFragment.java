/*
 * Lists the unit system options and seven coordinate formats. Each format row previews a location
 * in that format, and the row matching the saved format carries a checkmark. createFormatItem
 * passes the format number to each row and compares it with the setting at properties[67]. onClick
 * reads an Integer back from extras key 18, clears the mark on the row whose tag equals the saved
 * format, saves the new format and marks the clicked row. Visible holders are rebound directly
 * rather than through adapter notifications.
 */
package app.settings;

import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;
import com.garvobex.galileo.views.ToolbarView;

import app.actions.BaseActivity;
import app.boarding.BaseListFragment;
import app.location.LocationUpdate;
import app.map.AppSettings;
import app.map.UnitFormatter;
import app.ui.CellAdapter;
import app.ui.CellHolder;
import app.ui.ListItem;
import app.utils.DialogUtils;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class UnitsFragment extends BaseListFragment {

    public UnitsFragment() {
        super(0);
    }

    @Override
    public final void showToolbar(boolean animate) {
        setToolbarVisible(true, animate);
        FragmentActivity fragmentActivity = getActivity();
        MainActivity mainActivity = fragmentActivity instanceof MainActivity ? (MainActivity) fragmentActivity : null;
        String string = mainActivity != null ? mainActivity.getString(R.string.action_units_format) : null;
        ToolbarView toolbarView = this.toolbar;
        if (toolbarView != null) {
            toolbarView.setTitleText(string);
        }
    }

    @Override
    public final ArrayList loadItems(BaseActivity activity) {
        MainActivity mainActivity = activity instanceof MainActivity ? (MainActivity) activity : null;
        // A host activity other than MainActivity leaves locationUpdate null, which selects the
        // fixed coordinates below.
        LocationUpdate locationUpdate = mainActivity != null ? mainActivity.getMainController().trackListener : null;
        // Sample coordinates for the format previews when no location is known
        double latitude = locationUpdate != null ? locationUpdate.location.getLatitude() : 53.902039d;
        double longitude = locationUpdate != null ? locationUpdate.location.getLongitude() : 27.561859d;
        // Eleven rows: two headers, the unit system row, seven format rows and a spacer.
        ListItem[] items = new ListItem[11];
        String string = activity.getString(R.string.units_system);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        items[0] = DialogUtils.header(string);
        items[1] = DialogUtils.customItem(new UnitSystemOptions());
        String string2 = activity.getString(R.string.coordinates_format);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
        items[2] = DialogUtils.header(string2);
        // The second argument is the number saved in coordinatesFormatSetting when the row is
        // chosen. Rows can be reordered, but changing these numbers changes which row an already
        // saved value selects.
        items[3] = createFormatItem("DDD.DDDDDD", 0, latitude, longitude);
        items[4] = createFormatItem("DDD° MM' SS.S\"", 1, latitude, longitude);
        items[5] = createFormatItem("DDD° MM.MMM'", 2, latitude, longitude);
        items[6] = createFormatItem("DDD.DDDDD°", 3, latitude, longitude);
        items[7] = createFormatItem("MGRS", 4, latitude, longitude);
        items[8] = createFormatItem("UTM", 5, latitude, longitude);
        items[9] = createFormatItem("Plus codes", 6, latitude, longitude);
        items[10] = DialogUtils.spacer();
        return kotlin.collections.CollectionsKt.arrayListOf(items);
    }

    @Override
    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "v");
        RecyclerView recyclerView = getRecyclerView();
        View itemView = recyclerView.findContainingItemView(view);
        CellHolder cellHolder = null;
        RecyclerView.ViewHolder viewHolder = itemView == null ? null : recyclerView.getChildViewHolder(itemView);
        CellHolder clickedHolder = viewHolder instanceof CellHolder ? (CellHolder) viewHolder : null;
        // Clicks that do not land inside a CellHolder row are left to the superclass handler.
        if (clickedHolder == null) {
            super.onClick(view);
            return;
        }
        ListItem listItem = clickedHolder.boundItem;
        Object tag = listItem == null ? null : listItem.extras.get(18);
        Integer format = tag instanceof Integer ? (Integer) tag : null;
        // Rows without an Integer under key 18 ignore the click.
        if (format == null) {
            return;
        }
        int formatValue = format.intValue();
        CellAdapter adapter = getAdapter();
        AppSettings appSettings = AppSettings.INSTANCE;
        appSettings.getClass();
        // Clear the checkmark of the previously selected format
        int previousIndex = adapter.indexOfTag(AppSettings.readInt(AppSettings.coordinatesFormatSetting, appSettings, AppSettings.properties[67]));
        // A negative index means no row has the saved format, so only the new mark gets set.
        if (previousIndex >= 0) {
            ListItem previousItem = (ListItem) getAdapter().items.get(previousIndex);
            previousItem.extras.remove(10);
            // The holder is null when that row is not laid out on screen. Its item has already
            // lost key 10, so it shows no mark when it is bound later.
            RecyclerView.ViewHolder previousHolder = getRecyclerView().findViewHolderForAdapterPosition(previousIndex);
            if (previousHolder instanceof CellHolder) {
                cellHolder = (CellHolder) previousHolder;
            }
            if (cellHolder != null) {
                cellHolder.bind(previousItem);
            }
        }
        // The new format is saved before the clicked row is marked. Clicking the row that is
        // already selected clears its mark and then restores it.
        AppSettings.writeInt(AppSettings.coordinatesFormatSetting, appSettings, AppSettings.properties[67], formatValue);
        SparseArray sparseArray = listItem.extras;
        sparseArray.put(10, Integer.valueOf(R.drawable.ic_checkmark));
        sparseArray.put(11, Integer.valueOf(R.color.accent_color));
        clickedHolder.bind(listItem);
    }

    public final ListItem createFormatItem(String title, int format, double latitude, double longitude) {
        ListItem listItem = new ListItem(0, title, null, null, Integer.valueOf(format), 13);
        String formattedCoordinates = UnitFormatter.formatCoordinatesAs(format, latitude, longitude);
        SparseArray sparseArray = listItem.extras;
        // A null or empty preview removes key 4, so no preview text is stored for that format.
        if (formattedCoordinates == null || formattedCoordinates.length() == 0) {
            sparseArray.remove(4);
        } else {
            sparseArray.put(4, formattedCoordinates);
        }
        AppSettings appSettings = AppSettings.INSTANCE;
        appSettings.getClass();
        // The saved format is read separately for each row; only the row whose number equals it
        // gets the checkmark and accent color.
        if (format == AppSettings.readInt(AppSettings.coordinatesFormatSetting, appSettings, AppSettings.properties[67])) {
            sparseArray.put(10, Integer.valueOf(R.drawable.ic_checkmark));
            sparseArray.put(11, Integer.valueOf(R.color.accent_color));
        }
        // Stores this fragment under key 19; its onClick above handles the selection.
        sparseArray.put(19, this);
        return listItem;
    }
}
