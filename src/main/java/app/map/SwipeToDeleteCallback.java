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

/**
 * Swipe callback that paints a red delete background for leftward swipes and an accent background
 * with a custom icon for rightward ones.
 */
public abstract class SwipeToDeleteCallback extends e1.x_2 {

    public final Drawable deleteIcon;
    public final Drawable actionIcon;
    public final ColorDrawable deleteBackground;
    public final ColorDrawable acceptBackground;
    public final int iconMargin;

    public SwipeToDeleteCallback(int dragDirs, int swipeDirs, int actionIconRes, Context context) {
        super();
        t5.p_2.r(context, "context");
        this.a = -1;
        this.b = swipeDirs;
        this.c = dragDirs;
        this.deleteIcon = io.sentry.util.b_2.p1(context, R.drawable.ic_delete);
        this.actionIcon = io.sentry.util.b_2.p1(context, actionIconRes);
        this.iconMargin = (int)context.getResources().getDimension(R.dimen.default_margin);
        this.acceptBackground = new ColorDrawable(io.sentry.util.b_2.o1(context, R.color.accent_color));
        this.deleteBackground = new ColorDrawable(io.sentry.util.b_2.o1(context, R.color.red));
        // Both icons are tinted opaque white (-1 is 0xFFFFFFFF) so they stay visible on either
        // background.
        this.actionIcon.setColorFilter(new PorterDuffColorFilter(-1, PorterDuff.Mode.SRC_ATOP));
        this.deleteIcon.setColorFilter(new PorterDuffColorFilter(-1, PorterDuff.Mode.SRC_ATOP));
    }

    @Override
    public final void h(Canvas canvas, RecyclerView recyclerView, e1.j1_2 viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        t5.p_2.r(canvas, "c");
        t5.p_2.r(recyclerView, "recyclerView");
        t5.p_2.r(viewHolder, "viewHolder");
        // A holder whose c() is -1 gets no background and no translation.
        if (viewHolder.c() == -1) {
            return;
        }
        View view = viewHolder.c;
        t5.p_2.p(view, "itemView");
        int height = view.getBottom() - view.getTop();
        // Negative dX is a leftward swipe. Zero falls into the accept branch with an empty
        // background.
        if (!(dX >= 0.0f)) {
            // The background grows from the right edge: right 1080 and dX -200 give 880 to 1080.
            this.deleteBackground.setBounds(view.getRight() + (int)dX, view.getTop(), view.getRight(), view.getBottom());
            this.deleteBackground.draw(canvas);
            // Icons are drawn only when actionState is 1. Other states show just the background.
            if (actionState == 1) {
                int intrinsicWidth = this.deleteIcon.getIntrinsicWidth();
                int intrinsicHeight = this.deleteIcon.getIntrinsicHeight();
                int right = (view.getRight() - this.iconMargin) - intrinsicWidth;
                // Centres the icon vertically: a 150 px row with a 48 px icon puts it 51 px below
                // the top.
                int top = view.getTop() + ((height - intrinsicHeight) / 2);
                this.deleteIcon.setBounds(right, top, right + intrinsicWidth, top + intrinsicHeight);
                this.deleteIcon.draw(canvas);
            }
        } else {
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
            WeakHashMap viewMap = k0.w0_2.a;
            Float previousElevation = k0.k0_2.i(view);
            int childCount = recyclerView.getChildCount();
            float maxElevation = 0.0f;
            for (int index = 0; index < childCount; index++) {
                View childAt = recyclerView.getChildAt(index);
                if (childAt != view) {
                    WeakHashMap childViewMap = k0.w0_2.a;
                    float elevation = k0.k0_2.i(childAt);
                    if (elevation > maxElevation) {
                        maxElevation = elevation;
                    }
                }
            }
            k0.k0_2.s(view, maxElevation + 1.0f);
            view.setTag(R.id.item_touch_helper_previous_elevation, previousElevation);
        }
        // Translation is applied on every frame, whether or not the item is active.
        view.setTranslationX(dX);
        view.setTranslationY(dY);
    }

    @Override
    public boolean i(RecyclerView recyclerView, e1.j1_2 viewHolder, e1.j1_2 target) {
        t5.p_2.r(recyclerView, "recyclerView");
        t5.p_2.r(viewHolder, "viewHolder");
        return false;
    }
}
