// Stand-in for the native routing engine (libglroute is not available here): follows a traveller
// along a route: each location is put onto the nearest point of the route's track (from the
// current leg on), and the distances, progress and maneuver are computed from there.
package standin.engine;

import globus.glmap.MapGeoPoint;
import globus.glmap.MapPoint;
import globus.glroute.GLRoute;
import globus.glroute.GLRouteManeuver;
import globus.glroute.GLRouteTracker;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(GLRouteTracker.class)
public class ShadowGLRouteTracker {
    // A location farther than this from the route (metres), or than its accuracy if larger, is off
    // the route.
    static final double ON_ROUTE_METRES = 25;

    static final class State {
        RouteData route;
        boolean onRoute;
        double distanceFromRoute = Double.NaN;
        MapPoint locationOnRoute;
        int segment = 1;
        double t;
        int targetIndex = 1;
        MapGeoPoint location;
    }

    @RealObject
    private GLRouteTracker real;

    private State state() {
        return Handles.of(real, State::new);
    }

    @Implementation
    protected static long create(GLRoute route) {
        State s = new State();
        s.route = ShadowGLRoute.dataOf(route);
        return Handles.put(s);
    }

    @Implementation
    protected long getDisposeFunction() {
        return Handles.DISPOSE;
    }

    @Implementation
    protected GLRouteManeuver updateLocation(GLRouteManeuver previousManeuver, double latitude, double longitude, float horizontalAccuracy) {
        State s = state();
        List<MapPoint> track = s.route.track;
        s.location = new MapGeoPoint(latitude, longitude);
        if (track.size() < 2)
            return null;
        MapPoint p = Geo.internal(latitude, longitude);
        int firstSegment = Math.max(1, s.route.targetTrackIndex.get(Math.max(0, Math.min(s.targetIndex - 1, s.route.targetTrackIndex.size() - 1))) + 1);
        firstSegment = Math.min(firstSegment, track.size() - 1);
        double best = Double.MAX_VALUE;
        for (int i = firstSegment; i < track.size(); i++) {
            double[] dt = Geo.segmentDistance(p, track.get(i - 1), track.get(i));
            if (dt[0] < best) {
                best = dt[0];
                s.segment = i;
                s.t = dt[1];
            }
        }
        MapPoint a = track.get(s.segment - 1), b = track.get(s.segment);
        s.locationOnRoute = new MapPoint(a.x + (b.x - a.x) * s.t, a.y + (b.y - a.y) * s.t);
        s.distanceFromRoute = Geo.distance(p, s.locationOnRoute);
        s.onRoute = s.distanceFromRoute <= Math.max(ON_ROUTE_METRES, horizontalAccuracy);
        // The leg being travelled ends at the first target after the segment's start.
        for (int i = 1; i < s.route.targetTrackIndex.size(); i++) {
            if (s.route.targetTrackIndex.get(i) >= s.segment) {
                s.targetIndex = i;
                break;
            }
        }
        return RouteData.wrap(current(s));
    }

    private static RouteData.Maneuver current(State s) {
        for (RouteData.Maneuver m : s.route.maneuvers) {
            if (m.from < s.segment && s.segment <= m.to)
                return m;
        }
        List<RouteData.Maneuver> all = s.route.maneuvers;
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private static double travelled(State s) {
        return s.route.along(s.segment, s.t);
    }

    @Implementation
    protected boolean isOnRoute() {
        return state().onRoute;
    }

    @Implementation
    protected double getDistanceFromRoute() {
        return state().distanceFromRoute;
    }

    @Implementation
    protected MapPoint getLocationOnRoute() {
        MapPoint p = state().locationOnRoute;
        return p == null ? null : new MapPoint(p);
    }

    /**
     * Position along the track as a fractional index of its points.
     */
    @Implementation
    protected double getProgressIndex() {
        State s = state();
        return s.segment - 1 + s.t;
    }

    @Implementation
    protected int getCurrentTargetPointIndex() {
        return state().targetIndex;
    }

    @Implementation
    protected void setCurrentTargetPointIndex(int targetPointIndex) {
        state().targetIndex = targetPointIndex;
    }

    @Implementation
    protected double getBearingAngleOnRoute() {
        State s = state();
        List<MapPoint> track = s.route.track;
        if (track.size() < 2)
            return Double.NaN;
        MapGeoPoint a = Geo.geo(track.get(s.segment - 1)), b = Geo.geo(track.get(s.segment));
        return Geo.bearing(a.lat, a.lon, b.lat, b.lon);
    }

    @Implementation
    protected double getDistanceToNextManeuver() {
        State s = state();
        RouteData.Maneuver m = current(s);
        return m == null ? 0 : Math.max(0, s.route.along(m.to, 1) - travelled(s));
    }

    @Implementation
    protected double getRemainingDistance() {
        State s = state();
        return Math.max(0, s.route.length() - travelled(s));
    }

    /**
     * Great-circle distance from the last location to the route's last point.
     */
    @Implementation
    protected double getDistanceToLastPoint() {
        State s = state();
        List<MapPoint> track = s.route.track;
        if (s.location == null || track.isEmpty())
            return Double.NaN;
        MapPoint last = track.get(track.size() - 1);
        return Geo.distance(s.location.lat, s.location.lon, Geo.lat(last.y), Geo.lon(last.x));
    }

    @Implementation
    protected double getRemainingDuration() {
        State s = state();
        double length = s.route.length();
        return length <= 0 ? 0 : s.route.duration() * getRemainingDistance() / length;
    }

    /**
     * Whether the traveller has got past the point of the route nearest to point, which must lie
     * within maxDistance metres of the route.
     */
    @Implementation
    protected boolean didPassPoint(MapGeoPoint point, double maxDistance) {
        State s = state();
        List<MapPoint> track = s.route.track;
        if (track.size() < 2)
            return false;
        MapPoint p = Geo.internal(point.lat, point.lon);
        double best = Double.MAX_VALUE, bestT = 0;
        int bestSegment = 1;
        for (int i = 1; i < track.size(); i++) {
            double[] dt = Geo.segmentDistance(p, track.get(i - 1), track.get(i));
            if (dt[0] < best) {
                best = dt[0];
                bestSegment = i;
                bestT = dt[1];
            }
        }
        MapPoint a = track.get(bestSegment - 1), b = track.get(bestSegment);
        MapPoint onRoute = new MapPoint(a.x + (b.x - a.x) * bestT, a.y + (b.y - a.y) * bestT);
        if (Geo.distance(p, onRoute) > maxDistance)
            return false;
        return travelled(s) >= s.route.along(bestSegment, bestT);
    }
}
