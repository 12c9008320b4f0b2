// Stand-in for the native routing engine (libglroute is not available here): builds a one-leg
// route from maneuvers given as tracks, with their times and instructions.
package standin.engine;

import globus.glmap.MapGeoPoint;
import globus.glmap.MapPoint;
import globus.glroute.GLRoute;
import globus.glroute.GLRouteBuilder;
import globus.glroute.GLRoutePoint;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(GLRouteBuilder.class)
public class ShadowGLRouteBuilder {
    static final class State {
        String language = "en";
        final List<RouteData.Maneuver> maneuvers = new ArrayList<>();
        final List<MapPoint[]> tracks = new ArrayList<>();
    }

    @RealObject
    private GLRouteBuilder real;

    private State state() {
        return Handles.of(real, State::new);
    }

    @Implementation
    protected static long create() {
        return Handles.put(new State());
    }

    @Implementation
    protected long getDisposeFunction() {
        return Handles.DISPOSE;
    }

    @Implementation
    protected void setLanguage(String language) {
        state().language = language;
    }

    /**
     * Starts a maneuver along track (internal coordinates).
     */
    @Implementation
    protected void addManeuver(int maneuverType, MapPoint[] track, float[] coordinates) {
        State s = state();
        RouteData.Maneuver m = new RouteData.Maneuver();
        m.type = maneuverType;
        s.maneuvers.add(m);
        s.tracks.add(track != null ? track : new MapPoint[0]);
    }

    @Implementation
    protected void setManeuverTime(double timeSeconds) {
        State s = state();
        if (!s.maneuvers.isEmpty())
            s.maneuvers.get(s.maneuvers.size() - 1).time = timeSeconds;
    }

    @Implementation
    protected void setManeuverInstruction(int instructionType, String instructionStr) {
        State s = state();
        if (!s.maneuvers.isEmpty() && instructionType >= 0 && instructionType < 5)
            s.maneuvers.get(s.maneuvers.size() - 1).instructions[instructionType] = instructionStr;
    }

    /**
     * Every route built here is a single STRAIGHT leg whose two targets are the first and last
     * track points. An empty track gives a route with no legs, targets or maneuvers.
     */
    @Implementation
    protected GLRoute build() {
        State s = state();
        RouteData r = new RouteData();
        r.mode = GLRoute.Mode.STRAIGHT;
        r.language = s.language;
        double length = 0, time = 0;
        for (int i = 0; i < s.maneuvers.size(); i++) {
            RouteData.Maneuver m = s.maneuvers.get(i);
            MapPoint[] track = s.tracks.get(i);
            int from = r.track.size();
            for (int j = 0; j < track.length; j++) {
                // Consecutive maneuvers share their joining point.
                if (j == 0 && !r.track.isEmpty() && r.track.get(r.track.size() - 1).equals(track[0]))
                    continue;
                r.track.add(new MapPoint(track[j]));
            }
            m.from = Math.max(0, Math.min(from == 0 ? 0 : from - 1, r.track.size() - 1));
            m.to = Math.max(0, r.track.size() - 1);
            m.length = 0;
            for (int j = m.from + 1; j <= m.to; j++)
                m.length += Geo.distance(r.track.get(j - 1), r.track.get(j));
            length += m.length;
            time += m.time;
        }
        if (r.track.isEmpty())
            return RouteData.wrap(r);
        for (RouteData.Maneuver m : s.maneuvers)
            r.add(m);
        for (int index : new int[]{0, r.track.size() - 1}) {
            MapGeoPoint g = Geo.geo(r.track.get(index));
            r.targets.add(new GLRoutePoint(g.lat, g.lon, Double.NaN, true, false));
            r.targetTrackIndex.add(index);
        }
        r.legLength.add(length);
        r.legDuration.add(time);
        return RouteData.wrap(r);
    }
}
