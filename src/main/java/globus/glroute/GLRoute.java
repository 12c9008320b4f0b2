package globus.glroute;

import globus.glmap.GLMapTrackData;
import globus.glmap.GLNativeObject;
import globus.glmap.MapPoint;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Contains a route, typically returned from GLRouteBuilder or from GLRouteRequest callbacks.
 */
public class GLRoute extends GLNativeObject {
    /**
     * Cache for getTrackData: the last built track data and the color it was built with.
     */
    private GLMapTrackData trackData;
    private int trackDataColor;

    /**
     * Shared loader; the other glroute classes call it from their static blocks, and repeat loads
     * of the same library name are ignored.
     */
    public static void loadLibrary() {
        System.loadLibrary("glroute");
    }

    static {
        // Runs before any native method of this class can be called.
        GLRoute.loadLibrary();
    }

    /**
     * Wraps a route handle that already exists on the native side.
     */
    public GLRoute(long cppObject) {
        super(cppObject);
    }

    /**
     * Returns track data of the route. The result is cached and rebuilt only when the color changes.
     */
    public GLMapTrackData getTrackData(int color) {
        // The cache holds one entry. A null result is rebuilt on the next call, and switching
        // between two colors rebuilds on every call.
        if (trackData == null || trackDataColor != color) {
            // The color is stored before the native build, so the cache records the color it was
            // asked for.
            trackDataColor = color;
            trackData = getTrackDataNative(color);
        }
        return trackData;
    }

    public native String toJSON();
    public static native GLRoute ParseFromJSON(String routeStr);

    @Override
    public native long getDisposeFunction();

    public native double getLength();
    public native double getDuration();

    public native double getLengthOfLeg(int legIndex);
    public native double getDurationOfLeg(int legIndex);

    public native int[] getTrackCoordinates();

    public native GLRouteManeuver getFirstManeuver();
    public native GLRouteManeuver getLastManeuver();

    public native GLRouteManeuver[] getManeuvers();

    public native GLRouteManeuver getNextManeuver(GLRouteManeuver maneuver);
    public native GLRouteManeuver getPreviousManeuver(GLRouteManeuver maneuver);

    public native String getLanguage();

    public native GLRoute[] getAlternates();
    public native String getApproachAlert(String mode, double distance);
    public native String getNextShortInstruction(GLRouteManeuver fromManeuver);

    public native GLRoute switchToAlternate(int index);

    static public native int findInsertionIndex(MapPoint loc, MapPoint[] trackCoordinates);

    public native int getNumberOfLegs();
    public native int getNumberOfTargetPoints();
    public native GLRoutePoint getTargetPoint(int index);


    public native GLRouteElevation getHeightData();

    // builds track data of the route drawn with the given color
    private native GLMapTrackData getTrackDataNative(int maneuversColor);

    /**
     * Mode specifies the type of costing method to be used for a route
     */
    @SuppressWarnings("SpellCheckingInspection")
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
        /** Auto costing */
        int AUTO = 0;

        /** Bicycle costing */
        int BICYCLE = 1;

        /** Pedestrian costing */
        int PEDESTRIAN = 2;

        /** Straight Line routing */
        int STRAIGHT = 3;

        /** Bus costing */
        int BUS = 4;

        /** Bikeshare costing */
        int BIKESHARE = 5;

        /** Truck costing */
        int TRUCK = 6;

        /** Taxi costing */
        int TAXI = 7;

        /** MotorScooter costing */
        int MOTORSCOOTER = 8;

        /** Motorcycle costing */
        int MOTORCYCLE = 9;

        /** Multimodal costing */
        int MULTIMODAL = 10;
    }

    /**
     * Bike type specifies the bicycle type to be used for a route
     */
    @SuppressWarnings("SpellCheckingInspection")
    @Retention(RetentionPolicy.SOURCE)
    public @interface BikeType {
        /** Road */
        int ROAD = 0;

        /** Hybrid */
        int HYBRID = 1;

        /** Cross */
        int CROSS = 2;

        /** Mountain */
        int MOUNTAIN = 3;
    }

}
