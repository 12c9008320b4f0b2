package app.dispatch2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View binding of the cell_title row (TextIconViewHolder): e is the description, f the icon and g
 * the title. firstView, image and btnIcon are the names other callers read the same views by.
 */
public final class w_2 {
    public final ConstraintLayout root;
    public final Barrier barrier;
    public final View e;
    public final View f;
    public final View g;
    public final TextView firstView;
    public final ImageView image;
    public final ImageView btnIcon;

    public w_2(ConstraintLayout root, Barrier barrier, ConstraintLayout rootView, TextView description, ImageView icon, TextView title, int kind) {
        this.root = rootView;
        this.barrier = barrier;
        this.e = description;
        this.f = icon;
        this.g = title;
        this.firstView = description;
        this.image = icon;
        this.btnIcon = icon;
    }
}
