/*
 * A dialog that asks for a name, a description and a default-collection switch, and creates a
 * collection folder in Realm. onCreateDialog inflates the layout, stores the binding and wires OK
 * and Cancel to DialogButtonListener codes 0 and 1. Both buttons lead to saveCollection, which
 * writes a folder only for OK. It then posts a "NewCollection" fragment result in either case,
 * logs analytics if enabled and dismisses. onResume and saveCollection both tolerate a binding
 * that was never set.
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
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewbinding.ViewBindings;

import app.account.DatabaseHelper;
import app.analytics.EventCategory;
import app.map.AppSettings;
import app.analytics.Analytics;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.databinding.DialogNewCollectionBinding;
import com.garvobex.galileo.models.ModelFolder;
import com.google.android.material.textfield.TextInputLayout;

import io.realm.Realm;

import app.dispatch2.b3_2;

import kotlin.jvm.internal.Intrinsics;

public final class NewCollectionDialogFragment extends DialogFragment {

    public static final int ID_NONE = 0;

    /**
     * Stays null until onCreateDialog finds an activity and all required child views.
     */
    public DialogNewCollectionBinding binding;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        Dialog dialog = getDialog();
        if (dialog != null) {
            // A tap outside cancels the dialog without any button click.
            dialog.setCanceledOnTouchOutside(true);
        }
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public final void onResume() {
        super.onResume();
        DialogNewCollectionBinding dialogNewCollectionBinding = this.binding;
        if (dialogNewCollectionBinding != null) {
            TextInputLayout textInputLayout = (TextInputLayout) dialogNewCollectionBinding.editName;
            if (textInputLayout != null) {
                EditText editText = textInputLayout.getEditText();
                if (editText != null) {
                    // The name field regains focus each time the fragment resumes. The check
                    // guards against a missing binding or EditText.
                    editText.requestFocus();
                }
            }
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        // The host must be a MainActivity, or the cast throws. With no activity, the default
        // dialog from super is returned.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            View view = LayoutInflater.from(mainActivity).inflate(com.garvobex.galileo.R.layout.dialog_new_collection, (ViewGroup) null, false);
            // id records which view is being looked up, so the exception names the first one that
            // is missing.
            int id = com.garvobex.galileo.R.id.defaultCollection;
            SwitchCompat switchCompat = (SwitchCompat) ViewBindings.findChildViewById(view, com.garvobex.galileo.R.id.defaultCollection);
            if (switchCompat != null) {
                id = com.garvobex.galileo.R.id.editDescription;
                TextInputLayout textInputLayout = (TextInputLayout) ViewBindings.findChildViewById(view, com.garvobex.galileo.R.id.editDescription);
                if (textInputLayout != null) {
                    id = com.garvobex.galileo.R.id.editName;
                    TextInputLayout textInputLayout2 = (TextInputLayout) ViewBindings.findChildViewById(view, com.garvobex.galileo.R.id.editName);
                    if (textInputLayout2 != null) {
                        id = com.garvobex.galileo.R.id.title;
                        TextView textView = (TextView) ViewBindings.findChildViewById(view, com.garvobex.galileo.R.id.title);
                        if (textView != null) {
                            // The binding is built only when all four child views exist.
                            DialogNewCollectionBinding dialogNewCollectionBinding = new DialogNewCollectionBinding((ConstraintLayout) view, switchCompat, textInputLayout, textInputLayout2, textView);
                            this.binding = dialogNewCollectionBinding;
                            ((TextInputLayout) dialogNewCollectionBinding.editName).setHint(getString(com.garvobex.galileo.R.string.title_enter_name));
                            ((TextInputLayout) dialogNewCollectionBinding.editDescription).setHint(getString(com.garvobex.galileo.R.string.title_enter_description));
                            EditText editText = ((TextInputLayout) dialogNewCollectionBinding.editName).getEditText();
                            if (editText != null) {
                                editText.setOnFocusChangeListener(new b3_2(2, this));
                            }
                            // OK maps to code 0, which calls saveCollection(true); Cancel maps to
                            // code 1, which calls saveCollection(false).
                            AlertDialog dialog = new AlertDialog.Builder(mainActivity).setView((ConstraintLayout) dialogNewCollectionBinding.root).setPositiveButton(com.garvobex.galileo.R.string.ok, new DialogButtonListener(this, 0)).setNegativeButton(com.garvobex.galileo.R.string.cancel, new DialogButtonListener(this, 1)).create();
                            Intrinsics.checkNotNullExpressionValue(dialog, "create(...)");
                            return dialog;
                        }
                    }
                }
            }
            // This is reached when any lookup above returned null.
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        return super.onCreateDialog(bundle);
    }

    /**
     * With addCollection false, or with no binding, the bundle stays empty and carries no "result"
     * key. A listener can tell a cancel from a created folder by that key.
     */
    public final void saveCollection(DialogInterface dialogInterface, boolean addCollection) {
        Bundle bundle = new Bundle();
        DialogNewCollectionBinding dialogNewCollectionBinding = this.binding;
        if (addCollection && dialogNewCollectionBinding != null) {
            Realm realm = DatabaseHelper.getRealm();
            // All folder fields are set inside one transaction, which is committed before the
            // folder's uuid is placed in the result.
            realm.beginTransaction();
            ModelFolder folder = ModelFolder.Companion.create(realm, null, ((SwitchCompat) dialogNewCollectionBinding.defaultCollection).isChecked());
            EditText editText = ((TextInputLayout) dialogNewCollectionBinding.editName).getEditText();
            Editable nameText = editText != null ? editText.getText() : null;
            String string = null;
            // An empty name is stored as null rather than "", and the description below follows
            // the same rule.
            folder.setName(nameText != null && nameText.length() != 0 ? nameText.toString() : null);
            EditText editText2 = ((TextInputLayout) dialogNewCollectionBinding.editDescription).getEditText();
            Editable descriptionText = editText2 != null ? editText2.getText() : null;
            if (descriptionText != null && descriptionText.length() != 0) {
                string = descriptionText.toString();
            }
            folder.setDescr(string);
            BaseBundle arguments = getArguments();
            // Copied from the "folderUuid" argument, or null when the fragment has no arguments.
            folder.setFolderUuid(arguments != null ? arguments.getString("folderUuid") : null);
            realm.commitTransaction();
            bundle.putString("result", folder.getUuid());
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            if (fragmentManager != null) {
                // The result is posted under "NewCollection" even when nothing was created.
                fragmentManager.setFragmentResult("NewCollection", bundle);
            }
        }
        if (AppSettings.INSTANCE.isAppAnalyticsSend2()) {
            // This event is logged for both OK and Cancel whenever the setting is on.
            Analytics.logEvent(EventCategory.COLLECTION, "New collection", null, null, null, null, 58);
        }
        // Dismisses through the interface passed by the click, which DialogButtonListener checked
        // to be non-null.
        dialogInterface.dismiss();
    }
}
