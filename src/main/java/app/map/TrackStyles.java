/*
 * Builds fixed GLMap vector styles once, when the class loads, and exposes them as constants for
 * tracks, routes, selections and search results. The library parses each style text, and
 * Intrinsics.checkNotNull throws on a null result, so a style that fails to parse stops class
 * initialization. chooseArrowStyle picks between the two 7pt track styles from a user setting on
 * each call.
 */
package app.map;

import globus.glmap.GLMapVectorCascadeStyle;
import globus.glmap.GLMapVectorStyle;

import kotlin.jvm.internal.Intrinsics;

public abstract class TrackStyles {
    public static final GLMapVectorCascadeStyle dashedBlueStyle;
    public static final GLMapVectorCascadeStyle dashedGrayStyle;
    public static final GLMapVectorCascadeStyle dashedWideBlueStyle;
    public static final GLMapVectorCascadeStyle redLineStyle3;
    public static final GLMapVectorCascadeStyle redLineStyle6;
    public static final GLMapVectorCascadeStyle redAreaStyle;
    public static final GLMapVectorStyle arrowStyle14;
    public static final GLMapVectorStyle widthStyle10;
    public static final GLMapVectorCascadeStyle dashedGrayDarkStyle;
    public static final GLMapVectorStyle labelStyle;
    public static final GLMapVectorStyle widthStyle7;
    public static final GLMapVectorStyle arrowStyle7;
    public static final GLMapVectorStyle widthStyle14;
    public static final GLMapVectorStyle arrowStyleWide14;

    static {
        // The dashed line styles draw on layer 100 with round caps. The wide variant uses 8pt
        // dashes with 16,16 spacing instead of 5pt dashes with 8,8.
        GLMapVectorCascadeStyle createStyle = GLMapVectorCascadeStyle.createStyle("line{layer:100; linecap:round; dashes-width:5pt; dashes-color:#2077dddd; dashes:8,8;}");
        Intrinsics.checkNotNull(createStyle);
        dashedBlueStyle = createStyle;
        GLMapVectorCascadeStyle createStyle2 = GLMapVectorCascadeStyle.createStyle("line{layer:100; linecap:round; dashes-width:5pt; dashes-color:#646464dd; dashes:8,8;}");
        Intrinsics.checkNotNull(createStyle2);
        dashedGrayStyle = createStyle2;
        GLMapVectorCascadeStyle createStyle3 = GLMapVectorCascadeStyle.createStyle("line{layer:100; linecap:round; dashes-width:8pt; dashes-color:#2077dddd; dashes:16,16;}");
        Intrinsics.checkNotNull(createStyle3);
        dashedWideBlueStyle = createStyle3;
        // The red selection lines sit on layer 101, one above the dashed lines, at 3pt or 6pt in
        // the same color.
        GLMapVectorCascadeStyle createStyle4 = GLMapVectorCascadeStyle.createStyle("line{layer:101; linecap:round; width:3pt; color:#ff000080;}");
        Intrinsics.checkNotNull(createStyle4);
        redLineStyle3 = createStyle4;
        GLMapVectorCascadeStyle createStyle5 = GLMapVectorCascadeStyle.createStyle("line{layer:101; linecap:round; width:6pt; color:#ff000080;}");
        Intrinsics.checkNotNull(createStyle5);
        redLineStyle6 = createStyle5;
        // Area style for a selected polygon: a filled interior with a 2pt outline.
        GLMapVectorCascadeStyle createStyle6 = GLMapVectorCascadeStyle.createStyle("area{fill-color:#ff000088; width:2pt; color:#ff0000;}");
        Intrinsics.checkNotNull(createStyle6);
        redAreaStyle = createStyle6;
        // arrowStyle14 and arrowStyleWide14 are parsed from the same text but are separate
        // objects.
        GLMapVectorStyle createStyle7 = GLMapVectorStyle.createStyle("{width:14pt; fill-image:\"track-arrow.svg\";}");
        Intrinsics.checkNotNull(createStyle7);
        arrowStyle14 = createStyle7;
        GLMapVectorStyle createStyle8 = GLMapVectorStyle.createStyle("{width:10pt;}");
        Intrinsics.checkNotNull(createStyle8);
        widthStyle10 = createStyle8;
        // This gray dashed style uses layer 200, above both the other dashed lines and the red
        // lines.
        GLMapVectorCascadeStyle createStyle9 = GLMapVectorCascadeStyle.createStyle("line{layer:200; linecap:round; dashes-width:5pt; dashes-color:#646464CC; dashes:8,8;}");
        Intrinsics.checkNotNull(createStyle9);
        dashedGrayDarkStyle = createStyle9;
        // Label text at font size 11, with a 2pt stroke drawn around the glyphs.
        GLMapVectorStyle createStyle10 = GLMapVectorStyle.createStyle("{text-color:#000000DD;font-size:11;font-stroke-width:2pt;font-stroke-color:#FFFFFFDD;}");
        Intrinsics.checkNotNull(createStyle10);
        labelStyle = createStyle10;
        GLMapVectorStyle createStyle11 = GLMapVectorStyle.createStyle("{width:7pt;}");
        Intrinsics.checkNotNull(createStyle11);
        widthStyle7 = createStyle11;
        // This 7pt pair is what chooseArrowStyle returns: the same width with and without the
        // arrow image.
        GLMapVectorStyle createStyle12 = GLMapVectorStyle.createStyle("{width:7pt; fill-image:\"track-arrow.svg\";}");
        Intrinsics.checkNotNull(createStyle12);
        arrowStyle7 = createStyle12;
        GLMapVectorStyle createStyle13 = GLMapVectorStyle.createStyle("{width:14pt;}");
        Intrinsics.checkNotNull(createStyle13);
        widthStyle14 = createStyle13;
        GLMapVectorStyle createStyle14 = GLMapVectorStyle.createStyle("{width:14pt; fill-image:\"track-arrow.svg\";}");
        Intrinsics.checkNotNull(createStyle14);
        arrowStyleWide14 = createStyle14;
    }

    // The names the map screen uses for these styles: the selected track at 14pt with or without
    // arrows, the route with arrows, a selected line or area in red, a search result line.
    public static final GLMapVectorStyle selectedTrackStyle = widthStyle14;
    /**
     * These aliases come after the static block, and static initialization runs in text order.
     * Moving them above the block would make them copy null values.
     */
    public static final GLMapVectorStyle selectedTrackArrowsStyle = arrowStyleWide14;
    public static final GLMapVectorStyle routeStyle = arrowStyle14;
    public static final GLMapVectorCascadeStyle selectedLineStyle = redLineStyle6;
    public static final GLMapVectorCascadeStyle selectedAreaStyle = redAreaStyle;
    public static final GLMapVectorCascadeStyle searchLineStyle = redLineStyle3;

    public static GLMapVectorStyle trackStyle() {
        return chooseArrowStyle();
    }

    public static GLMapVectorStyle chooseArrowStyle() {
        // The setting is read on each call: true gives arrowStyle7 and false gives widthStyle7.
        return AppSettings.readBoolean(AppSettings.showDirectionArrowsSetting, AppSettings.INSTANCE, AppSettings.properties[53]) ? arrowStyle7 : widthStyle7;
    }
}
