package com.garvobex.galileo.utils;

import globus.glmap.GLMapTrackData;
import globus.glmap.GLNativeObject;
import globus.glmap.MapPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A track's points for drawing and for the altitude bar; the handle only numbers the instance.
 */
public final class FullTrackData extends GLNativeObject {

    /**
     * AltitudeViewHelper passes its track colour value as mode.
     */
    public FullTrackData(byte[] trackData, byte[] heightData, int mode) {
        super(Companion.createHandle(trackData, heightData, mode));
        this.points = Companion.claim();
        this.trackData = trackData;
        this.extra = heightData;
        this.color = mode;
    }

    private final TrackPoints points;
    private final byte[] trackData;
    private final byte[] extra;
    private final int color;

    @Override
    public long getDisposeFunction() {
        // The points are kept on the Java side, so there is no native data to free.
        return 0L;
    }

    /**
     * The points with the track's filters, coloured as the colour's type says; null when the data
     * holds no track.
     */
    public GLMapTrackData getDrawData() {
        return Common.INSTANCE.trackDataFromData(trackData, extra, color);
    }

    /**
     * AltitudeViewHelper treats the result as an altitude.
     */
    public float nearestPoint(MapPoint mapPoint) {
        int index = points.nearestIndex(mapPoint);
        return index < 0 ? Float.NaN : (float) points.height()[index];
    }

    public double getMinSpeed() {
        return TrackPoints.min(points.speed);
    }

    public double getMaxSpeed() {
        return TrackPoints.max(points.speed);
    }

    public double getMinAltitude() {
        return TrackPoints.min(points.height());
    }

    public double getMaxAltitude() {
        return TrackPoints.max(points.height());
    }

    public boolean havePoints() {
        return points.count > 0;
    }

    public static final Companion companion = new Companion();

    public static final class Companion {

        // Points read by create, until the constructor running on the same thread claims them.
        private static final ThreadLocal<TrackPoints> created = new ThreadLocal<>();
        private static final AtomicLong lastHandle = new AtomicLong();

        /**
         * Reads the track's points; the heights are in the track data itself. Callers pass the
         * track's extra (its filters) as heightData, which getDrawData applies.
         */
        private long create(byte[] trackData, byte[] heightData, int type) {
            created.set(TrackPoints.decode(trackData));
            return lastHandle.incrementAndGet();
        }

        private static TrackPoints claim() {
            TrackPoints points = created.get();
            created.remove();
            return points;
        }

        public static final long createHandle(byte[] trackData, byte[] heightData, int type) {
            return FullTrackData.companion.create(trackData, heightData, type);
        }
    }

    /**
     * A track's points read from its data bytes (Common.readTrack; the format is described in
     * Common), with the values FullTrackData and ChartsHelper derive from them. Missing altitude,
     * elevation or speed values are NaN; the format keeps no elevation apart from the altitude (a
     * route's heights are stored as altitude), so elevation stays NaN.
     */
    static final class TrackPoints {
        final int count;
        final double[] lat;
        final double[] lon;
        /** Seconds since the epoch, NaN when the point has no time. */
        final double[] time;
        final double[] altitude;
        final double[] elevation;
        /** Metres per second: recorded, or else from distance and time to the previous point. */
        final double[] speed;
        /** Metres along the track from its first point. */
        final double[] distance;

        /** True where a new segment starts; no distance is counted across the gap before it. */
        final boolean[] segmentStart;

        private TrackPoints(int count) {
            this.count = count;
            segmentStart = new boolean[count];
            lat = new double[count];
            lon = new double[count];
            time = new double[count];
            altitude = new double[count];
            elevation = new double[count];
            speed = new double[count];
            distance = new double[count];
        }

        /**
         * Reads the points of track data; null or unreadable data gives a track with no points.
         */
        static TrackPoints decode(byte[] data) {
            List<List<TrackPoint>> segments = Common.INSTANCE.readTrack(data);
            ArrayList<TrackPoint> all = new ArrayList<>();
            ArrayList<Integer> starts = new ArrayList<>();
            if (segments != null) {
                for (List<TrackPoint> segment : segments) {
                    if (!segment.isEmpty()) {
                        starts.add(all.size());
                        all.addAll(segment);
                    }
                }
            }
            TrackPoints points = new TrackPoints(all.size());
            for (int i = 0; i < all.size(); i++) {
                TrackPoint p = all.get(i);
                points.lat[i] = p.getLat();
                points.lon[i] = p.getLon();
                points.time[i] = p.getTime() == 0L ? Double.NaN : p.getTime() / 1000.0;
                points.altitude[i] = p.getAltitude();
                points.elevation[i] = Double.NaN;
                points.speed[i] = p.getSpeed();
            }
            for (int start : starts) {
                points.segmentStart[start] = true;
            }
            points.derive();
            return points;
        }

        /** Fills distance and, where none was recorded, speed. */
        private void derive() {
            for (int i = 0; i < count; i++) {
                if (i == 0 || segmentStart[i]) {
                    distance[i] = i == 0 ? 0 : distance[i - 1];
                    continue;
                }
                double step = haversine(lat[i - 1], lon[i - 1], lat[i], lon[i]);
                distance[i] = distance[i - 1] + step;
                if (Double.isNaN(speed[i])) {
                    double dt = time[i] - time[i - 1];
                    speed[i] = dt > 0 ? step / dt : Double.NaN;
                }
            }
        }

        boolean haveAltitude() {
            return haveAny(altitude);
        }

        boolean haveElevation() {
            return haveAny(elevation);
        }

        boolean haveSpeed() {
            return haveAny(speed);
        }

        /** Elevation where the track has it, else altitude. */
        double[] height() {
            return haveElevation() ? elevation : altitude;
        }

        double totalDuration() {
            double first = Double.NaN;
            double last = Double.NaN;
            for (int i = 0; i < count; i++) {
                if (!Double.isNaN(time[i])) {
                    if (Double.isNaN(first)) {
                        first = time[i];
                    }
                    last = time[i];
                }
            }
            return Double.isNaN(first) ? 0 : last - first;
        }

        /** Index of the point nearest to p (internal map coordinates), or -1 for no points. */
        int nearestIndex(MapPoint p) {
            int best = -1;
            double bestDistance = Double.MAX_VALUE;
            for (int i = 0; i < count; i++) {
                double d = MapPoint.CreateFromGeoCoordinates(lat[i], lon[i]).distance(p);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = i;
                }
            }
            return best;
        }

        /**
         * Slope in percent at point i: the height change over the distance between the points around
         * it; NaN without heights or distance.
         */
        double slope(int i) {
            double[] h = height();
            int a = Math.max(0, i - 1);
            int b = Math.min(count - 1, i + 1);
            double run = distance[b] - distance[a];
            if (run <= 0 || Double.isNaN(h[a]) || Double.isNaN(h[b])) {
                return Double.NaN;
            }
            return (h[b] - h[a]) / run * 100.0;
        }

        static double min(double[] values) {
            double min = Double.NaN;
            if (values != null) {
                for (double v : values) {
                    if (!Double.isNaN(v) && (Double.isNaN(min) || v < min)) {
                        min = v;
                    }
                }
            }
            return min;
        }

        static double max(double[] values) {
            double max = Double.NaN;
            if (values != null) {
                for (double v : values) {
                    if (!Double.isNaN(v) && (Double.isNaN(max) || v > max)) {
                        max = v;
                    }
                }
            }
            return max;
        }

        private static boolean haveAny(double[] values) {
            for (double v : values) {
                if (!Double.isNaN(v)) {
                    return true;
                }
            }
            return false;
        }

        /** Great-circle distance in metres. */
        static double haversine(double lat1, double lon1, double lat2, double lon2) {
            double p1 = Math.toRadians(lat1);
            double p2 = Math.toRadians(lat2);
            double dp = p2 - p1;
            double dl = Math.toRadians(lon2 - lon1);
            double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
            return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(a)));
        }
    }
}
