package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base holder of the CellAdapter rows: CellAdapter.onBindViewHolder calls bind with the row's
 * item. Holders whose row needs no per-item fill keep the empty bind.
 */
public abstract class ItemViewHolder extends RecyclerView.ViewHolder {
    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(ListItem item) {
    }
}
