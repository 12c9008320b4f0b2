/*
 * One click listener serves two dialogs and picks its behavior from the action code given at
 * construction. Codes 0 and 1 cast the fragment to NewCollectionDialogFragment and call
 * saveCollection with true or false. Any other code casts it to ProgressDialogFragment and
 * dismisses it. Each code must be paired with the matching fragment type, or the cast throws
 * ClassCastException.
 */
package app.dialogs;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

import kotlin.jvm.internal.Intrinsics;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int action;
    public final DialogFragment fragment;

    public DialogButtonListener(DialogFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int action = this.action;
        DialogFragment fragment = this.fragment;
        switch (action) {
            // Code 0 is wired to the OK button, so the collection is created.
            case 0: {
                NewCollectionDialogFragment collectionDialog = (NewCollectionDialogFragment) fragment;
                int ID_NONE = NewCollectionDialogFragment.ID_NONE;
                Intrinsics.checkNotNullParameter(collectionDialog, "this$0");
                // The dialog must be non-null because saveCollection dismisses it.
                Intrinsics.checkNotNull(dialog);
                collectionDialog.saveCollection(dialog, true);
                break;
            }
            // Code 1 is wired to Cancel; saveCollection still runs so that an empty result is
            // posted.
            case 1: {
                NewCollectionDialogFragment collectionDialog = (NewCollectionDialogFragment) fragment;
                int ID_NONE = NewCollectionDialogFragment.ID_NONE;
                Intrinsics.checkNotNullParameter(collectionDialog, "this$0");
                Intrinsics.checkNotNull(dialog);
                collectionDialog.saveCollection(dialog, false);
                break;
            }
            // Every code other than 0 and 1 lands here, for example 2.
            default: {
                ProgressDialogFragment progressDialog = (ProgressDialogFragment) fragment;
                int INITIAL_STATE = ProgressDialogFragment.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(progressDialog, "this$0");
                progressDialog.dismiss();
                break;
            }
        }
    }
}
