package globus.glroute;

import globus.glmap.GLNativeObject;
import globus.glmap.MapGeoPoint;
import globus.glmap.MapPoint;

/**
 * Follows a traveler along one route. Each location update is checked against the maneuver found
 * by the previous update.
 */
public class GLRouteTracker extends GLNativeObject {

    /**
     * Null until the first update. After each update it holds the last result, which is fed back
     * into the next native call.
     */
    private GLRouteManeuver previousManeuver;

    public GLRouteTracker(GLRoute route) {
        // The native tracker is built from the route before this object exists.
        super(create(route));
    }

    private static native long create(GLRoute route);

    @Override
    public native long getDisposeFunction();

    /**
     * Updates traveler's location and remembers the returned maneuver for the next update.
     * @param latitude latitude of the location
     * @param longitude longitude of the location
     * @param horizontalAccuracy horizontal accuracy of the location
     */
    public GLRouteManeuver updateLocation(double latitude, double longitude, float horizontalAccuracy) {
        // The stored maneuver goes in and the result replaces it. A null result means the next
        // update starts with no previous maneuver.
        previousManeuver = updateLocation(previousManeuver, latitude, longitude, horizontalAccuracy);
        return previousManeuver;
    }
    private native GLRouteManeuver updateLocation(GLRouteManeuver previousManeuver, double latitude, double longitude, float horizontalAccuracy);


    /**
     * Getter for isOnRoute. Returns true if the traveler is on the route.
     */
    public native boolean isOnRoute();


    /**
     * Getter for distanceFromRoute.
     */
    public native double getDistanceFromRoute();


    /**
     * Getter for getLocationOnRoute.
     */
    public native MapPoint getLocationOnRoute();


    /**
     * Getter for routeProgress (how far the traveler is on a route).
     */
    public native double getProgressIndex();


    /**
     * Getter for currentTargetPointIndex (which target or intermediate destination leg is traveled on).
     */
    public native int getCurrentTargetPointIndex();
    /**
     * Moves tracking to another target or intermediate leg. The value is read back with
     * getCurrentTargetPointIndex.
     */
    public native void setCurrentTargetPointIndex(int targetPointIndex);

    /**
     * Getter for bearingAngleOnRoute.
     */
    public native double getBearingAngleOnRoute();


    /**
     * Getter for distanceToNextManeuver.
     */
    public native double getDistanceToNextManeuver();


    /**
     * Getter for remainingDistance.
     */
    public native double getRemainingDistance();


    /**
     * Getter for distanceToLastPoint.
     */
    public native double getDistanceToLastPoint();


    /**
     * Getter for remainingDuration - remaining time to complete the route.
     */
    public native double getRemainingDuration();


    /**
     * Computes if a point of the route has been passed
     * @param point Coordinates of the point to test
     * @param maxDistance Maximum distance from the point
     *
     * @return true if the traveler has passed the point.
     */
    public native boolean didPassPoint(MapGeoPoint point, double maxDistance);

}
