/*
 * Supplies the grid of category icons for choosing a bookmark's category. The constructor picks
 * one of two fixed position-to-category orderings by the colour-scheme setting and derives the
 * reverse category-to-position map. Binding draws each category's marker bitmap and paints the
 * selected cell with the accent colour. selectCategory stores the new selection and refreshes the
 * previous and new cells, and setupGrid sizes the grid's columns from the screen width.
 */
package app.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.LambdaDispatcher;

import app.map.AppSettings;
import app.map.MapIcon;
import app.map.MapIcons;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;


import kotlin.jvm.functions.Function1;

import app.utils.ViewUtils;

import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;

public final class CategoryAdapter extends RecyclerView.Adapter {
    /**
     * Colour resource used behind every icon and behind unselected cells.
     */
    public final int backgroundColorRes = R.color.tableBackground;
    /**
     * Called by the view holder with the chosen category after a tap.
     */
    public final Function1 selectionNotifier;
    /**
     * The index is the grid position and the value is the category drawn there; its length is also
     * the item count.
     */
    public final Integer[] positionToCategory;
    /**
     * Maps a category to its grid position, so a selection can be turned back into the cells to
     * refresh.
     */
    public final LinkedHashMap categoryToPosition;
    /**
     * Category currently highlighted, -1 until something is selected.
     */
    public int selectedCategory;

    public CategoryAdapter(LambdaDispatcher selectionNotifier) {
        super();
        this.selectionNotifier = selectionNotifier;

        // The ordering is fixed at construction, so changing the setting later only affects
        // adapters created afterwards.
        if (AppSettings.INSTANCE.isNewColorSchemeEnabled()) {
            this.positionToCategory = new Integer[]{
                    29, 9, 90, 4, 8, 57, 53, 70,  // 0-7
                    1, 91, 86, 0, 65, 68, 66, 69,  // 8-15
                    67, 62, 10, 92, 93, 94, 95, 96,  // 16-23
                    97, 26, 19, 15, 28, 5, 3, 21,  // 24-31
                    20, 52, 59, 74, 77, 83, 98, 99,  // 32-39
                    100, 101, 102, 103, 25, 76, 14, 23,  // 40-47
                    45, 6, 54, 60, 50, 44, 47, 79,  // 48-55
                    89, 41, 58, 27, 18, 51, 11, 55,  // 56-63
                    48, 56, 13, 17, 85, 87, 88, 104,  // 64-71
                    105, 106, 107, 108, 72, 7, 46, 61,  // 72-79
                    80, 73, 12, 24, 40, 75, 43, 42,  // 80-87
                    81, 82, 78, 84, 49, 22, 71, 16,  // 88-95
                    2, 63, 64, 109, 110, 111, 30, 31,  // 96-103
                    32, 33, 34, 35, 36, 37, 38, 39,  // 104-111
                    112, 113, 114, 115, 116  // 112-116
            };
        } else {
            this.positionToCategory = new Integer[]{
                    29, 9, 90, 4, 8, 57, 41, 53, 70,  // 0-8
                    1, 91, 86, 26, 65, 68, 66, 69,  // 9-16
                    67, 62, 10, 92, 93, 94, 95, 96,  // 17-24
                    97, 28, 5, 3, 21, 20, 52, 59,  // 25-32
                    74, 76, 77, 98, 99, 100, 101, 102,  // 33-40
                    103, 0, 19, 25, 14, 23, 45, 6,  // 41-48
                    54, 60, 50, 44, 47, 79, 83, 27,  // 49-56
                    18, 51, 11, 55, 58, 48, 56, 13,  // 57-64
                    17, 85, 87, 88, 104, 105, 106, 107,  // 65-72
                    108, 72, 7, 46, 61, 80, 89, 73,  // 73-80
                    12, 24, 40, 75, 43, 42, 81, 82,  // 81-88
                    78, 84, 49, 22, 15, 71, 16, 2,  // 89-96
                    63, 64, 109, 110, 111, 30, 31, 32,  // 97-104
                    33, 34, 35, 36, 37, 38, 39, 112,  // 105-112
                    113, 114, 115, 116  // 113-116
            };
        }

        Integer[] categories = getPositionToCategory();
        // mapCapacity sizes the map to hold every entry without rehashing, with a floor of 16.
        int capacity = MapsKt.mapCapacity(categories.length);
        LinkedHashMap positions = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
        // The array holds every position exactly once, so each value also serves as a position
        for (Integer category : categories) {
            int value = category.intValue();
            // For value v, the key is the category shown at position v and the stored value is v,
            // so the map inverts the array. For example, reaching v = 5 records the category at
            // position 5 as living at 5.
            positions.put(getPositionToCategory()[value].intValue(), category);
        }
        this.categoryToPosition = positions;
        notifyDataSetChanged();
        // -1 is not a key in the map, so the first selectCategory finds no old position and
        // refreshes cell 0 instead.
        this.selectedCategory = -1;
    }

    @Override
    public final int getItemCount() {
        return getPositionToCategory().length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;

        View holder_view = categoryViewHolder.itemView;
        Context holder_view_context = holder_view.getContext();

        MainActivity activity = null;
        // Cells are drawn only when hosted by MainActivity; otherwise a recycled cell keeps its
        // previous image and colours.
        if (holder_view_context instanceof MainActivity) {
            activity = (MainActivity) holder_view_context;
        }
        if (activity != null) {
            int category = getPositionToCategory()[position];
            float iconSize = activity.getResources().getDimension(R.dimen.one_dp);
            Bitmap bitmap = MapIcons.createMarkerBitmap(activity, MapIcon.bg_marker_chooser, iconSize, iconSize, category, false);
            ImageView iconView = categoryViewHolder.iconView;
            iconView.setImageBitmap(bitmap);
            iconView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, this.backgroundColorRes));
            // The icon keeps the base colour, while the cell behind it turns accent when its
            // category is the selected one.
            int backgroundColor = androidx.core.content.ContextCompat.getColor(activity, category == this.selectedCategory ? R.color.accent_color : this.backgroundColorRes);
            holder_view.setBackgroundColor(backgroundColor);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView adds the cell to the list itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_category_icon, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
        return new CategoryViewHolder(this, view);
    }

    public final Integer[] getPositionToCategory() {
        Integer[] this_positionToCategory = this.positionToCategory;
        // Both constructor branches assign the array, so after construction this returns it rather
        // than throwing.
        if (this_positionToCategory != null) {
            return this_positionToCategory;
        }
        Intrinsics.throwUninitializedProperty("positionToCategoryMap");
        throw null;
    }

    public final void selectCategory(int category) {
        int previousCategory = this.selectedCategory;
        this.selectedCategory = category;
        LinkedHashMap categoryToPosition = this.categoryToPosition;
        if (categoryToPosition == null) {
            Intrinsics.throwUninitializedProperty("categoryToPositionMap");
            throw null;
        }
        // A category missing from the map falls back to refreshing position 0, so an unknown value
        // never fails here.
        Integer position = (Integer) categoryToPosition.get(previousCategory);
        notifyItemChanged(position != null ? position : 0);
        categoryToPosition = this.categoryToPosition;
        if (categoryToPosition == null) {
            Intrinsics.throwUninitializedProperty("categoryToPositionMap");
            throw null;
        }
        Integer position2 = (Integer) categoryToPosition.get(category);
        notifyItemChanged(position2 != null ? position2 : 0);
    }

    public static void setupGrid(RecyclerView recyclerView, MainActivity activity) {
        if (recyclerView == null) {
            return;
        }
        // Clears cells laid out for the old column count before the new layout manager is set.
        recyclerView.removeAllViews();
        recyclerView.setHasFixedSize(true);
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Integer division gives whole columns; a 1080 px wide display with 120 px cells yields 9
        // columns.
        int width = size.x / activity.getResources().getDimensionPixelSize(R.dimen.category_size);
        GridLayoutManager grid_layout_manager = new GridLayoutManager(activity, width);
        recyclerView.setLayoutManager(grid_layout_manager);
    }
}
