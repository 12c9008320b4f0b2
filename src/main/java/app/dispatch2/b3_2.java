package app.dispatch2;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

/**
 * Focus listener of the text field in an input dialog: kind 1 is SingleInputDialogFragment, kind 2
 * NewCollectionDialogFragment. When the field gains focus, the dialog's window asks for the soft
 * keyboard, so typing can start at once.
 */
public final class b3_2 implements View.OnFocusChangeListener {
    public final int kind;
    public final DialogFragment fragment;

    public b3_2(int kind, DialogFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            return;
        }
        Dialog dialog = this.fragment.getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
