/*
 * One click listener that serves two cases, chosen by the constructor used: kind 0 opens a
 * text-input dialog for a list row, and kind 1 closes an action sheet with a result. The two
 * Object fields hold that case's pair of collaborators and are cast back to their types in
 * onClick, so kind and field contents must stay in step.
 */
package app.ui;

import android.view.View;

import actionsheet.ActionSheetDialog;
import actionsheet.SheetButton;

import app.actions.BaseActivity;

import app.settings.ProfileFieldUpdater;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class CompositeClickListener implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final int position;
    public final Object second;

    /**
     * The updater is later cast to Function1 and handed to the input dialog as its callback.
     */
    public CompositeClickListener(ListItem first, int position, ProfileFieldUpdater second) {
        kind = 0;
        this.first = first;
        this.position = position;
        this.second = second;
    }

    public CompositeClickListener(ActionSheetDialog first, SheetButton second, int position) {
        kind = 1;
        this.first = first;
        this.second = second;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        Object second = this.second;
        Object first = this.first;

        switch (kind) {
            case 0 : {
                ListItem item = (ListItem) first;
                Function1 callback = (Function1) second;
                Intrinsics.checkNotNullParameter(item, "$rv");
                Intrinsics.checkNotNullParameter(callback, "$callback");
                Object activity;
                // The dialog opens only when the view's context is a BaseActivity; otherwise the
                // click does nothing.
                if (view != null) {
                     activity = view.getContext();
                 } else {
                    activity = null;
                }
                if (activity instanceof BaseActivity) {
                    activity = (BaseActivity) activity;
                } else {
                    activity = null;
                }
                if (activity != null) {
                    // Key 0 of the row's extras becomes the dialog's starting text when it is a
                    // CharSequence; any other value passes null.
                    Object obj = item.extras.get(0);
                    if (!(obj instanceof CharSequence)) {
                        obj = null;
                    }
                    ((BaseActivity) activity).showTextInputDialog(obj != null ? obj.toString() : null, position, callback);
                    return;
                }
                break;
            }
            default : {
                ActionSheetDialog dialog = (ActionSheetDialog) first;
                SheetButton button = (SheetButton) second;
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                Intrinsics.checkNotNullParameter(button, "$button");
                // The button's requestCode takes priority; when it is null the position is the
                // result, so position 2 with no code dismisses with 2.
                Integer requestCode = button.requestCode;
                dialog.dismissWithResult(requestCode != null ? requestCode : position);
                break;
            }
        }
    }
}
