/*
 * Routes a click on one of several settings rows to its picker, screen or sheet, picking the
 * branch from the action code fixed at construction. Every branch opens on the activity passed in,
 * so one listener instance serves one row of one host.
 */
package app.settings;

import android.view.View;

import com.garvobex.galileo.R;

import java.util.ArrayList;

import app.actions.BaseActivity;
import app.actions.MultiEventListener;
import actionsheet.SheetButton;
import app.callbacks.TaggedCallback;
import app.charts.SelectCollectionFragment;
import app.utils.DialogUtils;
import kotlin.jvm.internal.Intrinsics;
import app.map.AppSettings;
import kotlin.reflect.KProperty;

/**
 * One click handler for several settings rows, chosen by action. 0 opens the collection picker
 * preset to the recorded-trips folder, 1 opens DeveloperOptionsFragment, and every other value shows the
 * contact sheet.
 */
public final class ActivityLauncher implements View.OnClickListener {
    public final int action;
    public final BaseActivity activity;

    public ActivityLauncher(BaseActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Both fields are final and copied to locals once, so the switch sees the same action and
        // activity on every click.
        int action = this.action;
        BaseActivity activity = this.activity;
        switch (action) {
            case 0:
                {
                    int[] sectionOrder = NavigationSettingsFragment.sectionOrder;
                    Intrinsics.checkNotNullParameter(activity, "$activity");
                    int noValue = SelectCollectionFragment.NO_VALUE;
                    AppSettings appSettings = AppSettings.INSTANCE;
                    appSettings.getClass();
                    KProperty property = AppSettings.properties[30];
                    // The cast throws ClassCastException unless the activity is a MainActivity, so
                    // action 0 may only be attached on that host. The currently stored
                    // record-trips folder value is handed to the picker as its starting choice.
                    DialogUtils.showCollectionPicker((com.garvobex.galileo.MainActivity) activity,
                            AppSettings.getValue(AppSettings.recordTripsFolderUuid, appSettings, property), null, true,
                            new MultiEventListener(1), 4);
                    return;
                }
            case 1:
                {
                    int none = 0;
                    Intrinsics.checkNotNullParameter(activity, "$activity");
                    activity.addFragment(new DeveloperOptionsFragment());
                    return;
                }
            default:
                {
                    int none = 0;
                    Intrinsics.checkNotNullParameter(activity, "$activity");
                    // The sheet holds exactly two buttons, feedback first and bug report second,
                    // each with its own Integer tag (0 and 1) so they can be told apart once
                    // chosen.
                    SheetButton[] sheetButtons = new SheetButton[2];
                    String string = activity.getString(R.string.general_feedback);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    Integer feedbackTag = 0;
                    sheetButtons[0] = new SheetButton(string, false, feedbackTag);
                    String string1 = activity.getString(R.string.report_a_bug);
                    Intrinsics.checkNotNullExpressionValue(string1, "getString(...)");
                    Integer bugReportTag = 1;
                    sheetButtons[1] = new SheetButton(string1, false, bugReportTag);
                    ArrayList list = kotlin.collections.CollectionsKt.arrayListOf(sheetButtons);
                    int sheetNone = 0;
                    // TaggedCallback kind 3, bound to the activity, is passed as the sheet's
                    // selection callback; the sheet is named by a fixed identifier rather than a
                    // string resource.
                    DialogUtils.showActionSheet(activity, "ContactUS", null, null, list, new TaggedCallback(3, activity), 12);
                    return;
                }
        }
    }
}
