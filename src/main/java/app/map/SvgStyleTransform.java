package app.map;

import t5.p_2;

public final class SvgStyleTransform extends StyleTransform {
    public final MapIcon svg;

    /**
     * Adds an icon to the scale, tint and dark settings.
     */
    public SvgStyleTransform(MapIcon svgIcon, float scale, int tintColor, boolean isDark) {
        super(scale, tintColor, isDark);
        p_2.r(svgIcon, "svg");
        this.svg = svgIcon;
    }
}
