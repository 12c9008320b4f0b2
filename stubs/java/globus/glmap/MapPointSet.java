// Stand-in for the native map engine (libglmap is not available here): a set of map points that
// answers which of them is nearest to a given point.
package globus.glmap;

import java.util.LinkedHashSet;

public class MapPointSet {
    private final LinkedHashSet<MapPoint> points = new LinkedHashSet<>();

    public MapPointSet() {
    }

    /**
     * Adds a copy of the point unless an equal point is already in the set.
     */
    public boolean insertUnique(MapPoint point) {
        return points.add(new MapPoint(point));
    }

    /**
     * The point of the set with the smallest distance in internal map units, or null when the
     * set is empty.
     */
    public MapPoint nearest(MapPoint point) {
        MapPoint best = null;
        double bestDistance = Double.MAX_VALUE;
        for (MapPoint p : points) {
            double d = p.distance(point);
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        return best == null ? null : new MapPoint(best);
    }

    public void dispose() {
        points.clear();
    }
}
