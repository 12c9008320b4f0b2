// Stand-in for the native routing engine (libglroute is not available here): the native side of a
// route. With no road data, a route runs in straight legs between its target points; lengths are
// great-circle distances, durations that length at the travel speed of the costing mode (the
// options' speed when they give one). Instructions are English.
package standin.engine;

import globus.glmap.MapPoint;
import globus.glroute.GLRoute;
import globus.glroute.GLRouteManeuver;
import globus.glroute.GLRoutePoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class RouteData {
    static final class Maneuver {
        RouteData route;
        int index;
        int type;
        MapPoint start, end;
        // Index of the start and end in the track points
        int from, to;
        double length, time;
        final String[] instructions = new String[5];
    }

    int mode;
    String language = "en";
    String options = "{}";
    int unitSystem;
    final List<GLRoutePoint> targets = new ArrayList<>();
    // Track points in internal coordinates and the index of the track point each target is at.
    final List<MapPoint> track = new ArrayList<>();
    final List<Integer> targetTrackIndex = new ArrayList<>();
    final List<Double> legLength = new ArrayList<>();
    final List<Double> legDuration = new ArrayList<>();
    final List<Maneuver> maneuvers = new ArrayList<>();
    // The heights of the track points, once an elevation request gave them.
    globus.glroute.GLRouteElevation heights;

    static GLRoute wrap(RouteData data) {
        return data == null ? null : new GLRoute(Handles.put(data));
    }

    static GLRouteManeuver wrap(Maneuver m) {
        return m == null ? null : new GLRouteManeuver(Handles.put(m));
    }

    /**
     * Travel speed in metres per second for the mode: the options' speed if they give one,
     * else a typical speed for the mode.
     */
    double speed() {
        double kmh;
        try {
            JSONObject o = new JSONObject(options);
            kmh = o.optDouble("top_speed", o.optDouble("cycling_speed", o.optDouble("walking_speed", Double.NaN)));
        } catch (JSONException e) {
            kmh = Double.NaN;
        }
        if (Double.isNaN(kmh) || kmh <= 0) {
            switch (mode) {
                case GLRoute.Mode.PEDESTRIAN:
                case GLRoute.Mode.STRAIGHT:
                    kmh = 5.1;
                    break;
                case GLRoute.Mode.BICYCLE:
                case GLRoute.Mode.BIKESHARE:
                    kmh = 18;
                    break;
                case GLRoute.Mode.MOTORSCOOTER:
                    kmh = 40;
                    break;
                case GLRoute.Mode.TRUCK:
                case GLRoute.Mode.BUS:
                    kmh = 60;
                    break;
                default:
                    kmh = 70;
            }
        }
        return kmh / 3.6;
    }

    /**
     * Builds the straight legs and their maneuvers for the targets.
     */
    static RouteData straight(int mode, String options, String language, int unitSystem, List<GLRoutePoint> targets) {
        RouteData r = new RouteData();
        r.mode = mode;
        r.options = options != null ? options : "{}";
        r.language = language != null ? language : "en";
        r.unitSystem = unitSystem;
        for (GLRoutePoint p : targets)
            r.targets.add(new GLRoutePoint(p));
        double speed = r.speed();
        for (int i = 0; i < targets.size(); i++) {
            GLRoutePoint p = targets.get(i);
            r.targetTrackIndex.add(r.track.size());
            r.track.add(Geo.internal(p.lat, p.lon));
        }
        for (int i = 1; i < targets.size(); i++) {
            GLRoutePoint a = targets.get(i - 1), b = targets.get(i);
            double length = Geo.distance(a.lat, a.lon, b.lat, b.lon);
            r.legLength.add(length);
            r.legDuration.add(length / speed);
        }
        double previousBearing = Double.NaN;
        for (int i = 1; i < targets.size(); i++) {
            GLRoutePoint a = targets.get(i - 1), b = targets.get(i);
            double bearing = Geo.bearing(a.lat, a.lon, b.lat, b.lon);
            Maneuver m = new Maneuver();
            m.from = i - 1;
            m.to = i;
            m.length = r.legLength.get(i - 1);
            m.time = r.legDuration.get(i - 1);
            m.type = i == 1 ? GLRouteManeuver.Type.Start : turnType(bearing - previousBearing);
            r.describe(m, bearing, i == 1 ? null : turnWords(m.type));
            r.add(m);
            previousBearing = bearing;
        }
        if (targets.size() >= 2) {
            Maneuver end = new Maneuver();
            end.from = end.to = targets.size() - 1;
            end.type = GLRouteManeuver.Type.Destination;
            end.instructions[GLRouteManeuver.InstructionType.Short] = "Arrive at your destination";
            end.instructions[GLRouteManeuver.InstructionType.Transition] = "You have arrived at your destination.";
            end.instructions[GLRouteManeuver.InstructionType.VerbalPre] = "You will arrive at your destination.";
            end.instructions[GLRouteManeuver.InstructionType.VerbalTransition] = "You have arrived at your destination.";
            end.instructions[GLRouteManeuver.InstructionType.VerbalPost] = "";
            r.add(end);
        }
        return r;
    }

    void add(Maneuver m) {
        m.route = this;
        m.index = maneuvers.size();
        m.start = new MapPoint(track.get(m.from));
        m.end = new MapPoint(track.get(m.to));
        maneuvers.add(m);
    }

    private void describe(Maneuver m, double bearing, String turn) {
        String direction = compass(bearing);
        String distance = distanceText(m.length);
        String action = turn == null ? "Head " + direction : turn;
        m.instructions[GLRouteManeuver.InstructionType.Short] = action;
        m.instructions[GLRouteManeuver.InstructionType.Transition] = action + ".";
        m.instructions[GLRouteManeuver.InstructionType.VerbalPre] = action + ".";
        m.instructions[GLRouteManeuver.InstructionType.VerbalTransition] = action + ".";
        m.instructions[GLRouteManeuver.InstructionType.VerbalPost] = "Continue for " + distance + ".";
    }

    String distanceText(double metres) {
        if (unitSystem != 0) {
            double miles = metres / 1609.344;
            return miles >= 0.1 ? String.format(Locale.US, "%.1f miles", miles) : String.format(Locale.US, "%d feet", Math.round(metres / 0.3048));
        }
        return metres >= 1000 ? String.format(Locale.US, "%.1f kilometers", metres / 1000) : String.format(Locale.US, "%d meters", Math.round(metres));
    }

    private static String compass(double bearing) {
        String[] names = {"north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest"};
        return names[(int) Math.round(((bearing % 360) + 360) % 360 / 45) % 8];
    }

    private static int turnType(double delta) {
        double d = ((delta % 360) + 540) % 360 - 180;
        double a = Math.abs(d);
        if (a < 10)
            return GLRouteManeuver.Type.Continue;
        if (a < 45)
            return d > 0 ? GLRouteManeuver.Type.SlightRight : GLRouteManeuver.Type.SlightLeft;
        if (a < 120)
            return d > 0 ? GLRouteManeuver.Type.Right : GLRouteManeuver.Type.Left;
        if (a < 170)
            return d > 0 ? GLRouteManeuver.Type.SharpRight : GLRouteManeuver.Type.SharpLeft;
        return d > 0 ? GLRouteManeuver.Type.UturnRight : GLRouteManeuver.Type.UturnLeft;
    }

    private static String turnWords(int type) {
        switch (type) {
            case GLRouteManeuver.Type.Continue: return "Continue straight";
            case GLRouteManeuver.Type.SlightRight: return "Bear right";
            case GLRouteManeuver.Type.SlightLeft: return "Bear left";
            case GLRouteManeuver.Type.Right: return "Turn right";
            case GLRouteManeuver.Type.Left: return "Turn left";
            case GLRouteManeuver.Type.SharpRight: return "Make a sharp right";
            case GLRouteManeuver.Type.SharpLeft: return "Make a sharp left";
            case GLRouteManeuver.Type.UturnRight: return "Make a right U-turn";
            default: return "Make a left U-turn";
        }
    }

    double length() {
        double total = 0;
        for (double l : legLength)
            total += l;
        return total;
    }

    double duration() {
        double total = 0;
        for (double d : legDuration)
            total += d;
        return total;
    }

    /**
     * Metres along the track from its start to the point at fraction t of segment i (from track
     * point i - 1 to i).
     */
    double along(int segment, double t) {
        double total = 0;
        for (int i = 1; i < segment; i++)
            total += Geo.distance(track.get(i - 1), track.get(i));
        if (segment >= 1 && segment < track.size())
            total += Geo.distance(track.get(segment - 1), track.get(segment)) * t;
        return total;
    }

    String toJSON() {
        try {
            JSONObject o = new JSONObject();
            o.put("mode", mode);
            o.put("language", language);
            o.put("options", options);
            o.put("units", unitSystem);
            JSONArray points = new JSONArray();
            for (GLRoutePoint p : targets) {
                JSONObject j = new JSONObject();
                j.put("lat", p.lat);
                j.put("lon", p.lon);
                if (!Double.isNaN(p.heading))
                    j.put("heading", p.heading);
                j.put("stop", p.isStop);
                j.put("uturn", p.allowUTurn);
                points.put(j);
            }
            o.put("points", points);
            return o.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    static RouteData fromJSON(String json) {
        try {
            JSONObject o = new JSONObject(json);
            JSONArray points = o.getJSONArray("points");
            List<GLRoutePoint> targets = new ArrayList<>();
            for (int i = 0; i < points.length(); i++) {
                JSONObject j = points.getJSONObject(i);
                targets.add(new GLRoutePoint(j.getDouble("lat"), j.getDouble("lon"), j.optDouble("heading", Double.NaN),
                        j.optBoolean("stop", true), j.optBoolean("uturn", false)));
            }
            return straight(o.optInt("mode"), o.optString("options", "{}"), o.optString("language", "en"), o.optInt("units"), targets);
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }
}
