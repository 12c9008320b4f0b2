/*
 * Feeds track points to the map library one index at a time through fillData. Index 0 gets the
 * user's geo location, and later indexes get route target points shifted by the region's version.
 * Every point gets the same pointIndex as the last argument to setPointDataGeo.
 */
package app.map3;

import app.location.MapRegion;
import app.location.RouteSession;

import globus.glmap.GLMapTrackData;
import globus.glmap.MapGeoPoint;
import globus.glroute.GLRoutePoint;

public final class RoutePointsCallback implements GLMapTrackData.PointsCallback {

    public final int pointIndex;
    public final MapGeoPoint userGeoLocation;

    public final RouteSession route;
    public final MapRegion status;

    public RoutePointsCallback(MapGeoPoint mapGeoPoint, int pointIndex, RouteSession routeSession, MapRegion mapRegion) {
        this.userGeoLocation = mapGeoPoint;
        this.pointIndex = pointIndex;
        this.route = routeSession;
        this.status = mapRegion;
    }

    @Override
    public final void fillData(int index, long pointData) {
        int pointIndex = this.pointIndex;
        MapGeoPoint mapGeoPoint = userGeoLocation;
        RouteSession routeSession = route;
        MapRegion mapRegion = status;

        // The first point is the user's location, the rest are the remaining route targets
        if (index == 0) {
            double lat = mapGeoPoint.lat;
            double lon = mapGeoPoint.lon;
            GLMapTrackData.setPointDataGeo(pointData, lat, lon, pointIndex);
        } else {
            int version = mapRegion.version;
            // Index 1 maps to the target at version, so targets before version are skipped. With
            // version 3, index 1 reads target 3 and index 2 reads target 4.
            int targetIndex = (index + version) - 1;

            // The caller must ask for no more than one point plus the number of targets from
            // version onward.
            GLRoutePoint gLRoutePoint = routeSession.route.getTargetPoint(targetIndex);
            GLMapTrackData.setPointDataGeo(pointData, gLRoutePoint.lat, gLRoutePoint.lon, pointIndex);
        }
    }
}
