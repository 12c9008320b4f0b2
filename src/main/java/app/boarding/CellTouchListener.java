/*
 * Starts dragging a cell the moment a finger touches it: on action 0 (MotionEvent.ACTION_DOWN) it
 * looks up the cell's view holder in the fragment's RecyclerView and passes it to the fragment's
 * ItemTouchHelper, when one is set.
 */
package app.boarding;

import android.view.MotionEvent;
import android.view.View;

import com.garvobex.galileo.viewholders.RecyclerViewCell;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

public final class CellTouchListener implements View.OnTouchListener {
    public final RecyclerViewCell cell;
    public final BaseSelectionFragment fragment;

    public CellTouchListener(BaseSelectionFragment baseSelectionFragment, RecyclerViewCell recyclerViewCell) {
        this.fragment = baseSelectionFragment;
        this.cell = recyclerViewCell;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        BaseSelectionFragment baseSelectionFragment = this.fragment;
        RecyclerViewCell recyclerViewCell = this.cell;
        RecyclerView.ViewHolder cellViewHolder = baseSelectionFragment.getRecyclerView().getChildViewHolder(recyclerViewCell);
        if (cellViewHolder != null && motionEvent.getAction() == 0) {
            ItemTouchHelper selectionHelper = baseSelectionFragment.selectionHelper;
            if (selectionHelper != null) {
                selectionHelper.startDrag(cellViewHolder);
            }
        }
        // Returning false leaves the event unconsumed, so the cell's own touch and click handling
        // still runs after the drag has started.
        return false;
    }
}
