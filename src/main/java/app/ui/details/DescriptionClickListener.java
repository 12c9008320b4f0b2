/*
 * Toggles and edits the description row of a folder details sheet. The first tap on a collapsed
 * description whose text overflows its line limit only expands it. Any other tap collapses an
 * expanded description, asks the bottom drawer to relayout, and opens a text dialog whose result
 * is written back as the item's description through RealmItemFieldSetter. The expanded flag lives
 * on the owning presenter, so it persists across taps and across listener instances.
 */
package app.ui.details;

import android.view.View;
import android.widget.TextView;

import actionsheet.SheetLayout;
import app.ui.TextIconViewHolder;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;
import com.garvobex.galileo.models.RealmItem;

public final class DescriptionClickListener implements View.OnClickListener {
    public final FolderBasePresenter owner;
    public final TextIconViewHolder holder;
    public final MainActivity activity;
    public final RealmItem item;

    public DescriptionClickListener(FolderBasePresenter owner, TextIconViewHolder holder,
                             MainActivity activity, RealmItem item) {
        this.owner = owner;
        this.holder = holder;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        final TextIconViewHolder textViewHolder = this.holder;
        final MainActivity activity = this.activity;

        final RealmItem realmItem = this.item;
        // A truncated description is expanded first instead of opening the editor
        if (!owner.descrVisible) {
            TextView tv = (TextView) textViewHolder.binding.firstView;
            if (tv.getLineCount() > tv.getMaxLines()) {
                owner.descrVisible = true;
                textViewHolder.setMultiline(true);
                SheetLayout bottomDrawer = owner.bottomDrawer;
                if (bottomDrawer != null) {
                    bottomDrawer.requestRelayout();
                }
                return;
            }
        }

        // The flag can only be set here if the text was already expanded before this tap, since
        // the expanding branch returns.
        if (owner.descrVisible) {
            final FolderBasePresenter this_ = owner;
            this_.descrVisible = false;
            textViewHolder.setMultiline(false);
            SheetLayout drawer = this_.bottomDrawer;
            if (drawer != null) {
                drawer.requestRelayout();
            }
        }

        // Mode 1 makes RealmItemFieldSetter store the entered text as the description.
        activity.showTextInputDialog(realmItem.getDescr(), R.string.title_enter_description,
                                     new RealmItemFieldSetter(realmItem, 1));
    }
}
