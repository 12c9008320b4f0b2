/*
 * A StyleTransform that also carries the MapIcon it is applied to; scaling, tinting and naming
 * work as in StyleTransform.
 */
package app.map;

import kotlin.jvm.internal.Intrinsics;

public final class SvgStyleTransform extends StyleTransform {
    public final MapIcon svg;

    public SvgStyleTransform(MapIcon svgIcon, float scale, int tintColor, boolean isDark) {
        super(scale, tintColor, isDark);
        Intrinsics.checkNotNullParameter(svgIcon, "svg");
        this.svg = svgIcon;
    }
}
