// Stand-in for the native routing engine (libglroute is not available here): one maneuver of a
// route (RouteData.Maneuver).
package standin.engine;

import globus.glmap.MapPoint;
import globus.glroute.GLRouteManeuver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(GLRouteManeuver.class)
public class ShadowGLRouteManeuver {
    @RealObject
    private GLRouteManeuver real;

    private RouteData.Maneuver m() {
        return Handles.of(real, RouteData.Maneuver::new);
    }

    @Implementation
    protected MapPoint getStartPoint() {
        return m().start == null ? null : new MapPoint(m().start);
    }

    @Implementation
    protected MapPoint getEndPoint() {
        return m().end == null ? null : new MapPoint(m().end);
    }

    @Implementation
    protected double getTime() {
        return m().time;
    }

    @Implementation
    protected double getLength() {
        return m().length;
    }

    @Implementation
    protected String getInstruction(int instructionType) {
        String[] all = m().instructions;
        return instructionType >= 0 && instructionType < all.length ? all[instructionType] : null;
    }

    @Implementation
    protected int getType() {
        return m().type;
    }

    @Implementation
    protected int getRoundaboutExitCount() {
        return 0;
    }

    /**
     * The length this maneuver shares with another: all of the shorter one when both run from
     * the same point in the same direction along the same line, else 0.
     */
    @Implementation
    protected double getEqualLength(GLRouteManeuver to) {
        RouteData.Maneuver a = m(), b = Handles.of(to);
        if (b == null || a.start == null || b.start == null || !a.start.equals(b.start))
            return 0;
        double ax = a.end.x - a.start.x, ay = a.end.y - a.start.y, bx = b.end.x - b.start.x, by = b.end.y - b.start.y;
        double cross = ax * by - ay * bx, dot = ax * bx + ay * by;
        if (Math.abs(cross) > 1e-9 * Math.max(1, Math.hypot(ax, ay) * Math.hypot(bx, by)) || dot < 0)
            return 0;
        return Math.min(a.length, b.length);
    }

    @Implementation
    protected long getDisposeFunction() {
        return Handles.DISPOSE;
    }
}
