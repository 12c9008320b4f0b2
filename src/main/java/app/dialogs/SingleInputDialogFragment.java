/*
 * A one-field text-input dialog whose result is returned through a callback stored on
 * MainActivity. onCreateDialog reads the "hint" and "init_value" arguments, inflates the layout
 * and sets up the EditText so that the done action closes the dialog through
 * InputEditorActionListener. onDismiss reads the text and hands it to the activity's text-input
 * callback. The binding field is set in onCreateDialog, and onResume and onDismiss both throw if
 * it is still unset.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewbinding.ViewBindings;

import app.actions.BaseActivity;

import com.garvobex.galileo.MainActivity;
import com.google.android.material.textfield.TextInputLayout;

import io.sentry.q2_2;

import app.dispatch2.b3_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SingleInputDialogFragment extends DialogFragment {

    public static final int ID_NONE = 0;

    /**
     * This stays null if onCreateDialog had no activity. onResume and onDismiss then throw
     * UninitializedPropertyAccessException.
     */
    public q2_2 binding;

    @Override
    public final void onResume() {
        super.onResume();
        q2_2 inputBinding = this.binding;
        if (inputBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        EditText editText = ((TextInputLayout) inputBinding.e).getEditText();
        if (editText != null) {
            // The input field takes focus each time the fragment resumes.
            editText.requestFocus();
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        // The host must be a MainActivity for the cast to succeed. With no activity, the default
        // dialog from super is returned.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            BaseBundle arguments = getArguments();
            // Without arguments the defaults of an empty bundle are used.
            if (arguments == null) {
                arguments = Bundle.EMPTY;
            }
            LayoutInflater inflater = LayoutInflater.from(mainActivity);
            int layoutId = com.garvobex.galileo.R.layout.dialog_single_input;
            View view = inflater.inflate(layoutId, (ViewGroup) null, false);
            int id = com.garvobex.galileo.R.id.textInputLayout;
            TextInputLayout textInputLayout = (TextInputLayout) ViewBindings.findChildViewById(view, com.garvobex.galileo.R.id.textInputLayout);
            if (textInputLayout != null) {
                this.binding = new q2_2((ScrollView) view, 11, textInputLayout);
                EditText editText = textInputLayout.getEditText();
                q2_2 inputBinding = this.binding;
                if (inputBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ((TextInputLayout) inputBinding.e).setHint(arguments.getInt("hint", com.garvobex.galileo.R.string.edit));
                if (editText != null) {
                    // 32769 is InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT
                    editText.setRawInputType(32769);
                    // This requests the done action, which InputEditorActionListener turns into a
                    // dismissal.
                    editText.setImeOptions(6);
                    editText.setOnEditorActionListener(new InputEditorActionListener(this));
                    editText.setOnFocusChangeListener(new b3_2(1, this));
                    // The initial value is prefilled and the cursor is placed after it, so for
                    // "abc" the selection is 3.
                    String string = arguments.getString("init_value", null);
                    editText.setText(string);
                    if (string != null) {
                        editText.setSelection(string.length());
                    }
                }
                // The dialog has no buttons; it closes by the done action or by a cancel, and
                // onDismiss delivers the text in both cases.
                AlertDialog dialog = new AlertDialog.Builder(mainActivity).setView((ScrollView) inputBinding.d_3).create();
                Intrinsics.checkNotNullExpressionValue(dialog, "create(...)");
                return dialog;
            }
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        return super.onCreateDialog(bundle);
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
        super.onDismiss(dialogInterface);
        // Missing or empty text becomes null, so the callback receives null for both.
        String string = null;
        q2_2 inputBinding = this.binding;
        if (inputBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        EditText editText = ((TextInputLayout) inputBinding.e).getEditText();
        Editable text = editText != null ? editText.getText() : null;
        if (text != null) {
            String value = text.toString();
            if (value != null) {
                string = value.length() != 0 ? value : null;
            }
        }
        FragmentActivity activity = getActivity();
        // With no host, or a host that is not a MainActivity, nothing is delivered.
        BaseActivity baseActivity = activity instanceof MainActivity ? (MainActivity) activity : null;
        if (baseActivity == null) {
            return;
        }
        Function1 callback = baseActivity.getTextInputCallback();
        // The callback is cleared before it is invoked, so it runs at most once. A new callback
        // set during the invoke is kept.
        baseActivity.setTextInputCallback(null);
        if (callback != null) {
            callback.invoke(string);
        }
    }
}
