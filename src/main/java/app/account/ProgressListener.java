/*
 * Forwards Realm sync progress to the app's handler by posting a DispatchRunnable that carries the
 * progress dialog, the selector 5 and the progress value.
 */
package app.account;

import android.app.AlertDialog;

import app.dispatch.DispatchRunnable;

public final class ProgressListener implements io.realm.mongodb.sync.ProgressListener {
    public final AlertDialog progressDialog;

    public ProgressListener(AlertDialog alertDialog) {
        this.progressDialog = alertDialog;
    }

    public final void onChange(io.realm.mongodb.sync.Progress syncProgress) {
        AlertDialog dialog = progressDialog;
        // Posting hands the dialog work to the handler's thread instead of doing it on the thread
        // that reports progress.
        DatabaseHelper.getGalileoApp().getHandler().post(new DispatchRunnable(dialog, 5, syncProgress));
    }
}
