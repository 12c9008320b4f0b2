package app.actions;

import android.content.DialogInterface;

import app.map.AppSettings;

/**
 * option picks the branch and the clicked button index is ignored. Every branch dismisses the
 * dialog, and only 6 and 7 also write settings.
 */
public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public final int option;

    public DialogDismissListener(int i) {
        this.option = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.option) {
            case 0:
                t5.p_2.r(dialogInterface, "dialog");
                dialogInterface.dismiss();
                return;
            case 1:
                t5.p_2.r(dialogInterface, "dialogInterface");
                dialogInterface.dismiss();
                return;
            case 2:
                t5.p_2.r(dialogInterface, "dialog");
                dialogInterface.dismiss();
                return;
            case 3:
                dialogInterface.dismiss();
                return;
            case 4:
                dialogInterface.dismiss();
                return;
            case 5:
                t5.p_2.r(dialogInterface, "dialog");
                dialogInterface.dismiss();
                return;
            case 6:
                t5.p_2.r(dialogInterface, "dialog");
                AppSettings appSettings = AppSettings.INSTANCE;
                // Adds one per dismissal, so 3 becomes 4. properties[74] must be the property
                // paired with runCountSetting.
                int runCount = appSettings.getRunCount() + 1;
                l6.e_2 property = AppSettings.properties[74];
                AppSettings.writeInt(AppSettings.runCountSetting, appSettings, property, runCount);
                dialogInterface.dismiss();
                return;
            case 7:
                t5.p_2.r(dialogInterface, "dialog");
                AppSettings appSettings2 = AppSettings.INSTANCE;
                appSettings2.getClass();
                // Marks the review alert as handled, using properties[21] as its property.
                AppSettings.writeBoolean(AppSettings.leaveReviewAlertSetting, appSettings2, AppSettings.properties[21], true);
                dialogInterface.dismiss();
                return;
            case 8:
                dialogInterface.dismiss();
                return;
            case 9:
                t5.p_2.r(dialogInterface, "dialogInterface");
                dialogInterface.dismiss();
                return;
            default:
                t5.p_2.r(dialogInterface, "dialog");
                dialogInterface.dismiss();
                return;
        }
    }
}
