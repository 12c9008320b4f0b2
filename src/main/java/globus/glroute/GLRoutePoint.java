package globus.glroute;

import globus.glmap.MapGeoPoint;

import java.io.Serializable;

/**
 * GLRoutePoint is a location and heading
 */
public class GLRoutePoint implements Serializable {

    /**
     * Position of the route point
     */
    public double lat, lon;

    /**
     * Heading at this point.
     * NaN if not set.
     */
    public double heading;

    /**
     * Whether this point is a stop.
     */
    public boolean isStop;

    /**
     * Whether a U-turn is allowed at this point
     */
    public boolean allowUTurn;

    /**
     * utility to help in reordering points: save index of original point, -1 if not set
     */
    public int originalIndex;

    /**
     * The defaults mark both fields as unset: a NaN heading and -1 for originalIndex.
     */
    public GLRoutePoint() {
        heading = Double.NaN;
        originalIndex = -1;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GLRoutePoint))
            return false;
        GLRoutePoint p = (GLRoutePoint) o;
        // originalIndex is left out of the comparison, so a reordered copy still equals its source
        // point.
        return (isStop == p.isStop) &&
               (allowUTurn == p.allowUTurn) &&
               (lat == p.lat) &&
               (lon == p.lon) &&
               (heading == p.heading || (Double.isNaN(heading) && Double.isNaN(p.heading)));
    }

    /**
     * p is dereferenced at once and must not be null. The result has no original index.
     */
    public GLRoutePoint(MapGeoPoint p, double h, boolean isStop, boolean allowUTurn) {
        lat = p.lat;
        lon = p.lon;
        heading = h;
        this.isStop = isStop;
        this.allowUTurn = allowUTurn;
        originalIndex = -1;
    }

    public GLRoutePoint(double lat, double lon, double h, boolean isStop, boolean allowUTurn) {
        this.lat = lat;
        this.lon = lon;
        heading = h;
        this.isStop = isStop;
        this.allowUTurn = allowUTurn;
        originalIndex = -1;
    }

    /**
     * Unlike the other constructors, the copy constructor keeps originalIndex, so a copy still
     * refers back to its source slot.
     */
    public GLRoutePoint(GLRoutePoint rp) {
        lat = rp.lat;
        lon = rp.lon;
        heading = rp.heading;
        isStop = rp.isStop;
        allowUTurn = rp.allowUTurn;
        originalIndex = rp.originalIndex;
    }

    @Override
    public int hashCode() {
        // Uses only isStop, allowUTurn and the integer parts of lat and lon. equals compares all
        // of these, so equal points get equal hashes.
        return ((isStop ? 1 : 0) + (allowUTurn ? 2 : 0) + (int) lat) & ((((int) lon & 0xffff) + 65534) << 16);
    }
}
