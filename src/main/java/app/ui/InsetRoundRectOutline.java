/*
 * Gives a view a rounded-rectangle outline that spans its full height, inset horizontally by inset
 * on both sides, with corner radius radius. For example, width 200 and inset 16 span x from 16 to
 * 184.
 */
package app.ui;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import kotlin.jvm.internal.Intrinsics;

public final class InsetRoundRectOutline extends ViewOutlineProvider {
    public final int inset;
    public final int radius;

    public InsetRoundRectOutline(int inset, int radius) {
        super();
        this.inset = inset;
        this.radius = radius;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(outline, "outline");
        outline.setRoundRect(this.inset, 0, view.getWidth() - this.inset,
                view.getHeight(), this.radius);
    }
}
