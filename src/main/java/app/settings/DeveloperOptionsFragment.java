/*
 * Builds the developer-options list screen: loadItems reads current values from the AppSettings
 * singleton and returns fourteen ListItem rows, and showToolbar titles the screen. Most rows are
 * switches whose extras entry 19 is a SwitchState holding the current value and a variant number.
 * That number tells SwitchState.setChecked which setting to write back. The compass row instead
 * shows the chosen sensor as text and hands its click to ActionClickListener. MenuClickListener
 * (variant 0) stores a picked sensor and calls reloadData on this fragment so the rows, and that
 * text, are rebuilt.
 */
package app.settings;

import android.util.SparseArray;

import com.garvobex.galileo.views.ToolbarView;

import app.actions.BaseActivity;

import app.boarding.BaseListFragment;

import app.map.AppSettings;

import app.ui.CloneableStyleSpan;

import app.ui.ListItem;

import app.ui.details.ActionClickListener;

import app.ui.details.ClickDispatcher;

import app.utils.DialogUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import kotlin.reflect.KProperty;

public final class DeveloperOptionsFragment extends BaseListFragment {
    public static final int ARG_MODE;

    static {
        ARG_MODE = 0;
    }

    public DeveloperOptionsFragment() {
        super(0);
    }

    @Override // app.boarding.BaseListFragment
    public final void showToolbar(boolean z) {
        // The toolbar is made visible on every call with z forwarded unchanged; the title is set
        // only when the toolbar view exists.
        setToolbarVisible(true, z);
        ToolbarView toolbarView = this.toolbar;
        if (toolbarView != null) {
            toolbarView.setTitleText("Developer options");
        }
    }

    @Override // app.boarding.BaseListFragment
    public final ArrayList loadItems(BaseActivity baseActivity) {
        // The size must match the fourteen slots filled below, or an unfilled slot stays null in
        // the returned list.
        ListItem[] listItemArr = new ListItem[14];
        CloneableStyleSpan cloneableStyleSpan = ListItem.STYLE_NORMAL;
        listItemArr[0] = DialogUtils.createTopSeparator();
        ListItem listItem = new ListItem(0, "Force OpenGL ES 2.0", null, null, null, 29);
        AppSettings appSettings = AppSettings.INSTANCE;
        appSettings.getClass();
        KProperty[] properties = AppSettings.properties;
        KProperty property2 = properties[2];
        // The switch shows on only when the stored GPU mode is exactly "opengl2"; any other value,
        // such as the "auto" that SwitchState variant 0 writes when switched off, shows it off.
        boolean forceOpenGL2 = Intrinsics.areEqual(AppSettings.getString(AppSettings.gpuModeSetting, appSettings, property2), "opengl2");
        // Variant numbers 0 to 9 tie each row to the setChecked branch that persists the same
        // setting it reads here; swapping numbers would make a switch write a different setting
        // than it displays.
        listItem.extras.put(19, new SwitchState(0, forceOpenGL2));
        listItemArr[1] = listItem;
        ListItem listItem2 = new ListItem(0, "Enable OpenGL background loading", null, null, null, 29);
        boolean backgroundLoadingEnabled = AppSettings.isOpenGLBackgroundLoadingEnabled();
        listItem2.extras.put(19, new SwitchState(1, backgroundLoadingEnabled));
        listItemArr[2] = listItem2;
        boolean isNewColorSchemeEnabled = appSettings.isNewColorSchemeEnabled();
        ListItem listItem3 = new ListItem(0, baseActivity.getString(com.garvobex.galileo.R.string.new_color_scheme_switch), null, null, null, 29);
        // Variant 9 is out of row order but matches the SwitchState branch that writes
        // properties[66], the new color scheme setting read just above.
        listItem3.extras.put(19, new SwitchState(9, isNewColorSchemeEnabled));
        listItemArr[3] = listItem3;
        ListItem listItem4 = new ListItem(0, "Disable distance gesture", null, null, null, 29);
        KProperty property5 = properties[5];
        boolean distanceGestureDisabled = AppSettings.getBoolean(AppSettings.gestureDistanceDisabledSetting, appSettings, property5);
        listItem4.extras.put(19, new SwitchState(2, distanceGestureDisabled));
        listItemArr[4] = listItem4;
        ListItem listItem5 = new ListItem(0, "Disable move bookmark gesture", null, null, null, 29);
        KProperty property6 = properties[6];
        boolean moveBookmarkGestureDisabled = AppSettings.getBoolean(AppSettings.gestureMoveBookmarkDisabledSetting, appSettings, property6);
        listItem5.extras.put(19, new SwitchState(3, moveBookmarkGestureDisabled));
        listItemArr[5] = listItem5;
        ListItem listItem6 = new ListItem(0, "Use Fused location provider", null, null, null, 29);
        KProperty property7 = properties[7];
        boolean useFusedLocationProvider = AppSettings.getBoolean(AppSettings.useFusedLocationProviderSetting, appSettings, property7);
        listItem6.extras.put(19, new SwitchState(4, useFusedLocationProvider));
        listItemArr[6] = listItem6;
        ListItem listItem7 = new ListItem(0, "Compass sensor", null, null, null, 29);
        // On this row key 10 receives the value text and key 11 a color resource, and key 19 holds
        // a click listener rather than a switch.
        SparseArray sparseArray = listItem7.extras;
        sparseArray.put(11, com.garvobex.galileo.R.color.secondary_text);
        int headingSensor = appSettings.getHeadingSensor();
        // Maps the stored heading sensor code to a label: 0 Automatic, 1 TYPE_ORIENTATION, 2
        // TYPE_ROTATION_VECTOR, 3 TYPE_MAGNETIC_FIELD, any other value "??". For example, a stored
        // 2 shows TYPE_ROTATION_VECTOR. MenuClickListener stores the picked menu item id as this
        // code, so those ids must follow the same numbering.
        sparseArray.put(10, headingSensor != 0 ? headingSensor != 1 ? headingSensor != 2 ? headingSensor != 3 ? "??" : "TYPE_MAGNETIC_FIELD" : "TYPE_ROTATION_VECTOR" : "TYPE_ORIENTATION" : "Automatic");
        sparseArray.put(19, new ActionClickListener(baseActivity, 19, this));
        listItemArr[7] = listItem7;
        // The backup button's click goes to a ClickDispatcher built with variant 2 and this
        // fragment.
        listItemArr[8] = DialogUtils.createButton("Backup and send internal files", new ClickDispatcher(2, this));
        ListItem listItem8 = new ListItem(0, "Use Google services", null, null, null, 29);
        KProperty property8 = properties[8];
        boolean useGoogleServices = AppSettings.getBoolean(AppSettings.useGoogleServicesSetting, appSettings, property8);
        listItem8.extras.put(19, new SwitchState(5, useGoogleServices));
        listItemArr[9] = listItem8;
        // The rows after this header read properties 11 to 13, the export naming and GPX route
        // options.
        listItemArr[10] = DialogUtils.createSectionHeader("Export");
        ListItem listItem9 = new ListItem(0, "Add date prefix to name", null, null, null, 29);
        KProperty property11 = properties[11];
        boolean datePrefix = AppSettings.getBoolean(AppSettings.exportNameDatePrefixSetting, appSettings, property11);
        listItem9.extras.put(19, new SwitchState(6, datePrefix));
        listItemArr[11] = listItem9;
        ListItem listItem10 = new ListItem(0, "Allow spaces in name", null, null, null, 29);
        KProperty property12 = properties[12];
        boolean allowSpaces = AppSettings.getBoolean(AppSettings.exportNameAllowSpacesSetting, appSettings, property12);
        listItem10.extras.put(19, new SwitchState(7, allowSpaces));
        listItemArr[12] = listItem10;
        ListItem listItem11 = new ListItem(0, "Export <rte> for routes in gpx", null, null, null, 29);
        KProperty property13 = properties[13];
        boolean exportRte = AppSettings.getBoolean(AppSettings.exportGPXEnableRTESetting, appSettings, property13);
        listItem11.extras.put(19, new SwitchState(8, exportRte));
        listItemArr[13] = listItem11;
        return kotlin.collections.CollectionsKt.arrayListOf(listItemArr);
    }
}
