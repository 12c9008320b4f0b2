/*
 * Builds the settings list for track and bookmark appearance and keeps its two preview rows
 * current. loadItems returns ten fixed rows: a track header, a track color row, a direction arrows
 * switch, a custom row that createViewHolder turns into a TrackStyleHolder, a footer, a bookmark
 * header, a marker category row, a bookmark name switch, a clustering switch and a spacer.
 * onItemRecycled refreshes the preview image of the color and marker rows from current settings.
 * The stylePopup reference is dismissed and cleared on every configuration change.
 */
package app.settings;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;
import com.garvobex.galileo.views.ToolbarView;

import actionsheet.ActionPopup;
import app.actions.BaseActivity;
import app.boarding.BaseListFragment;
import app.map.AppSettings;
import app.map.MapColor;
import app.map.MapIcons;
import app.ui.ItemViewHolder;
import app.ui.ListItem;
import app.ui.details.ActionClickListener;
import app.ui.details.ClickDispatcher;
import app.utils.DialogUtils;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class TrackStyleFragment extends BaseListFragment {

    public static final int INIT_MARKER;
    /** INIT_MARKER under the name the style switch reads. */
    public static final int STYLE_TYPE = 0;

    /**
     * Only ever assigned null in this class; onConfigurationChanged dismisses it if set.
     */
    public android.widget.PopupWindow stylePopup;

    static {
        INIT_MARKER = 0;
    }

    public TrackStyleFragment() {
        super(0);
    }

    /**
     * Handles only layoutId 1 and 2, the values loadItems passes for the track color and marker
     * category rows. Any other row, or a host that is not MainActivity, leaves the item untouched.
     */
    @Override
    public final void onItemRecycled(ListItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        FragmentActivity fragmentActivity = getActivity();
        MainActivity mainActivity = fragmentActivity instanceof MainActivity ? (MainActivity) fragmentActivity : null;
        if (mainActivity == null) {
            return;
        }
        SparseArray sparseArray = item.extras;
        int layoutId = item.layoutId;
        if (layoutId != 1) {
            if (layoutId != 2) {
                return;
            }
            MapIcons mapIcons = MapIcons.INSTANCE;
            Bitmap chooserMarker = MapIcons.createChooserMarker(mainActivity, AppSettings.INSTANCE.getDefaultBookmarkCategory2());
            if (chooserMarker == null) {
                // A null marker removes key 10 instead of storing null, so no earlier bitmap is
                // left under that key.
                sparseArray.remove(10);
            } else {
                sparseArray.put(10, chooserMarker);
            }
            sparseArray.put(11, 0);
            return;
        }
        AppSettings appSettings = AppSettings.INSTANCE;
        appSettings.getClass();
        // The color is read from settings on every call, so the preview follows the currently
        // saved track color.
        sparseArray.put(10, MapColor.trackColorDrawable(mainActivity, AppSettings.readInt(AppSettings.defaultTrackColorSetting, appSettings, AppSettings.properties[63])));
        sparseArray.put(11, 0);
    }

    @Override
    public final void showToolbar(boolean animate) {
        setToolbarVisible(true, animate);
        FragmentActivity fragmentActivity = getActivity();
        MainActivity mainActivity = fragmentActivity instanceof MainActivity ? (MainActivity) fragmentActivity : null;
        String string = mainActivity != null ? mainActivity.getString(R.string.tracks_and_markers) : null;
        ToolbarView toolbarView = this.toolbar;
        if (toolbarView != null) {
            toolbarView.setTitleText(string);
        }
    }

    @Override
    public final ArrayList loadItems(BaseActivity activity) {
        AppSettings appSettings = AppSettings.INSTANCE;
        // Indexes 0 to 9 set the row order. Adding a row means enlarging this array, because
        // writing past index 9 throws ArrayIndexOutOfBoundsException.
        ListItem[] items = new ListItem[10];
        String trackStyle = activity.getString(R.string.track_style);
        Intrinsics.checkNotNullExpressionValue(trackStyle, "getString(...)");
        items[0] = DialogUtils.header(trackStyle);
        ListItem trackColorItem = new ListItem(1, activity.getText(R.string.default_track_color), null, null, null, 28);
        // Each interactive row keeps its click handler or switch state under extras key 19; here
        // it is a ClickDispatcher of kind 4 bound to this fragment.
        trackColorItem.extras.put(19, new ClickDispatcher(4, this));
        items[1] = trackColorItem;
        ListItem arrowsItem = DialogUtils.switchItem(activity, R.string.show_direction_arrows);
        appSettings.getClass();
        boolean showArrows = AppSettings.readBoolean(AppSettings.showDirectionArrowsSetting, appSettings, AppSettings.properties[53]);
        // The switch starts from the saved direction-arrows value, and AppSettings is handed to
        // SettingSwitch together with 13.
        arrowsItem.extras.put(19, new SettingSwitch(showArrows, appSettings, 13));
        items[2] = arrowsItem;
        // This row's first argument is the layout resource itself, which createViewHolder matches
        // to build the TrackStyleHolder.
        items[3] = new ListItem(R.layout.track_style_settings_layout, null, null, null, null, 30);
        CharSequence footerText = activity.getText(R.string.tracks_settings_footer);
        Intrinsics.checkNotNullExpressionValue(footerText, "getText(...)");
        items[4] = DialogUtils.footer(footerText);
        String bookmarkStyle = activity.getString(R.string.bookmark_style);
        Intrinsics.checkNotNullExpressionValue(bookmarkStyle, "getString(...)");
        items[5] = DialogUtils.header(bookmarkStyle);
        ListItem markerCategoryItem = new ListItem(2, activity.getText(R.string.default_marker_category), null, null, null, 28);
        markerCategoryItem.extras.put(19, new ActionClickListener(this, 21, activity));
        items[6] = markerCategoryItem;
        ListItem bookmarkNameItem = DialogUtils.switchItem(activity, R.string.show_bookmark_name);
        // The bookmark name switch is on whenever getBookmarkStyle, given the screen scale,
        // returns a nonzero style.
        boolean showBookmarkName = AppSettings.getBookmarkStyle(app.utils.ViewUtils.screenScale(activity)) != 0;
        bookmarkNameItem.extras.put(19, new SwitchState(10, showBookmarkName));
        items[7] = bookmarkNameItem;
        ListItem clusteringItem = new ListItem(0, activity.getString(R.string.marker_clustering), null, null, null, 29);
        // The stored setting disables clustering, so the switch shows its negation: a saved true
        // shows the switch off.
        boolean clusteringEnabled = !AppSettings.readBoolean(AppSettings.disableClusteringSetting, appSettings, AppSettings.properties[4]);
        clusteringItem.extras.put(19, new SwitchState(11, clusteringEnabled));
        items[8] = clusteringItem;
        items[9] = DialogUtils.spacer();
        return kotlin.collections.CollectionsKt.arrayListOf(items);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        // The superclass runs first; the popup field is then cleared whether or not a popup
        // existed.
        super.onConfigurationChanged(newConfig);
        android.widget.PopupWindow actionPopup = this.stylePopup;
        if (actionPopup != null) {
            actionPopup.dismiss();
        }
        this.stylePopup = null;
    }

    @Override
    public final ItemViewHolder createViewHolder(int viewType, LayoutInflater inflater, RecyclerView parent) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
        if (viewType == R.layout.track_style_settings_layout) {
            View inflate = inflater.inflate(R.layout.track_style_settings_layout, parent, false);
            Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
            return new TrackStyleHolder(inflate);
        }
        // Only the custom slider row is built here, and null is returned for every other view
        // type.
        return null;
    }
}
