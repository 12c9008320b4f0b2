/*
 * View holder for search result rows. Clicking the row sends this holder to the
 * SearchResultsAdapter through an ActionClickListener with action 15, and bind leaves the view
 * unchanged.
 */
package app.boarding;

import android.view.View;

import app.sort.SortableItem;

import app.ui.details.ActionClickListener;

public final class ItemViewHolder extends CellViewHolder {
    public static final int TYPE_NONE = 0;

    public ItemViewHolder(SearchResultsAdapter searchResultsAdapter, View view) {
        super(view);
        view.setOnClickListener(new ActionClickListener(searchResultsAdapter, 15, this));
    }

    @Override
    public final void bind(SortableItem s) {
    }
}
