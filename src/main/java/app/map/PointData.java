/*
 * Immutable record of a geographic point with a distance and a time, compared and hashed by all
 * three fields.
 */
package app.map;

import globus.glmap.MapGeoPoint;
import kotlin.jvm.internal.Intrinsics;

public final class PointData {
    public final MapGeoPoint pt;
    public final double distance;
    public final double time;

    public PointData(MapGeoPoint pt, double distance, double time) {
        this.pt = pt;
        this.distance = distance;
        this.time = time;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PointData)) {
            return false;
        }
        PointData pointData = (PointData)obj;
        // Doubles are compared with Double.compare, so NaN equals NaN and 0.0 differs from -0.0,
        // which matches the bit-based hash.
        if (!Intrinsics.areEqual(this.pt, pointData.pt) || Double.compare(this.distance, pointData.distance) != 0 || Double.compare(this.time, pointData.time) != 0) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        MapGeoPoint mapGeoPoint = this.pt;
        // pt must be non-null here, as hashCode is called on it, while equals accepts two null
        // points.
        int hashCode = mapGeoPoint.hashCode();
        long doubleToLongBits = Double.doubleToLongBits(this.distance);
        // Each double folds its 64 bits into 32 by XOR of the high and low halves, and the fields
        // are combined with multiplier 31.
        int partialHash = (hashCode * 31 + (int) (doubleToLongBits ^ doubleToLongBits >>> 32)) * 31;
        long doubleToLongBits2 = Double.doubleToLongBits(this.time);
        return partialHash + (int) (doubleToLongBits2 ^ doubleToLongBits2 >>> 32);
    }

    public String toString() {
        return "PointData(pt=" + this.pt + ", distance=" + this.distance + ", time=" + this.time + ')';
    }
}
