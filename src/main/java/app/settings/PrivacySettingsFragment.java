/*
 * Builds the privacy settings screen as a list. loadItems reads three consent values from
 * AppSettings and returns seven rows, each of the three toggles followed by its explanatory
 * footer. showToolbar sets the localized title. The analytics row uses a SettingsToggle built with
 * the activity and the current value. Crash reporting and navigation statistics use SettingSwitch
 * objects given the current value, the AppSettings instance and a number.
 */
package app.settings;

import android.content.Context;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.views.ToolbarView;

import app.actions.BaseActivity;

import app.boarding.BaseListFragment;

import app.map.AppSettings;

import app.ui.CloneableStyleSpan;

import app.ui.ListItem;

import app.utils.DialogUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import kotlin.reflect.KProperty;

public final class PrivacySettingsFragment extends BaseListFragment {
    public PrivacySettingsFragment() {
        super(0);
    }

    @Override // app.boarding.BaseListFragment
    public final void showToolbar(boolean z) {
        setToolbarVisible(true, z);
        // The title is resolved only through a MainActivity host; with any other host, or no
        // activity, str stays null and null is passed as the title.
        androidx.fragment.app.FragmentActivity x4 = getActivity();
        boolean isMainActivity = x4 instanceof MainActivity;
        String str = null;
        Context context;
        if (isMainActivity) {
            context = (MainActivity) x4;
        } else {
            context = null;
        }
        if (context != null) {
            str = context.getString(com.garvobex.galileo.R.string.action_privacy);
        }
        ToolbarView toolbarView = this.toolbar;
        if (toolbarView != null) {
            toolbarView.setTitleText(str);
        }
    }

    @Override // app.boarding.BaseListFragment
    public final ArrayList loadItems(BaseActivity baseActivity) {
        AppSettings appSettings = AppSettings.INSTANCE;
        // Seven slots: a top spacer, then three toggle-and-footer pairs in the order analytics,
        // crash reporting, navigation statistics.
        ListItem[] listItemArr = new ListItem[7];
        CloneableStyleSpan cloneableStyleSpan = ListItem.STYLE_NORMAL;
        listItemArr[0] = DialogUtils.createTopSpacer();
        boolean isAppAnalyticsSend = appSettings.isAppAnalyticsSend();
        ListItem listItem = new ListItem(0, baseActivity.getString(com.garvobex.galileo.R.string.app_analytics), null, null, null, 29);
        // Built with the analytics value read just above, along with the activity.
        SettingsToggle autoLockAction = new SettingsToggle(0, baseActivity, isAppAnalyticsSend);
        listItem.extras.put(19, autoLockAction);
        listItemArr[1] = listItem;
        String string = baseActivity.getString(com.garvobex.galileo.R.string.app_analytics_footer);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        listItemArr[2] = DialogUtils.createFooter(string);
        KProperty[] properties = AppSettings.properties;
        KProperty property76 = properties[76];
        boolean isCrashReportingEnabled = AppSettings.getBoolean(AppSettings.crashReportingEnabledSetting, appSettings, property76);
        ListItem listItem2 = new ListItem(0, baseActivity.getString(com.garvobex.galileo.R.string.crash_reporting), null, null, null, 29);
        // The numbers 11 and 12 are read by SettingSwitch, not SwitchState, whose variants with
        // the same numbers write other settings.
        SettingSwitch crashReportingToggle = new SettingSwitch(isCrashReportingEnabled, appSettings, 11);
        listItem2.extras.put(19, crashReportingToggle);
        listItemArr[3] = listItem2;
        String string2 = baseActivity.getString(com.garvobex.galileo.R.string.crash_reporting_footer);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
        listItemArr[4] = DialogUtils.createFooter(string2);
        KProperty property77 = properties[77];
        boolean isNavigationStatsSend = AppSettings.getBoolean(AppSettings.navigationStatsSendSetting, appSettings, property77);
        ListItem listItem3 = new ListItem(0, baseActivity.getString(com.garvobex.galileo.R.string.navigation_stats), null, null, null, 29);
        // Same pattern as the crash reporting row, reading properties[77] and passing 12.
        SettingSwitch navigationStatsToggle = new SettingSwitch(isNavigationStatsSend, appSettings, 12);
        listItem3.extras.put(19, navigationStatsToggle);
        listItemArr[5] = listItem3;
        String string3 = baseActivity.getString(com.garvobex.galileo.R.string.navigation_stats_footer);
        Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
        // The footer text comes from a string resource; getString's result is checked non-null
        // before use.
        listItemArr[6] = DialogUtils.createFooter(string3);
        return kotlin.collections.CollectionsKt.arrayListOf(listItemArr);
    }
}
