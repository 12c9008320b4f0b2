// Stand-in for the native map engine (libglmap is not available here): the points of a track in
// internal map coordinates, each with a colour, as a GLMapTrack draws them. Lengths are measured
// on the earth's surface between consecutive points.
package globus.glmap;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class GLMapTrackData {
    public interface PointsCallback {
        void fillData(int index, long pointData);
    }

    // Track data being filled by a PointsCallback, by the high half of its pointData handles.
    private static final ConcurrentHashMap<Integer, GLMapTrackData> filling = new ConcurrentHashMap<>();
    private static final AtomicInteger fillIds = new AtomicInteger();

    private final double[] xs;
    private final double[] ys;
    private final int[] colors;

    public GLMapTrackData(PointsCallback callback, int count) {
        xs = new double[count];
        ys = new double[count];
        colors = new int[count];
        int fillId = fillIds.incrementAndGet();
        filling.put(fillId, this);
        try {
            for (int i = 0; i < count; i++)
                callback.fillData(i, ((long) fillId << 32) | i);
        } finally {
            filling.remove(fillId);
        }
    }

    /**
     * Joins the given track data one after another.
     */
    public GLMapTrackData(List<GLMapTrackData> parts) {
        int count = 0;
        for (GLMapTrackData part : parts)
            count += part.xs.length;
        xs = new double[count];
        ys = new double[count];
        colors = new int[count];
        int at = 0;
        for (GLMapTrackData part : parts) {
            int n = part.xs.length;
            System.arraycopy(part.xs, 0, xs, at, n);
            System.arraycopy(part.ys, 0, ys, at, n);
            System.arraycopy(part.colors, 0, colors, at, n);
            at += n;
        }
    }

    /**
     * Sets point index of the track data being filled: pointData is the handle the PointsCallback
     * was given.
     */
    public static void setPointDataGeo(long pointData, double lat, double lon, int color) {
        GLMapTrackData data = filling.get((int) (pointData >>> 32));
        if (data == null)
            return;
        int index = (int) pointData;
        MapPoint p = MapPoint.CreateFromGeoCoordinates(lat, lon);
        data.xs[index] = p.x;
        data.ys[index] = p.y;
        data.colors[index] = color;
    }

    public GLMapBBox getBBox() {
        GLMapBBox bbox = new GLMapBBox();
        for (int i = 0; i < xs.length; i++)
            bbox.addPoint(xs[i], ys[i]);
        return bbox;
    }

    /**
     * Memory the points take: two coordinates and a colour each.
     */
    public int getByteCount() {
        return xs.length * (8 + 8 + 4);
    }

    /**
     * Length of the track in metres.
     */
    public double calculateLength() {
        double length = 0;
        for (int i = 1; i < xs.length; i++)
            length += segmentLength(i);
        return length;
    }

    /**
     * For each distance along the track, in metres, the point there as x, y pairs in internal
     * coordinates. Distances outside the track give its first or last point.
     */
    public double[] sample(double[] distances) {
        double[] result = new double[distances.length * 2];
        for (int i = 0; i < distances.length; i++) {
            MapPoint p = pointAtLineDistance(distances[i]);
            if (p == null)
                p = new MapPoint(Double.NaN, Double.NaN);
            result[2 * i] = p.x;
            result[2 * i + 1] = p.y;
        }
        return result;
    }

    /**
     * The point at the given distance along the track, in metres; null for an empty track.
     */
    public MapPoint pointAtLineDistance(double distance) {
        if (xs.length == 0)
            return null;
        if (distance <= 0)
            return new MapPoint(xs[0], ys[0]);
        double walked = 0;
        for (int i = 1; i < xs.length; i++) {
            double length = segmentLength(i);
            if (walked + length >= distance && length > 0) {
                double t = (distance - walked) / length;
                return new MapPoint(xs[i - 1] + (xs[i] - xs[i - 1]) * t, ys[i - 1] + (ys[i] - ys[i - 1]) * t);
            }
            walked += length;
        }
        return new MapPoint(xs[xs.length - 1], ys[ys.length - 1]);
    }

    /**
     * Projects point onto the track. When the track passes within maxDistance (internal units) of
     * it, nearest is set to the projection and its distance along the track in metres is
     * returned; otherwise NaN.
     */
    public double lineDistanceToPoint(MapPoint point, MapPoint nearest, double maxDistance) {
        int best = -1;
        double bestT = 0, bestDistance = Double.MAX_VALUE;
        for (int i = 1; i < xs.length; i++) {
            double t = projection(i, point);
            double x = xs[i - 1] + (xs[i] - xs[i - 1]) * t, y = ys[i - 1] + (ys[i] - ys[i - 1]) * t;
            double d = Math.hypot(point.x - x, point.y - y);
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
                bestT = t;
            }
        }
        if (xs.length == 1) {
            bestDistance = Math.hypot(point.x - xs[0], point.y - ys[0]);
            if (bestDistance > maxDistance)
                return Double.NaN;
            nearest.assign(xs[0], ys[0]);
            return 0;
        }
        if (best < 0 || bestDistance > maxDistance)
            return Double.NaN;
        double along = 0;
        for (int i = 1; i < best; i++)
            along += segmentLength(i);
        along += segmentLength(best) * bestT;
        nearest.assign(xs[best - 1] + (xs[best] - xs[best - 1]) * bestT, ys[best - 1] + (ys[best] - ys[best - 1]) * bestT);
        return along;
    }

    /**
     * The nearest point of the track to point (internal coordinates) if it lies within
     * maxDistance display pixels of the renderer; otherwise null.
     */
    public MapPoint findNearestPoint(GLMapViewRenderer renderer, MapPoint point, double maxDistance) {
        MapPoint delta = renderer.convertDisplayDeltaToInternal(new MapPoint(maxDistance, 0));
        MapPoint nearest = new MapPoint();
        double along = lineDistanceToPoint(point, nearest, Math.hypot(delta.x, delta.y));
        return Double.isNaN(along) ? null : nearest;
    }

    private double projection(int i, MapPoint p) {
        double dx = xs[i] - xs[i - 1], dy = ys[i] - ys[i - 1];
        double len2 = dx * dx + dy * dy;
        if (len2 == 0)
            return 0;
        double t = ((p.x - xs[i - 1]) * dx + (p.y - ys[i - 1]) * dy) / len2;
        return Math.max(0, Math.min(1, t));
    }

    private double segmentLength(int i) {
        MapGeoPoint a = new MapGeoPoint(new MapPoint(xs[i - 1], ys[i - 1]));
        return a.distanceToPoint(new MapPoint(xs[i], ys[i]));
    }
}
