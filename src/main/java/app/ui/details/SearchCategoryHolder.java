package app.ui.details;

import android.view.View;
import android.widget.ImageView;

import app.map.CategoryItem;
import app.map.SearchQuery;

import com.garvobex.galileo.R;

import e1.j1_2;

import globus.glsearch.GLSearchCategory;

/**
 * One cell of the category grid. The whole cell is clickable.
 */
public final class SearchCategoryHolder extends j1_2 implements View.OnClickListener {
    public GLSearchCategory category;
    public final SearchBottomPanel host;
    public final ImageView imageView;

    public SearchCategoryHolder(SearchBottomPanel searchBottomPanel, View view) {
        super(view);
        this.host = searchBottomPanel;
        View findViewById = view.findViewById(R.id.image_view);
        this.imageView = (ImageView) findViewById;
        view.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        GLSearchCategory gLSearchCategory = this.category;
        // category stays null until the adapter binds this holder, so taps before that are
        // ignored.
        if (gLSearchCategory == null) {
            return;
        }
        // The search holds exactly one item: the tapped category.
        SearchQuery searchQuery = new SearchQuery(io.sentry.util.b_2.m1(new CategoryItem(gLSearchCategory)));
        SearchBottomPanel.runSearch(this.host, searchQuery);
    }
}
