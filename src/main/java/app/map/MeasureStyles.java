package app.map;

import globus.glmap.GLMapVectorCascadeStyle;
import globus.glmap.GLMapVectorStyle;

/**
 * Styles of the measuring line drawn from a bookmark to the map centre: the distance and bearing
 * label, and the line in the bearing, bearing-with-azimuth and range modes.
 */
public final class MeasureStyles {
    public static final GLMapVectorStyle labelStyle = TrackStyles.labelStyle;
    public static final GLMapVectorCascadeStyle bearingStyle = TrackStyles.dashedBlueStyle;
    public static final GLMapVectorCascadeStyle bearingAZStyle = TrackStyles.dashedWideBlueStyle;
    public static final GLMapVectorCascadeStyle rangeStyle = TrackStyles.dashedGrayStyle;

    private MeasureStyles() {
    }
}
