package app.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View binding of the user profile header row (ItemViewHolder2 for UserProfileFragment): avatar,
 * email and name. Filled field by field; root and container are the row itself.
 */
public final class DialogNewCollectionBinding {
    public ConstraintLayout root;
    public ImageView avatar;
    public ConstraintLayout container;
    public TextView email;
    public TextView name;
}
