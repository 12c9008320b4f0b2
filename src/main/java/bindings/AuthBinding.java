package bindings;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View binding of cell_track_stats_short (MultiCellHolder type 4). The caller fills the fields
 * after construction; kind names the layout (0).
 */
public final class AuthBinding {
    public final int kind;
    public ConstraintLayout root;
    public TextView btnMore;
    public TextView climb;
    public ImageView climbIcon;
    public TextView climbTitle;
    public ImageView distanceIcon;
    public TextView distanceTile;
    public TextView distanceValue;
    public TextView duration;
    public ImageView durationIcon;
    public TextView durationTitle;
    public TextView title;

    public AuthBinding(int kind) {
        this.kind = kind;
    }
}
