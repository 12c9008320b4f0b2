/*
 * RecyclerView adapter for the top search categories, read once from the shared GLSearchCategories
 * when the adapter is built. Binding stores the category in its holder and draws a composite
 * bitmap from a search-category marker tinted with the category colour and the category's own
 * icon, both scaled to the screen and using the current dark-mode setting. Holders are
 * SearchCategoryHolder instances that start a search through the panel when tapped.
 */
package app.ui.details;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.map.MapIcon;
import app.map.MapIcons;
import app.map.SvgStyleTransform;
import app.utils.DialogUtils;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import globus.glsearch.GLSearchCategories;
import globus.glsearch.GLSearchCategory;

public final class SearchCategoryAdapter extends RecyclerView.Adapter {
    public final GLSearchCategory[] categories;
    public final SearchBottomPanel host;

    public SearchCategoryAdapter(SearchBottomPanel searchBottomPanel) {
        this.host = searchBottomPanel;
        // The array is fixed at construction, so the item count does not change during this
        // adapter's life.
        GLSearchCategory[] top = GLSearchCategories.getShared().getTop();
        this.categories = top;
    }

    @Override
    public final int getItemCount() {
        return this.categories.length;
    }

    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, int position) {
        SearchCategoryHolder searchCategoryHolder = (SearchCategoryHolder) viewHolder;
        FragmentActivity fragmentActivity = this.host.fragment.getActivity();
        MainActivity mainActivity = fragmentActivity instanceof MainActivity ? (MainActivity) fragmentActivity : null;
        // Without a MainActivity host the holder is left untouched, keeping whatever category and
        // image it held before.
        if (mainActivity == null) {
            return;
        }
        GLSearchCategory gLSearchCategory = this.categories[position];
        searchCategoryHolder.category = gLSearchCategory;
        MapIcons mapIcons = MapIcons.INSTANCE;
        MapIcon findIcon = DialogUtils.findIcon(MapIcon.iconHelper, gLSearchCategory.getIconName());
        MapIcon mapIcon = MapIcon.search_category;
        int color = mapIcons.categoryColor(gLSearchCategory).getArgb();
        float scale = app.utils.ViewUtils.screenScale(mainActivity);
        boolean isNightMode = app.utils.ViewUtils.isDarkMode(mainActivity);
        // The marker layer takes the category's ARGB colour, while the icon layer is passed colour
        // 0 at the same screen scale.
        Bitmap bitmap = MapIcons.createCompositeBitmap(mainActivity, new SvgStyleTransform(mapIcon, scale, color, isNightMode), new SvgStyleTransform(findIcon, 1.0f * scale, 0, isNightMode));
        searchCategoryHolder.imageView.setImageBitmap(bitmap);
    }

    @Override
    public final ViewHolder onCreateViewHolder(android.view.ViewGroup recyclerView, int viewType) {
        View inflate = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.cell_search_category, recyclerView, false);
        return new SearchCategoryHolder(this.host, inflate);
    }
}
