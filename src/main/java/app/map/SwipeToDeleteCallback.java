/*
 * Swipe handler for RecyclerView rows that paints a coloured background and icon under the row as
 * it slides. A leftward swipe shows a red background with a delete icon at the right edge. A
 * rightward swipe shows the accent colour with a caller-supplied action icon at the left edge. The
 * active row is raised above its siblings and moved by the swipe offset. Dragging to reorder is
 * refused, and subclasses decide what a completed swipe does.
 */
package app.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garvobex.galileo.R;

import java.util.WeakHashMap;
import kotlin.jvm.internal.Intrinsics;

public abstract class SwipeToDeleteCallback extends androidx.recyclerview.widget.ItemTouchHelper.SimpleCallback {

    public final Drawable deleteIcon;
    public final Drawable actionIcon;
    public final ColorDrawable deleteBackground;
    public final ColorDrawable acceptBackground;
    /**
     * Gap in pixels between an icon and the row edge it sits against, read from the default_margin
     * dimension.
     */
    public final int iconMargin;

    public SwipeToDeleteCallback(int dragDirs, int swipeDirs, int actionIconRes, Context context) {
        super(dragDirs, swipeDirs);
        Intrinsics.checkNotNullParameter(context, "context");
        setDefaultSwipeDirs(swipeDirs);
        setDefaultDragDirs(dragDirs);
        this.deleteIcon = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_delete);
        this.actionIcon = androidx.core.content.ContextCompat.getDrawable(context, actionIconRes);
        this.iconMargin = (int)context.getResources().getDimension(R.dimen.default_margin);
        this.acceptBackground = new ColorDrawable(androidx.core.content.ContextCompat.getColor(context, R.color.accent_color));
        this.deleteBackground = new ColorDrawable(androidx.core.content.ContextCompat.getColor(context, R.color.red));
        // -1 is opaque white as a colour int. SRC_ATOP paints both icons white over their own
        // shapes.
        this.actionIcon.setColorFilter(new PorterDuffColorFilter(-1, PorterDuff.Mode.SRC_ATOP));
        this.deleteIcon.setColorFilter(new PorterDuffColorFilter(-1, PorterDuff.Mode.SRC_ATOP));
    }

    @Override
    public final void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        Intrinsics.checkNotNullParameter(canvas, "c");
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        // Rows that are no longer bound to an adapter position are not drawn.
        if (viewHolder.getBindingAdapterPosition() == -1) {
            return;
        }
        View view = viewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "itemView");
        int height = view.getBottom() - view.getTop();
        // Negative dX means a leftward swipe; zero and positive use the accept side.
        if (!(dX >= 0.0f)) {
            // The background covers only the uncovered strip: with right 1080 and dX -300, it
            // spans x 780 to 1080.
            this.deleteBackground.setBounds(view.getRight() + (int)dX, view.getTop(), view.getRight(), view.getBottom());
            this.deleteBackground.draw(canvas);
            // 1 is ItemTouchHelper.ACTION_STATE_SWIPE. Icons appear only while swiping, not while
            // dragging.
            if (actionState == 1) {
                int intrinsicWidth = this.deleteIcon.getIntrinsicWidth();
                int intrinsicHeight = this.deleteIcon.getIntrinsicHeight();
                // The icon is placed against the right edge and centred vertically. With right
                // 1080, margin 16 and a 48 px icon, left is 1016; with top 100, height 100 and
                // icon height 48, top is 126.
                int right = (view.getRight() - this.iconMargin) - intrinsicWidth;
                int top = view.getTop() + ((height - intrinsicHeight) / 2);
                this.deleteIcon.setBounds(right, top, right + intrinsicWidth, top + intrinsicHeight);
                this.deleteIcon.draw(canvas);
            }
        } else {
            // The accept strip grows from the left edge by dX pixels.
            this.acceptBackground.setBounds(view.getLeft(), view.getTop(), view.getLeft() + ((int) dX), view.getBottom());
            this.acceptBackground.draw(canvas);
            if (actionState == 1) {
                int intrinsicWidth2 = this.actionIcon.getIntrinsicWidth();
                int intrinsicHeight2 = this.actionIcon.getIntrinsicHeight();
                int left = view.getLeft() + this.iconMargin;
                int top2 = view.getTop() + ((height - intrinsicHeight2) / 2);
                this.actionIcon.setBounds(left, top2, left + intrinsicWidth2, top2 + intrinsicHeight2);
                this.actionIcon.draw(canvas);
            }
        }
        // Lift the active item above all its siblings, remembering its original elevation
        if (isCurrentlyActive && view.getTag(R.id.item_touch_helper_previous_elevation) == null) {
            // The tag check makes the lift happen once per gesture, because later frames find the
            // tag already set.
            Float previousElevation = androidx.core.view.ViewCompat.getElevation(view);
            int childCount = recyclerView.getChildCount();
            float maxElevation = 0.0f;
            for (int index = 0; index < childCount; index++) {
                View childAt = recyclerView.getChildAt(index);
                if (childAt != view) {
                    float elevation = androidx.core.view.ViewCompat.getElevation(childAt);
                    if (elevation > maxElevation) {
                        maxElevation = elevation;
                    }
                }
            }
            // One above the highest sibling: siblings at 2 and 4 lift the row to 5.
            androidx.core.view.ViewCompat.setElevation(view, maxElevation + 1.0f);
            view.setTag(R.id.item_touch_helper_previous_elevation, previousElevation);
        }
        // The offset is applied to the row every frame, so it follows the finger.
        view.setTranslationX(dX);
        view.setTranslationY(dY);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        // Returning false refuses every drag move, so rows are never reordered.
        return false;
    }
}
