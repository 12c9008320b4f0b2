/*
 * Holds the title text and arrow image of one breadcrumb row. On creation it makes the whole row
 * clickable through an ActionClickListener built from the fragment, action code 13 and this
 * holder.
 */
package app.boarding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.details.ActionClickListener;

import com.garvobex.galileo.R;

import androidx.recyclerview.widget.RecyclerView;

public final class HierarchyViewHolder extends RecyclerView.ViewHolder {
    public final ImageView arrowView;
    public final TextView titleView;

    public HierarchyViewHolder(final MyCollectionsFragment myCollectionsFragment, View view) {
        super(view);
        View viewFindViewById = view.findViewById(R.id.hierarchy_item_text);
        this.titleView = (TextView) viewFindViewById;
        View viewFindViewById2 = view.findViewById(R.id.hierarchy_item_arrow);
        this.arrowView = (ImageView) viewFindViewById2;
        view.setOnClickListener(new ActionClickListener(myCollectionsFragment, 13, this));
    }
}
