/*
 * Closes SingleInputDialogFragment when the keyboard's done action fires on its text field; the
 * dialog's onDismiss then delivers the entered text.
 */
package app.dialogs;

import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import kotlin.jvm.internal.Intrinsics;

public final class InputEditorActionListener implements TextView.OnEditorActionListener {
    public final SingleInputDialogFragment fragment;

    public InputEditorActionListener(SingleInputDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        int idNone = SingleInputDialogFragment.ID_NONE;
        DialogFragment dialogFragment = this.fragment;
        // A null keyEvent means the action came from the soft keyboard rather than from a hardware
        // Enter key.
        Intrinsics.checkNotNullParameter(dialogFragment, "this$0");
        // 6 is EditorInfo.IME_ACTION_DONE
        if (keyEvent == null && actionId == 6) {
            SingleInputDialogFragment singleInputDialogFragment = (SingleInputDialogFragment) dialogFragment;
            // Allowing state loss lets the dialog close even after the activity has saved its
            // state. Returning true for every other action consumes it.
            singleInputDialogFragment.dismissAllowingStateLoss();
            return false;
        }
        return true;
    }
}
