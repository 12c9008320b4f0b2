/*
 * Serves as one dialog button listener for many dialogs, with the constructor's option choosing
 * the branch. Every option dismisses the dialog; options 6 and 7 first write a setting, one
 * raising the run count and one setting the review-alert flag. The clicked-button index is never
 * read.
 */
package app.actions;

import android.content.DialogInterface;

import app.map.AppSettings;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    /**
     * Chosen per dialog at construction; values other than 0 to 9 use the default branch.
     */
    public final int option;

    public DialogDismissListener(int i) {
        this.option = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.option) {
            case 0:
                // The null checks in options 0 to 2, 5, 9 and the default throw with the parameter
                // name if the dialog is null; options 3, 4 and 8 skip the check.
                Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
                dialogInterface.dismiss();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(dialogInterface, "dialogInterface");
                dialogInterface.dismiss();
                return;
            case 2:
                Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
                dialogInterface.dismiss();
                return;
            case 3:
                dialogInterface.dismiss();
                return;
            case 4:
                dialogInterface.dismiss();
                return;
            case 5:
                Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
                dialogInterface.dismiss();
                return;
            case 6:
                Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
                AppSettings appSettings = AppSettings.INSTANCE;
                // Read, add one, write back: for example a stored count of 3 is saved as 4 before
                // the dialog closes.
                int runCount = appSettings.getRunCount() + 1;
                KProperty property = AppSettings.properties[74];
                AppSettings.writeInt(AppSettings.runCountSetting, appSettings, property, runCount);
                dialogInterface.dismiss();
                return;
            case 7:
                Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
                AppSettings appSettings2 = AppSettings.INSTANCE;
                appSettings2.getClass();
                // Stores true in the leave-review alert setting and then dismisses, so the value
                // is saved even though the dialog is gone.
                AppSettings.writeBoolean(AppSettings.leaveReviewAlertSetting, appSettings2, AppSettings.properties[21], true);
                dialogInterface.dismiss();
                return;
            case 8:
                dialogInterface.dismiss();
                return;
            case 9:
                Intrinsics.checkNotNullParameter(dialogInterface, "dialogInterface");
                dialogInterface.dismiss();
                return;
            default:
                Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
                dialogInterface.dismiss();
                return;
        }
    }
}
