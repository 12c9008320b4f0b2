// Stand-in for the native routing engine (libglroute is not available here): a route's legs,
// lengths, durations, maneuvers, track and heights, from RouteData. There is no alternate route.
package standin.engine;

import globus.glmap.GLMapTrackData;
import globus.glmap.MapGeoPoint;
import globus.glmap.MapPoint;
import globus.glroute.GLRoute;
import globus.glroute.GLRouteElevation;
import globus.glroute.GLRouteManeuver;
import globus.glroute.GLRoutePoint;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(GLRoute.class)
public class ShadowGLRoute {
    @RealObject
    private GLRoute real;

    private RouteData data() {
        return Handles.of(real, RouteData::new);
    }

    static RouteData dataOf(GLRoute route) {
        return Handles.of(route, RouteData::new);
    }

    @Implementation
    protected String toJSON() {
        return data().toJSON();
    }

    @Implementation
    protected static GLRoute ParseFromJSON(String routeStr) {
        return RouteData.wrap(routeStr == null ? null : RouteData.fromJSON(routeStr));
    }

    @Implementation
    protected long getDisposeFunction() {
        return Handles.DISPOSE;
    }

    @Implementation
    protected double getLength() {
        return data().length();
    }

    @Implementation
    protected double getDuration() {
        return data().duration();
    }

    @Implementation
    protected double getLengthOfLeg(int legIndex) {
        List<Double> legs = data().legLength;
        return legIndex >= 0 && legIndex < legs.size() ? legs.get(legIndex) : 0;
    }

    @Implementation
    protected double getDurationOfLeg(int legIndex) {
        List<Double> legs = data().legDuration;
        return legIndex >= 0 && legIndex < legs.size() ? legs.get(legIndex) : 0;
    }

    /**
     * The track as x, y pairs of internal coordinates.
     */
    @Implementation
    protected int[] getTrackCoordinates() {
        List<MapPoint> track = data().track;
        int[] out = new int[track.size() * 2];
        for (int i = 0; i < track.size(); i++) {
            out[2 * i] = (int) Math.round(track.get(i).x);
            out[2 * i + 1] = (int) Math.round(track.get(i).y);
        }
        return out;
    }

    @Implementation
    protected GLRouteManeuver getFirstManeuver() {
        List<RouteData.Maneuver> m = data().maneuvers;
        return m.isEmpty() ? null : RouteData.wrap(m.get(0));
    }

    @Implementation
    protected GLRouteManeuver getLastManeuver() {
        List<RouteData.Maneuver> m = data().maneuvers;
        return m.isEmpty() ? null : RouteData.wrap(m.get(m.size() - 1));
    }

    @Implementation
    protected GLRouteManeuver[] getManeuvers() {
        List<RouteData.Maneuver> m = data().maneuvers;
        GLRouteManeuver[] out = new GLRouteManeuver[m.size()];
        for (int i = 0; i < out.length; i++)
            out[i] = RouteData.wrap(m.get(i));
        return out;
    }

    @Implementation
    protected GLRouteManeuver getNextManeuver(GLRouteManeuver maneuver) {
        RouteData.Maneuver m = Handles.of(maneuver);
        List<RouteData.Maneuver> all = data().maneuvers;
        return m != null && m.index + 1 < all.size() ? RouteData.wrap(all.get(m.index + 1)) : null;
    }

    @Implementation
    protected GLRouteManeuver getPreviousManeuver(GLRouteManeuver maneuver) {
        RouteData.Maneuver m = Handles.of(maneuver);
        return m != null && m.index > 0 ? RouteData.wrap(data().maneuvers.get(m.index - 1)) : null;
    }

    @Implementation
    protected String getLanguage() {
        return data().language;
    }

    @Implementation
    protected GLRoute[] getAlternates() {
        return new GLRoute[0];
    }

    /**
     * "In <distance>, <instruction>" for an instruction given ahead of its maneuver.
     */
    @Implementation
    protected String getApproachAlert(String instruction, double distance) {
        if (instruction == null || instruction.isEmpty())
            return null;
        String lower = Character.toLowerCase(instruction.charAt(0)) + instruction.substring(1);
        return "In " + data().distanceText(distance) + ", " + lower;
    }

    @Implementation
    protected String getNextShortInstruction(GLRouteManeuver fromManeuver) {
        GLRouteManeuver next = getNextManeuver(fromManeuver);
        return next == null ? null : next.getShortInstruction();
    }

    @Implementation
    protected GLRoute switchToAlternate(int index) {
        return null;
    }

    /**
     * Where loc goes into the track so that it adds the least length.
     */
    @Implementation
    protected static int findInsertionIndex(MapPoint loc, MapPoint[] trackCoordinates) {
        if (trackCoordinates == null || trackCoordinates.length == 0)
            return 0;
        int best = trackCoordinates.length;
        double bestAdded = loc.distance(trackCoordinates[trackCoordinates.length - 1]);
        double toFirst = loc.distance(trackCoordinates[0]);
        if (toFirst < bestAdded) {
            bestAdded = toFirst;
            best = 0;
        }
        for (int i = 1; i < trackCoordinates.length; i++) {
            MapPoint a = trackCoordinates[i - 1], b = trackCoordinates[i];
            double added = loc.distance(a) + loc.distance(b) - a.distance(b);
            if (added < bestAdded) {
                bestAdded = added;
                best = i;
            }
        }
        return best;
    }

    @Implementation
    protected int getNumberOfLegs() {
        return data().legLength.size();
    }

    @Implementation
    protected int getNumberOfTargetPoints() {
        return data().targets.size();
    }

    @Implementation
    protected GLRoutePoint getTargetPoint(int index) {
        List<GLRoutePoint> t = data().targets;
        return index >= 0 && index < t.size() ? new GLRoutePoint(t.get(index)) : null;
    }

    /**
     * The heights an elevation request gave the route, else none.
     */
    @Implementation
    protected GLRouteElevation getHeightData() {
        return data().heights;
    }

    @Implementation
    protected GLMapTrackData getTrackDataNative(int color) {
        List<MapPoint> track = data().track;
        return new GLMapTrackData((index, pointData) -> {
            MapGeoPoint g = Geo.geo(track.get(index));
            GLMapTrackData.setPointDataGeo(pointData, g.lat, g.lon, color);
        }, track.size());
    }
}
