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

import io.sentry.util.b_2;

import java.util.ArrayList;

import t5.p_2;

import w3.g_2;
import w3.h_2;

/**
 * Base for action sheets shown as a list of cells. Subclasses supply the rows through createItems.
 */
public abstract class ActionSheetDialogFragment extends h_2 implements ViewHolderFactory {

    public CellAdapter adapter;

    public abstract ArrayList createItems(MainActivity activity);

    @Override
    public ItemViewHolder createViewHolder(int resId, LayoutInflater inflater, RecyclerView parent) {
        p_2.r(inflater, "inflater");
        p_2.r(parent, "parent");
        return null;
    }

    @Override
    public final void bindViewHolder(TextIconViewHolder viewHolders, ListItem item) {
        p_2.r(item, "item");
    }

    @Override
    public final void onItemRecycled(ListItem item) {
        p_2.r(item, "item");
    }

    @Override
    public final boolean onItemLongClick(RecyclerViewCell viewHolder, ListItem item) {
        p_2.r(item, "item");
        return false;
    }

    /**
     * Falls back to the superclass dialog when x() gives null. A non-MainActivity host fails the
     * cast.
     */
    @Override
    public final Dialog j0(Bundle savedInstanceState) {
        MainActivity activity = (MainActivity) this.x();
        if (activity == null) {
            return super.j0(savedInstanceState);
        } else {
            RecyclerView rcView = new RecyclerView(activity, null);
            rcView.setBackground(b_2.p1(activity, R.drawable.rounded_dialog));

            // createItems runs on every dialog creation, and the adapter field is replaced each
            // time.
            this.adapter = new CellAdapter(activity, this, this.createItems(activity));
            rcView.setAdapter(this.adapter);
            rcView.setLayoutManager(new LinearLayoutManager(1));
            rcView.g(new ListDividerDecoration(activity));
            g_2 tmp = new g_2(activity, R.style.ActionBottomSheetDialog);

            tmp.setContentView(rcView);
            tmp.setCanceledOnTouchOutside(true);
            // The next line dereferences h, so i() is called first whenever h is unset.
            if (tmp.h == null) {
                tmp.i();
            }

            tmp.h.I(3);
            return tmp;
        }
    }

}
