/*
 * Holds the new-collection dialog's title, the name and description input layouts and the
 * default-collection switch, reached through getRoot and the final fields.
 */
package com.garvobex.galileo.databinding;

import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding of dialog_new_collection (NewCollectionDialogFragment).
 */
public final class DialogNewCollectionBinding {
    public final ConstraintLayout root;
    public final SwitchCompat defaultCollection;
    public final TextInputLayout editDescription;
    /**
     * editName and editDescription are TextInputLayout wrappers. The typed text is read through
     * each wrapper's inner edit text, not from the wrapper itself.
     */
    public final TextInputLayout editName;
    public final TextView title;

    /**
     * Fields are stored as passed, and none is checked for null here.
     */
    public DialogNewCollectionBinding(ConstraintLayout root, SwitchCompat defaultCollection, TextInputLayout editDescription,
            TextInputLayout editName, TextView title) {
        this.root = root;
        this.defaultCollection = defaultCollection;
        this.editDescription = editDescription;
        this.editName = editName;
        this.title = title;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
