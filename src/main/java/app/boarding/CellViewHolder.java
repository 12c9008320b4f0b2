/*
 * Base RecyclerView holder whose subclasses fill their item view from a SortableItem in bind.
 */
package app.boarding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.sort.SortableItem;

public abstract class CellViewHolder extends RecyclerView.ViewHolder {
    public CellViewHolder(View view) {
        super(view);
    }

    public abstract void bind(SortableItem s);
}
