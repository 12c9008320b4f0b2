/*
 * Row holder that registers itself as its item view's click listener. A click hands the row's
 * ListItem to the adapter's fragment through cancelPending when a fragment is set. It then asks
 * the adapter to rebind that row either way.
 */
package app.ui;

import android.view.View;

import app.boarding.BaseFragment;

import kotlin.jvm.internal.Intrinsics;

public final class ItemClickViewHolder extends ItemViewHolder implements View.OnClickListener {
    public ItemClickViewHolder(CellAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        itemView.setOnClickListener(this);
    }

    public final CellAdapter adapter;

    @Override
    public void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        int adapterPosition = this.getBindingAdapterPosition();
        // A negative position means the holder is no longer bound, so the click is dropped.
        if (adapterPosition >= 0) {
            BaseFragment fragment = adapter.fragment;
                if (fragment != null)
                    fragment.cancelPending(adapter.items.get(adapterPosition));
                adapter.notifyItemChanged(adapterPosition);
        }
    }

    @Override
    public void bind(ListItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
    }
}
