/*
 * Handles the two buttons of the data backup screen. Action 0 lets the user pick a backups
 * directory through the system document-tree picker; any other action writes a new backup in the
 * background. Both results arrive asynchronously: through the fragment's directoryPicker callback,
 * or through the completion callback given to the job.
 */
package app.settings;

import android.content.Intent;
import android.view.View;

import com.garvobex.galileo.GalileoApp;

import app.account.BackupFileJob;
import app.account.DatabaseHelper;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;

public final class BackupClickListener implements View.OnClickListener {
    public final int action;
    public final DataBackupFragment owner;

    public BackupClickListener(DataBackupFragment dataBackupFragment, int action) {
        this.action = action;
        this.owner = dataBackupFragment;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        DataBackupFragment owner = this.owner;
        switch (action) {
            case 0:
                {
                    int none = DataBackupFragment.NONE;
                    Intrinsics.checkNotNullParameter(owner, "this$0");
                    // requireContext throws IllegalStateException when the fragment is not
                    // attached, so no picker is launched from a detached screen.
                    owner.requireContext();
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                    intent.putExtra("android.intent.extra.TITLE", "Select backups directory");
                    // Goes through the launcher the fragment registered at construction, so the
                    // chosen tree arrives in that launcher's callback and not here.
                    owner.directoryPicker.launch(intent);
                    return;
                }
            default:
                {
                    int none = DataBackupFragment.NONE;
                    Intrinsics.checkNotNullParameter(owner, "this$0");
                    owner.requireContext();
                    DatabaseHelper databaseHelper = DatabaseHelper.INSTANCE;
                    androidx.activity.z_2 onFinished = new androidx.activity.z_2(2, owner);
                    GalileoApp app = DatabaseHelper.getGalileoApp();
                    BackupFileJob backupFileJob = new BackupFileJob(onFinished, null);
                    // Started on the scope taken from the application object rather than a
                    // fragment scope, with default start so it is scheduled at once; onFinished,
                    // bound to the fragment, is what the job is given to report completion.
                    BuildersKt.launch(app.getScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, backupFileJob);
                    return;
                }
        }
    }
}
