/*
 * Row view holder for a folder list. Tapping a row stores that row's item uuid as the fragment's
 * selection, redraws every row and asks the fragment to reload.
 */
package app.charts;

import android.view.View;

import com.garvobex.galileo.models.FolderItem;
import com.garvobex.galileo.viewholders.RecyclerViewCell;

public final class ChartsCellHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder implements View.OnClickListener {
    public final FolderListAdapter adapter;

    public ChartsCellHolder(FolderListAdapter folderListAdapter, RecyclerViewCell recyclerViewCell) {
        super(recyclerViewCell);
        this.adapter = folderListAdapter;
        recyclerViewCell.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        int position = getBindingAdapterPosition();
        // getBindingAdapterPosition gives -1 while the row is unbound. The size check covers a
        // list that has since shrunk. Either way a stale tap does nothing.
        if (position >= 0) {
            FolderListAdapter folderListAdapter = this.adapter;
            if (position < folderListAdapter.visibleItems.size()) {
                folderListAdapter.fragment.selectedUuid = ((FolderItem) folderListAdapter.visibleItems.get(position)).uuid;
                folderListAdapter.notifyDataSetChanged();
                folderListAdapter.fragment.reloadData();
            }
        }
    }
}
