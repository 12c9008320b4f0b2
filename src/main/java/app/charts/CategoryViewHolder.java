/*
 * Holds one grid cell's icon and handles its taps. The tapped position is mapped to a category,
 * and the adapter marks it selected and repaints the old and new cells. The selection notifier
 * then receives the category.
 */
package app.charts;

import android.view.View;
import android.widget.ImageView;

import com.garvobex.galileo.R;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final CategoryAdapter adapter;
    public final ImageView iconView;

    public CategoryViewHolder(CategoryAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        View v_view_id = itemView.findViewById(R.id.iv_icon_category_choose);
        Intrinsics.checkNotNullExpressionValue(v_view_id, "findViewById(...)");
        this.iconView = (ImageView) v_view_id;
        itemView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        CategoryAdapter adapter = this.adapter;
        int position = getAdapterPosition();
        // getAdapterPosition returns -1 while the cell has no position, such as during removal, so
        // such taps are dropped.
        if (position >= 0 && position < adapter.getPositionToCategory().length) {
            int category = adapter.getPositionToCategory()[position];
            adapter.selectCategory(category);
            adapter.selectionNotifier.invoke(adapter.selectedCategory);
        }
    }
}
