/*
 * Answers a dialog button press with an action chosen by mode; the pressed button index is never
 * looked at. Mode 0 opens the system location source settings. Modes 1 and 2 each open a web page
 * through the activity and dismiss the dialog. Any other mode shows a ProgressDialogFragment and
 * dismisses the dialog.
 */
package app.actions;

import android.content.DialogInterface;
import android.content.Intent;

import com.garvobex.galileo.MainActivity;

import app.dialogs.ProgressDialogFragment;
import app.settings.StorageFragment;
import kotlin.jvm.internal.Intrinsics;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int mode;

    public DialogClickListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int mode = this.mode;
        MainActivity activity = this.activity;
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Mode 0 is the only branch that doesn't dismiss the dialog.
                activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                return;
            case 1:
                Intrinsics.checkNotNullParameter(activity, "$activity");
                activity.openUrl("https://user.example");
                dialog.dismiss();
                return;
            case 2:
                Intrinsics.checkNotNullParameter(activity, "$activity");
                Intrinsics.checkNotNullParameter(dialog, "dialog");
                activity.openUrl("https://play.google.com/store/apps/details?id=com.garvobex.galileo");
                dialog.dismiss();
                return;
            default:
                String[] cacheSuffixes = StorageFragment.CACHE_SUFFIXES;
                Intrinsics.checkNotNullParameter(activity, "$activity");
                // The progress fragment is tagged with its class name, so FragmentManager can look
                // it up by that tag.
                new ProgressDialogFragment().show(activity.getSupportFragmentManager(), ProgressDialogFragment.class.getName());
                dialog.dismiss();
                return;
        }
    }
}
