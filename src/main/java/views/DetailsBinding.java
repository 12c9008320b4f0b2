package views;

import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

/** View binding of cell_route_points (MultiCellHolder type 1): the edit button, label and point rows. */
public final class DetailsBinding {
    public final ConstraintLayout root;
    public final TextView edit;
    public final TextView lblRoute;
    public final LinearLayoutCompat points;

    public DetailsBinding(ConstraintLayout root, TextView edit, TextView lblRoute, LinearLayoutCompat points, int kind) {
        this.root = root;
        this.edit = edit;
        this.lblRoute = lblRoute;
        this.points = points;
    }
}
