/*
 * View holder for one search category cell: the adapter assigns the category when binding, and a
 * tap anywhere on the cell runs a search through the panel with a query holding only that
 * category.
 */
package app.ui.details;

import android.view.View;
import android.widget.ImageView;

import app.map.CategoryItem;
import app.map.SearchQuery;

import com.garvobex.galileo.R;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import globus.glsearch.GLSearchCategory;

public final class SearchCategoryHolder extends ViewHolder implements View.OnClickListener {
    public GLSearchCategory category;
    public final SearchBottomPanel host;
    public final ImageView imageView;

    public SearchCategoryHolder(SearchBottomPanel searchBottomPanel, View view) {
        super(view);
        this.host = searchBottomPanel;
        View findViewById = view.findViewById(R.id.image_view);
        this.imageView = (ImageView) findViewById;
        // The whole cell is the click target, not just the image.
        view.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        GLSearchCategory gLSearchCategory = this.category;
        // Taps that arrive before a category has been bound are ignored.
        if (gLSearchCategory == null) {
            return;
        }
        SearchQuery searchQuery = new SearchQuery(kotlin.collections.CollectionsKt.listOf(new CategoryItem(gLSearchCategory)));
        SearchBottomPanel.runSearch(this.host, searchQuery);
    }
}
