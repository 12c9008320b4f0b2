/*
 * Wraps a drawable and reports a fixed intrinsic width and height given at construction, in place
 * of the wrapped drawable's own sizes. The height is stored in parkingDuration.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import graphics.WrappedDrawable;

public final class FixedSizeDrawable extends WrappedDrawable {

    public final int width;
    public final int parkingDuration;

    public FixedSizeDrawable(Drawable drawable, int width, int height) {
        super(drawable);
        this.width = width;
        this.parkingDuration = height;
    }

    @Override
    public final int getIntrinsicHeight() {
        return this.parkingDuration;
    }

    @Override
    public final int getIntrinsicWidth() {
        return this.width;
    }
}
