package com.garvobex.galileo.utils;

import globus.glmap.GLMapTrackData;
import globus.glmap.GLNativeObject;
import globus.glmap.MapPoint;

/**
 * Holds a native track handle, released through the function from getDisposeFunction.
 */
public final class FullTrackData extends GLNativeObject {

    /**
     * AltitudeViewHelper passes its track colour value as mode.
     */
    public FullTrackData(byte[] trackData, byte[] heightData, int mode) {
        super(Companion.createHandle(trackData, heightData, mode));
    }

    @Override
    public native long getDisposeFunction();

    public native GLMapTrackData getDrawData();

    /**
     * AltitudeViewHelper treats the result as an altitude.
     */
    public native float nearestPoint(MapPoint mapPoint);

    public native double getMinSpeed();

    public native double getMaxSpeed();

    public native double getMinAltitude();

    public native double getMaxAltitude();

    public native boolean havePoints();

    public static final Companion companion = new Companion();

    public static final class Companion {

        private native long create(byte[] trackData, byte[] heightData, int type);

        public static final long createHandle(byte[] trackData, byte[] heightData, int type) {
            return FullTrackData.companion.create(trackData, heightData, type);
        }
    }
}
