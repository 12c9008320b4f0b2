/*
 * Click listener for a settings cell: mode 0 toggles the cell's accessory switch, and any other
 * mode forwards the click to the cell through performClick.
 */
package app.ui;

import android.view.View;

import com.garvobex.galileo.viewholders.RecyclerViewCell;

import kotlin.jvm.internal.Intrinsics;

public final class CellClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick; only the value 0 is special.
     */
    public final int mode;
    public final RecyclerViewCell cell;

    public CellClickListener(RecyclerViewCell cell, int mode) {
        this.mode = mode;
        this.cell = cell;
    }

    @Override
    public final void onClick(View v) {
        switch(this.mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(this.cell, "$cell");
                this.cell.getAccessorySwitch().toggle();
                break;
            }
            default: {
                Intrinsics.checkNotNullParameter(this.cell, "this$0");
                this.cell.performClick();
                break;
            }
        }
    }
}
