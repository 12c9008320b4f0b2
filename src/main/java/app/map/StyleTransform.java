/*
 * Changes an SVG while it is rendered: scales its rectangles, blends its colors with a tint, and
 * in dark mode replaces white. suffixName builds a name that tells these settings apart.
 */
package app.map;

import android.graphics.Color;
import android.graphics.RectF;

import globus.glmap.SVGRender;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public class StyleTransform implements SVGRender.Transform {
    public final float scale;
    public final int tint;
    public final boolean dark;

    public StyleTransform(float scale, int tint, boolean dark) {
        this.scale = scale;
        this.tint = tint;
        this.dark = dark;
    }

    /**
     * Appends only the settings that differ from their defaults. Name "pin" with scale 1.5, tint 0
     * and dark mode on gives "pin-1.500-dark".
     */
    public final String suffixName(String str) {
        Intrinsics.checkNotNullParameter(str, "name");
        String format = this.scale != 1.0f ? String.format("-%.3f", Arrays.copyOf(new Object[]{Float.valueOf(this.scale)}, 1)) : null;
        if (format != null) {
            str = str + format;
        }
        String format2 = this.tint != 0 ? String.format("-%08x", Arrays.copyOf(new Object[]{Integer.valueOf(this.tint)}, 1)) : null;
        if (format2 != null) {
            str = str + format2;
        }
        return this.dark ? str + "-dark" : str;
    }

    @Override
    public final int transformColor(int i) {
        // In dark mode white (-1) becomes dark gray, and other colors are blended only when a tint
        // is set. Outside dark mode every color is blended with the tint, even when the tint is 0.
        return this.dark ? i == -1 ? Color.argb(255, 44, 44, 44) : this.tint != 0 ? SVGRender.overlayBlend(this.tint, i) : i : SVGRender.overlayBlend(this.tint, i);
    }

    @Override
    public final RectF transformRect(RectF rectF) {
        Intrinsics.checkNotNullParameter(rectF, "rect");
        float f = rectF.bottom * this.scale;
        rectF.bottom = f;
        rectF.top = this.scale * rectF.top;
        rectF.left = this.scale * rectF.left;
        rectF.right = this.scale * rectF.right;
        return rectF;
    }
}
