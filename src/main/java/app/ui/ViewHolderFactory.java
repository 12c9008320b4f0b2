/*
 * Contract for creating row holders by view type, filling TextIconViewHolder rows from a ListItem,
 * and reacting to long clicks and recycled items.
 */
package app.ui;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.garvobex.galileo.viewholders.RecyclerViewCell;

public interface ViewHolderFactory {
    ItemViewHolder createViewHolder(int viewType, LayoutInflater inflater, RecyclerView rv);
    void bindViewHolder(TextIconViewHolder viewHolder, ListItem item);
    boolean onItemLongClick(RecyclerViewCell cell, ListItem item);
    void onItemRecycled(ListItem item);
}
