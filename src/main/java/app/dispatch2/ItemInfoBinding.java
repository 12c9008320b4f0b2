/*
 * Binds one of two layouts, decided by the constructor used. inflate builds the item_info bottom
 * bar and finds its six buttons by id, filling every button alias from them and leaving the
 * altitude fields null. The public constructor instead stores the altitude bar's views and leaves
 * every bar and button field null, so a caller must read only the group its instance was built
 * for.
 */
package app.dispatch2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.garvobex.galileo.R;

/**
 * View binding of item_info, the bottom bar of the bookmark, folder and track sheets. The sheets
 * name the same buttons differently: buttonEdit/firstView = btnEdit, buttonRoute = btnRoute,
 * secondView = showOnMap, buttonVisibility/thirdView = btnVisibility, buttonDelete/fourthView/
 * btnMore = btnDelete.
 */
public final class ItemInfoBinding {
    public final LinearLayout bottomBar;
    public final ImageButton btnEdit;
    public final ImageButton btnRoute;
    public final ImageButton btnIcon;
    public final ImageButton btnVisibility;
    public final ImageButton showOnMap;
    public final ImageButton btnDelete;
    public final View buttonEdit;
    public final View buttonRoute;
    public final View buttonVisibility;
    public final View buttonDelete;
    public final View btnMore;
    public final View firstView;
    public final View secondView;
    public final View thirdView;
    public final View fourthView;
    /** The altitude bar of the route sheet (AltitudeViewHelper), bound by the second constructor. */
    public final View container;
    public final View currentValue;
    public final View maxValue;
    public final View minValue;
    public final View seekBar;

    /**
     * Does not keep root, so getRoot on an instance built here returns null.
     */
    public ItemInfoBinding(View root, View container, View currentValue, View maxValue, View minValue, View seekBar, int kind) {
        this.bottomBar = null;
        this.btnEdit = this.btnRoute = this.btnIcon = this.btnVisibility = this.showOnMap = this.btnDelete = null;
        this.buttonEdit = this.buttonRoute = this.buttonVisibility = this.buttonDelete = this.btnMore = null;
        this.firstView = this.secondView = this.thirdView = this.fourthView = null;
        this.container = container;
        this.currentValue = currentValue;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.seekBar = seekBar;
    }

    /**
     * Each findViewById yields null for an id missing from the bar, which then also nulls that
     * button's aliases.
     */
    private ItemInfoBinding(LinearLayout bottomBar) {
        this.container = this.currentValue = this.maxValue = this.minValue = this.seekBar = null;
        this.bottomBar = bottomBar;
        this.btnEdit = bottomBar.findViewById(R.id.btnEdit);
        this.btnRoute = bottomBar.findViewById(R.id.btnRoute);
        this.btnIcon = bottomBar.findViewById(R.id.btnIcon);
        this.btnVisibility = bottomBar.findViewById(R.id.btnVisibility);
        this.showOnMap = bottomBar.findViewById(R.id.showOnMap);
        this.btnDelete = bottomBar.findViewById(R.id.btnDelete);
        // Aliases must follow the lookups, since Java rejects reading a final field before it is
        // assigned; each alias is the same view object, so a listener set through btnMore is the
        // one on btnDelete.
        this.buttonEdit = btnEdit;
        this.buttonRoute = btnRoute;
        this.buttonVisibility = btnVisibility;
        this.buttonDelete = btnDelete;
        this.btnMore = btnDelete;
        this.firstView = btnEdit;
        this.secondView = showOnMap;
        this.thirdView = btnVisibility;
        this.fourthView = btnDelete;
    }

    public LinearLayout getRoot() {
        return bottomBar;
    }

    /** Inflates the bar and adds it to container. */
    public static ItemInfoBinding inflate(LayoutInflater inflater, ViewGroup container) {
        // Inflating with container as parent but not attached gives the bar layout params from
        // container; addView then attaches it. The cast fails with ClassCastException unless
        // item_info's root is a LinearLayout.
        LinearLayout bar = (LinearLayout) inflater.inflate(R.layout.item_info, container, false);
        container.addView(bar);
        return new ItemInfoBinding(bar);
    }
}
