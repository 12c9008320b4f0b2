/*
 * Builds a bottom-sheet dialog whose content is a single RecyclerView list, with the rows supplied
 * by a subclass through createItems. When the dialog is created, the fragment passes itself to a
 * CellAdapter as the ViewHolderFactory, so the adapter calls back into the hook methods here.
 * Those hooks do nothing beyond null checks. The sheet opens expanded and closes on a touch
 * outside it.
 */
package actionsheet;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.CellAdapter;
import app.ui.ItemViewHolder;
import app.ui.ListDividerDecoration;
import app.ui.ListItem;
import app.ui.TextIconViewHolder;
import app.ui.ViewHolderFactory;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;
import com.garvobex.galileo.viewholders.RecyclerViewCell;

import app.utils.ViewUtils;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public abstract class ActionSheetDialogFragment extends BottomSheetDialogFragment implements ViewHolderFactory {

    /**
     * Assigned in onCreateDialog, so it stays null until the dialog has been built, and each
     * rebuild replaces it.
     */
    public CellAdapter adapter;

    /**
     * Called once per onCreateDialog with the host activity; the returned list becomes the
     * adapter's rows.
     */
    public abstract ArrayList createItems(MainActivity activity);

    @Override
    public ItemViewHolder createViewHolder(int resId, LayoutInflater inflater, RecyclerView parent) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Returns no holder for any resource id; the parameters are only checked for null.
        return null;
    }

    /**
     * Final and empty, like the recycle and long-click hooks below, so subclasses cannot add
     * binding, recycle or long-click behaviour. A long click always reports false, meaning it was
     * not consumed.
     */
    @Override
    public final void bindViewHolder(TextIconViewHolder viewHolders, ListItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
    }

    @Override
    public final void onItemRecycled(ListItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
    }

    @Override
    public final boolean onItemLongClick(RecyclerViewCell viewHolder, ListItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        return false;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        MainActivity activity = (MainActivity) this.getActivity();
        // Without a MainActivity host the plain dialog from the superclass is returned, with no
        // list and no adapter.
        if (activity == null) {
            return super.onCreateDialog(savedInstanceState);
        } else {
            RecyclerView rcView = new RecyclerView(activity, null);
            rcView.setBackground(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.rounded_dialog));

            // createItems runs only here, after the activity is known, so subclasses can build
            // their rows from it.
            this.adapter = new CellAdapter(activity, this, this.createItems(activity));
            rcView.setAdapter(this.adapter);
            rcView.setLayoutManager(new LinearLayoutManager(activity));
            rcView.addItemDecoration(new ListDividerDecoration(activity));
            BottomSheetDialog tmp = new BottomSheetDialog(activity, R.style.ActionBottomSheetDialog);

            tmp.setContentView(rcView);
            tmp.setCanceledOnTouchOutside(true);
            if (tmp.getBehavior() == null) {
                tmp.getBehavior();
            }

            // 3 is BottomSheetBehavior's expanded state, so the sheet opens at full height instead
            // of peeking.
            tmp.getBehavior().setState(3);
            return tmp;
        }
    }

}
