/*
 * Outline provider that rounds a view inset horizontally by inset on each side. On API 30 and
 * later it first sets a path with per-corner radii and keeps it if the outline can clip. Otherwise
 * it falls back to a rounded rectangle pushed offset pixels past one edge, so only the opposite
 * two corners show rounding.
 */
package app.ui;

import android.graphics.Outline;
import android.graphics.Path;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

import kotlin.jvm.internal.Intrinsics;

public final class CornerOutline extends ViewOutlineProvider {
    public final int mode;
    public final int inset;
    /**
     * Per-corner radii in the eight-value x/y form that Path.addRoundRect expects; used only on
     * the path branch.
     */
    public final float[] radii;
    public final int offset;

    public CornerOutline(int inset, float[] radii, int offset, int mode) {
        super();
        this.mode = mode;
        this.inset = inset;
        this.radii = radii;
        this.offset = offset;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        switch (this.mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(outline, "outline");
                int right = view.getWidth() - this.inset;
                if (android.os.Build.VERSION.SDK_INT >= 30) {
                    Path path = new Path();
                    path.addRoundRect(inset, 0.0F, right, view.getHeight(), radii, Path.Direction.CW);
                    outline.setPath((Path)path);
                    if (Build.VERSION.SDK_INT >= 30 && outline.canClip()) {
                        return;
                    }
                }

                // Mode 0 starts the rectangle offset pixels above the view, so its top rounding
                // lies outside the view and only the bottom corners look rounded. For example,
                // width 100 with inset 8 spans 8 to 92.
                outline.setRoundRect(inset, -offset, right, view.getHeight(), offset);
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(outline, "outline");
                int right = view.getWidth() - this.inset;
                if (android.os.Build.VERSION.SDK_INT >= 30) {
                    Path path = new Path();
                    path.addRoundRect(inset, 0.0F, right, view.getHeight(), radii, Path.Direction.CW);
                    outline.setPath((Path)path);
                    if (Build.VERSION.SDK_INT >= 30 && outline.canClip()) {
                        return;
                    }
                }

                // Other modes extend the bottom edge instead, so only the top corners look
                // rounded.
                outline.setRoundRect(inset, 0, right, view.getHeight() + offset, offset);
                return;
            }
        }
    }
}
