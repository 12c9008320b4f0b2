package appcore;

import globus.glmap.MapGeoPoint;

/**
 * A point of the average-speed window: where, the distance from the sample before (m), and when
 * (s since boot).
 */
public final class TrackSample {
    public final MapGeoPoint point;
    public final double distance;
    public final double time;

    public TrackSample(MapGeoPoint point, double distance, double time) {
        this.point = point;
        this.distance = distance;
        this.time = time;
    }
}
