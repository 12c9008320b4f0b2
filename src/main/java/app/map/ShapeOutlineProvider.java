/*
 * Outline provider with a shape chosen by mode. Mode 0 rounds only the top corners; any other mode
 * gives a plain rectangle inset on both sides by the same value.
 */
package app.map;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import kotlin.jvm.internal.Intrinsics;

public final class ShapeOutlineProvider extends ViewOutlineProvider {
    public final int mode;
    public final int radius;

    /**
     * The radius comes first and the mode second.
     */
    public ShapeOutlineProvider(int i, int i2) {
        super();
        this.mode = i2;
        this.radius = i;
    }

    @Override // android.view.ViewOutlineProvider
    public final void getOutline(View view, Outline outline) {
        int i = this.mode;
        int i2 = this.radius;
        switch (i) {
            case 0:
                // rounded top corners only: the bottom rounding is pushed below the view
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(outline, "outline");
                // Example: radius 16 on a 100 by 40 view gives rectangle 0,0 to 100,56 with radius
                // 16; the lower rounded corners fall beyond the view's 40-pixel height.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + i2, i2);
                break;
            default:
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(outline, "outline");
                // Here the value is a horizontal inset, not a corner radius: radius 16 on a
                // 100-wide view gives left 16 and right 84.
                outline.setRect(i2, 0, view.getWidth() - i2, view.getHeight());
                break;
        }
    }
}
