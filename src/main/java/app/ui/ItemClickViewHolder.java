package app.ui;

import android.view.View;

import app.boarding.BaseFragment;

import t5.p_2;

public final class ItemClickViewHolder extends ItemViewHolder implements View.OnClickListener {
    public ItemClickViewHolder(CellAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        itemView.setOnClickListener(this);
    }

    public final CellAdapter adapter;

    @Override
    public void onClick(View view) {
        p_2.r(view, "view");
        int adapterPosition = this.d();
        // A negative position is ignored, so items.get is never called with it.
        if (adapterPosition >= 0) {
            BaseFragment fragment = adapter.fragment;
                if (fragment != null)
                    fragment.onItemClick(adapter.items.get(adapterPosition));
                adapter.e(adapterPosition);
        }
    }

    @Override
    public void bind(ListItem item) {
        p_2.r(item, "item");
    }
}
