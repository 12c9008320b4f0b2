// Stand-in for the native routing engine (libglroute is not available here): a route request keeps
// its settings and points; started, it builds the route along straight legs between the points
// (RouteData) on a worker thread and reports it on the main thread. With optimize set the points
// between the first and the last are put in the order of least length.
package standin.engine;

import android.os.Handler;
import android.os.Looper;

import globus.glmap.GLMapError;
import globus.glmap.MapGeoPoint;
import globus.glroute.GLRoute;
import globus.glroute.GLRoutePoint;
import globus.glroute.GLRouteRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(GLRouteRequest.class)
public class ShadowGLRouteRequest {
    static final String[] COSTING = {"auto", "bicycle", "pedestrian", "straight", "bus", "bikeshare", "truck", "taxi",
            "motor_scooter", "motorcycle", "multimodal"};
    static final String[] BIKE_TYPES = {"Road", "Hybrid", "Cross", "Mountain"};
    // Valhalla's "Insufficient number of locations provided"
    static final int VALHALLA = 0x8000;
    static final int INSUFFICIENT_LOCATIONS = 120;

    static final class State {
        String url;
        int mode = GLRoute.Mode.AUTO;
        String options = "{}";
        String locale = "en";
        int unitSystem;
        final List<GLRoutePoint> points = new ArrayList<>();
        final List<GLRoutePoint> excludeLocations = new ArrayList<>();
        final List<MapGeoPoint[]> excludePolygons = new ArrayList<>();
        boolean optimize;
        int alternates;
        String offlineConfig;
        String requestId;
    }

    static final class Running {
        volatile boolean cancelled;
    }

    @RealObject
    private GLRouteRequest real;

    private State state() {
        return Handles.of(real, State::new);
    }

    @Implementation
    protected static long create(String url) {
        State s = new State();
        s.url = url;
        return Handles.put(s);
    }

    @Implementation
    protected void setModeWithOptions(int costingMode, String costingModeOptionsJSON) {
        State s = state();
        s.mode = costingMode;
        s.options = costingModeOptionsJSON != null ? costingModeOptionsJSON : "{}";
    }

    @Implementation
    protected void setLocale(String languageCode) {
        state().locale = languageCode;
    }

    @Implementation
    protected void setUnitSystem(int unitSystem) {
        state().unitSystem = unitSystem;
    }

    @Implementation
    protected int getUnitSystem() {
        return state().unitSystem;
    }

    @Implementation
    protected void addPoint(GLRoutePoint pt) {
        state().points.add(new GLRoutePoint(pt));
    }

    @Implementation
    protected void addExcludeLocation(GLRoutePoint pt) {
        state().excludeLocations.add(new GLRoutePoint(pt));
    }

    @Implementation
    protected void addExcludePolygon(MapGeoPoint[] polygonPoints) {
        state().excludePolygons.add(polygonPoints);
    }

    @Implementation
    protected void setOptimize(boolean optimize) {
        state().optimize = optimize;
    }

    @Implementation
    protected void setAlternates(int numAlternates) {
        state().alternates = numAlternates;
    }

    @Implementation
    protected int getAlternates() {
        return state().alternates;
    }

    @Implementation
    protected boolean getOptimize() {
        return state().optimize;
    }

    @Implementation
    protected int getMode() {
        return state().mode;
    }

    @Implementation
    protected String getLocale() {
        return state().locale;
    }

    /**
     * The request in Valhalla's JSON form.
     */
    @Implementation
    protected String getJson() {
        State s = state();
        try {
            JSONObject o = new JSONObject();
            JSONArray locations = new JSONArray();
            for (GLRoutePoint p : s.points)
                locations.put(location(p));
            o.put("locations", locations);
            String costing = s.mode >= 0 && s.mode < COSTING.length ? COSTING[s.mode] : "auto";
            o.put("costing", costing);
            JSONObject options = new JSONObject();
            options.put(costing, new JSONObject(s.options));
            o.put("costing_options", options);
            if (!s.excludeLocations.isEmpty()) {
                JSONArray ex = new JSONArray();
                for (GLRoutePoint p : s.excludeLocations)
                    ex.put(location(p));
                o.put("exclude_locations", ex);
            }
            if (!s.excludePolygons.isEmpty()) {
                JSONArray polygons = new JSONArray();
                for (MapGeoPoint[] polygon : s.excludePolygons) {
                    JSONArray ring = new JSONArray();
                    for (MapGeoPoint g : polygon)
                        ring.put(new JSONArray().put(g.lon).put(g.lat));
                    polygons.put(ring);
                }
                o.put("exclude_polygons", polygons);
            }
            o.put("alternates", s.alternates);
            JSONObject directions = new JSONObject();
            directions.put("language", s.locale);
            directions.put("units", s.unitSystem == 0 ? "kilometers" : "miles");
            o.put("directions_options", directions);
            if (s.requestId != null)
                o.put("id", s.requestId);
            return o.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    private static JSONObject location(GLRoutePoint p) throws JSONException {
        JSONObject l = new JSONObject();
        l.put("lat", p.lat);
        l.put("lon", p.lon);
        l.put("type", p.isStop ? "break" : "through");
        if (!Double.isNaN(p.heading))
            l.put("heading", p.heading);
        return l;
    }

    @Implementation
    protected long getDisposeFunction() {
        return Handles.DISPOSE;
    }

    @Implementation
    protected void setOfflineWithConfig(String config) {
        state().offlineConfig = config;
    }

    @Implementation
    protected void setRequestID(String requestID) {
        state().requestId = requestID;
    }

    @Implementation
    protected long start(GLRouteRequest.ResultsCallback cb) {
        State s = state();
        Running running = new Running();
        long handle = Handles.put(running);
        List<GLRoutePoint> points = new ArrayList<>(s.points);
        int mode = s.mode;
        String options = s.options, locale = s.locale;
        int units = s.unitSystem;
        boolean optimize = s.optimize;
        // The legs are straight lines between the points for every mode and option set, where
        // Valhalla follows the road network for the chosen costing.
        Thread thread = new Thread(() -> {
            Runnable report;
            if (points.size() < 2) {
                GLMapError error = new GLMapError(VALHALLA | INSUFFICIENT_LOCATIONS, "Insufficient number of locations provided");
                report = () -> cb.onError(error);
            } else {
                List<GLRoutePoint> ordered = optimize ? optimized(points) : points;
                RouteData data = RouteData.straight(mode, options, locale, units, ordered);
                report = () -> cb.onResult(RouteData.wrap(data));
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                Handles.remove(handle);
                if (!running.cancelled)
                    report.run();
            });
        }, "GLRouteRequest");
        thread.setDaemon(true);
        thread.start();
        return handle;
    }

    /**
     * The first and last points stay; the others go in the order of least total length (every
     * order for up to 8 of them, else nearest next).
     */
    static List<GLRoutePoint> optimized(List<GLRoutePoint> points) {
        // Orders the middle points by straight-line distance alone, whereas Valhalla's optimized
        // route orders them by its routing cost between the points.
        List<GLRoutePoint> middle = new ArrayList<>(points.subList(1, points.size() - 1));
        GLRoutePoint first = points.get(0), last = points.get(points.size() - 1);
        List<GLRoutePoint> best = new ArrayList<>();
        if (middle.size() <= 8) {
            double[] bestLength = {Double.MAX_VALUE};
            permute(first, last, middle, new ArrayList<>(), new boolean[middle.size()], best, bestLength);
        } else {
            GLRoutePoint at = first;
            List<GLRoutePoint> left = new ArrayList<>(middle);
            while (!left.isEmpty()) {
                GLRoutePoint next = left.get(0);
                for (GLRoutePoint p : left) {
                    if (Geo.distance(at.lat, at.lon, p.lat, p.lon) < Geo.distance(at.lat, at.lon, next.lat, next.lon))
                        next = p;
                }
                best.add(next);
                left.remove(next);
                at = next;
            }
        }
        List<GLRoutePoint> out = new ArrayList<>();
        out.add(first);
        out.addAll(best);
        out.add(last);
        return out;
    }

    private static void permute(GLRoutePoint first, GLRoutePoint last, List<GLRoutePoint> middle, List<GLRoutePoint> current,
                                boolean[] used, List<GLRoutePoint> best, double[] bestLength) {
        if (current.size() == middle.size()) {
            double length = 0;
            GLRoutePoint at = first;
            for (GLRoutePoint p : current) {
                length += Geo.distance(at.lat, at.lon, p.lat, p.lon);
                at = p;
            }
            length += Geo.distance(at.lat, at.lon, last.lat, last.lon);
            if (length < bestLength[0]) {
                bestLength[0] = length;
                best.clear();
                best.addAll(current);
            }
            return;
        }
        for (int i = 0; i < middle.size(); i++) {
            if (used[i])
                continue;
            used[i] = true;
            current.add(middle.get(i));
            permute(first, last, middle, current, used, best, bestLength);
            current.remove(current.size() - 1);
            used[i] = false;
        }
    }

    /**
     * A cancelled request reports nothing.
     */
    @Implementation
    protected static void cancel(long request) {
        Running running = Handles.get(request);
        if (running != null)
            running.cancelled = true;
    }

    @Implementation
    protected static String bikeTypeToString(int bikeType) {
        return bikeType >= 0 && bikeType < BIKE_TYPES.length ? BIKE_TYPES[bikeType] : BIKE_TYPES[GLRoute.BikeType.HYBRID];
    }

    @Implementation
    protected static int bikeTypeFromString(String bikeType) {
        for (int i = 0; i < BIKE_TYPES.length; i++) {
            if (BIKE_TYPES[i].equalsIgnoreCase(bikeType))
                return i;
        }
        return GLRoute.BikeType.HYBRID;
    }
}
