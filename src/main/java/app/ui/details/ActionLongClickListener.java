package app.ui.details;

import android.view.View;

import app.boarding.BaseSelectionFragment;
import app.ui.ListItem;

/**
 * The long-press counterpart of ActionClickListener: the action code decides what data and
 * context are. Action 2: a long press on a row of a selection list switches the list into
 * selection mode (mode 0) and selects the pressed row. Other codes leave the press unhandled.
 */
public final class ActionLongClickListener implements View.OnLongClickListener {
    public final Object data;
    public final int action;
    public final Object context;

    public ActionLongClickListener(Object data, int action, Object context) {
        this.data = data;
        this.action = action;
        this.context = context;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.action) {
            case 2: {
                BaseSelectionFragment fragment = (BaseSelectionFragment) this.data;
                fragment.setSelectionMode(0);
                fragment.toggleItemSelection((ListItem) this.context);
                return true;
            }
            default:
                return false;
        }
    }
}
