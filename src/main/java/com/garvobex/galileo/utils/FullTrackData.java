package com.garvobex.galileo.utils;

import globus.glmap.GLMapTrackData;
import globus.glmap.GLNativeObject;
import globus.glmap.MapPoint;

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
}
