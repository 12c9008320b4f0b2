// Stand-in for the native map engine (libglmap is not available here): the native side of a vector
// object: its type, its points in internal coordinates and its tags. Reads and writes GeoJSON.
package standin.engine;

import globus.glmap.GLMapBBox;
import globus.glmap.GLMapValue;
import globus.glmap.GLMapVectorObject;
import globus.glmap.MapPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

public final class VectorData {
    public int type;
    // Point: one line of one point. Line: the lines. Polygon: the outer rings.
    public MapPoint[][] lines = new MapPoint[0][];
    // Polygon: the inner rings.
    public MapPoint[][] holes = new MapPoint[0][];
    public final LinkedHashMap<String, String> tags = new LinkedHashMap<>();

    public static GLMapVectorObject newObject(VectorData data) {
        long handle = Handles.put(data);
        return ReflectionHelpers.callConstructor(GLMapVectorObject.class,
                ReflectionHelpers.ClassParameter.from(long.class, handle));
    }

    public static VectorData point(MapPoint p) {
        VectorData d = new VectorData();
        d.type = GLMapVectorObject.Type.Point;
        d.lines = new MapPoint[][]{{new MapPoint(p)}};
        return d;
    }

    public static VectorData lines(MapPoint[][] lines) {
        VectorData d = new VectorData();
        d.type = GLMapVectorObject.Type.Line;
        d.lines = copy(lines);
        return d;
    }

    public static VectorData polygon(MapPoint[][] outer, MapPoint[][] inner) {
        VectorData d = new VectorData();
        d.type = GLMapVectorObject.Type.Polygon;
        d.lines = copy(outer);
        d.holes = copy(inner);
        return d;
    }

    static MapPoint[][] copy(MapPoint[][] lines) {
        if (lines == null)
            return new MapPoint[0][];
        MapPoint[][] out = new MapPoint[lines.length][];
        for (int i = 0; i < lines.length; i++) {
            out[i] = new MapPoint[lines[i].length];
            for (int j = 0; j < lines[i].length; j++)
                out[i][j] = new MapPoint(lines[i][j]);
        }
        return out;
    }

    public MapPoint firstPoint() {
        return lines.length > 0 && lines[0].length > 0 ? lines[0][0] : null;
    }

    public GLMapBBox bbox() {
        GLMapBBox bbox = new GLMapBBox();
        for (MapPoint[] line : lines)
            for (MapPoint p : line)
                bbox.addPoint(p);
        return bbox;
    }

    public GLMapValue value(String key) {
        String v = tags.get(key);
        return v == null ? null : new GLMapValue(v);
    }

    /**
     * Values of a key holding a list ("a;b;c").
     */
    public GLMapValue[] values(String key) {
        String v = tags.get(key);
        if (v == null)
            return null;
        String[] parts = v.split(";");
        GLMapValue[] out = new GLMapValue[parts.length];
        for (int i = 0; i < parts.length; i++)
            out[i] = new GLMapValue(parts[i].trim());
        return out;
    }

    /**
     * The name in the first language of the order that the object has; "native" is the plain name.
     */
    public GLMapValue localizedName(String[] order) {
        if (order != null) {
            for (String language : order) {
                String v = "native".equals(language) ? tags.get("name") : tags.get("name:" + language);
                if (v != null)
                    return new GLMapValue(v);
            }
        }
        return value("name");
    }

    public void setTag(String key, String value) {
        if (value == null)
            tags.remove(key);
        else
            tags.put(key, value);
    }

    /**
     * Distance in internal units from p to the object (0 inside a polygon), and the nearest point
     * of the object in out.
     */
    public double distanceTo(MapPoint p, MapPoint out) {
        if (type == GLMapVectorObject.Type.Polygon && inside(p)) {
            out.assign(p);
            return 0;
        }
        double best = Double.MAX_VALUE;
        List<MapPoint[]> all = new ArrayList<>(Arrays.asList(lines));
        all.addAll(Arrays.asList(holes));
        for (MapPoint[] line : all) {
            if (line.length == 1) {
                double d = line[0].distance(p);
                if (d < best) {
                    best = d;
                    out.assign(line[0]);
                }
            }
            int n = type == GLMapVectorObject.Type.Polygon ? line.length : line.length - 1;
            for (int i = 0; i < n && line.length > 1; i++) {
                MapPoint a = line[i], b = line[(i + 1) % line.length];
                double[] dt = Geo.segmentDistance(p, a, b);
                if (dt[0] < best) {
                    best = dt[0];
                    out.assign(a.x + (b.x - a.x) * dt[1], a.y + (b.y - a.y) * dt[1]);
                }
            }
        }
        return best;
    }

    private boolean inside(MapPoint p) {
        int crossings = 0;
        List<MapPoint[]> rings = new ArrayList<>(Arrays.asList(lines));
        rings.addAll(Arrays.asList(holes));
        for (MapPoint[] ring : rings) {
            for (int i = 0, j = ring.length - 1; i < ring.length; j = i++) {
                if ((ring[i].y > p.y) != (ring[j].y > p.y)
                        && p.x < (ring[j].x - ring[i].x) * (p.y - ring[i].y) / (ring[j].y - ring[i].y) + ring[i].x)
                    crossings++;
            }
        }
        return crossings % 2 == 1;
    }

    public boolean same(VectorData o) {
        return type == o.type && tags.equals(o.tags) && Arrays.deepEquals(coords(lines), coords(o.lines))
                && Arrays.deepEquals(coords(holes), coords(o.holes));
    }

    public int hash() {
        return 31 * (31 * type + tags.hashCode()) + Arrays.deepHashCode(coords(lines));
    }

    private static double[][] coords(MapPoint[][] lines) {
        double[][] out = new double[lines.length][];
        for (int i = 0; i < lines.length; i++) {
            out[i] = new double[lines[i].length * 2];
            for (int j = 0; j < lines[i].length; j++) {
                out[i][2 * j] = lines[i][j].x;
                out[i][2 * j + 1] = lines[i][j].y;
            }
        }
        return out;
    }

    // GeoJSON

    /**
     * The objects of a GeoJSON FeatureCollection, Feature or geometry.
     */
    public static List<VectorData> fromGeoJSON(String json) throws JSONException {
        Object root = new org.json.JSONTokener(json).nextValue();
        if (!(root instanceof JSONObject))
            throw new JSONException("GeoJSON must be an object");
        List<VectorData> out = new ArrayList<>();
        readObject((JSONObject) root, out);
        return out;
    }

    private static void readObject(JSONObject o, List<VectorData> out) throws JSONException {
        String type = o.getString("type");
        switch (type) {
            case "FeatureCollection": {
                JSONArray features = o.getJSONArray("features");
                for (int i = 0; i < features.length(); i++)
                    readObject(features.getJSONObject(i), out);
                break;
            }
            case "Feature": {
                List<VectorData> objects = new ArrayList<>();
                if (!o.isNull("geometry"))
                    readGeometry(o.getJSONObject("geometry"), objects);
                JSONObject properties = o.optJSONObject("properties");
                for (VectorData d : objects) {
                    if (properties != null) {
                        Iterator<String> keys = properties.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            Object value = properties.get(key);
                            if (value != JSONObject.NULL)
                                d.tags.put(key, String.valueOf(value));
                        }
                    }
                    if (o.has("id"))
                        d.tags.put("id", String.valueOf(o.get("id")));
                    out.add(d);
                }
                break;
            }
            default:
                readGeometry(o, out);
        }
    }

    private static void readGeometry(JSONObject g, List<VectorData> out) throws JSONException {
        String type = g.getString("type");
        switch (type) {
            case "Point":
                out.add(point(position(g.getJSONArray("coordinates"))));
                break;
            case "MultiPoint": {
                JSONArray c = g.getJSONArray("coordinates");
                for (int i = 0; i < c.length(); i++)
                    out.add(point(position(c.getJSONArray(i))));
                break;
            }
            case "LineString":
                out.add(lines(new MapPoint[][]{line(g.getJSONArray("coordinates"))}));
                break;
            case "MultiLineString":
                out.add(lines(lineArray(g.getJSONArray("coordinates"))));
                break;
            case "Polygon": {
                MapPoint[][] rings = lineArray(g.getJSONArray("coordinates"));
                out.add(polygon(rings.length > 0 ? new MapPoint[][]{rings[0]} : new MapPoint[0][],
                        rings.length > 1 ? Arrays.copyOfRange(rings, 1, rings.length) : new MapPoint[0][]));
                break;
            }
            case "MultiPolygon": {
                JSONArray polygons = g.getJSONArray("coordinates");
                List<MapPoint[]> outer = new ArrayList<>(), inner = new ArrayList<>();
                for (int i = 0; i < polygons.length(); i++) {
                    MapPoint[][] rings = lineArray(polygons.getJSONArray(i));
                    for (int r = 0; r < rings.length; r++)
                        (r == 0 ? outer : inner).add(rings[r]);
                }
                out.add(polygon(outer.toArray(new MapPoint[0][]), inner.toArray(new MapPoint[0][])));
                break;
            }
            case "GeometryCollection": {
                JSONArray geometries = g.getJSONArray("geometries");
                for (int i = 0; i < geometries.length(); i++)
                    readGeometry(geometries.getJSONObject(i), out);
                break;
            }
            default:
                throw new JSONException("Unknown GeoJSON type " + type);
        }
    }

    private static MapPoint position(JSONArray c) throws JSONException {
        return Geo.internal(c.getDouble(1), c.getDouble(0));
    }

    private static MapPoint[] line(JSONArray c) throws JSONException {
        MapPoint[] out = new MapPoint[c.length()];
        for (int i = 0; i < c.length(); i++)
            out[i] = position(c.getJSONArray(i));
        return out;
    }

    private static MapPoint[][] lineArray(JSONArray c) throws JSONException {
        MapPoint[][] out = new MapPoint[c.length()][];
        for (int i = 0; i < c.length(); i++)
            out[i] = line(c.getJSONArray(i));
        return out;
    }

    public String toGeoJSON() {
        try {
            JSONObject feature = new JSONObject();
            feature.put("type", "Feature");
            JSONObject geometry = new JSONObject();
            if (type == GLMapVectorObject.Type.Point) {
                geometry.put("type", "Point");
                geometry.put("coordinates", position(firstPoint()));
            } else if (type == GLMapVectorObject.Type.Line) {
                if (lines.length == 1) {
                    geometry.put("type", "LineString");
                    geometry.put("coordinates", line(lines[0]));
                } else {
                    geometry.put("type", "MultiLineString");
                    JSONArray c = new JSONArray();
                    for (MapPoint[] l : lines)
                        c.put(line(l));
                    geometry.put("coordinates", c);
                }
            } else {
                // Each outer ring with the holes that lie in it.
                JSONArray polygons = new JSONArray();
                for (MapPoint[] outer : lines) {
                    JSONArray rings = new JSONArray();
                    rings.put(line(outer));
                    VectorData ring = polygon(new MapPoint[][]{outer}, null);
                    for (MapPoint[] hole : holes) {
                        if (hole.length > 0 && ring.inside(hole[0]))
                            rings.put(line(hole));
                    }
                    polygons.put(rings);
                }
                if (polygons.length() == 1) {
                    geometry.put("type", "Polygon");
                    geometry.put("coordinates", polygons.get(0));
                } else {
                    geometry.put("type", "MultiPolygon");
                    geometry.put("coordinates", polygons);
                }
            }
            feature.put("geometry", geometry);
            JSONObject properties = new JSONObject();
            for (Map.Entry<String, String> tag : tags.entrySet())
                properties.put(tag.getKey(), tag.getValue());
            feature.put("properties", properties);
            return feature.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    private static JSONArray position(MapPoint p) throws JSONException {
        JSONArray a = new JSONArray();
        a.put(Geo.lon(p.x));
        a.put(Geo.lat(p.y));
        return a;
    }

    private static JSONArray line(MapPoint[] l) throws JSONException {
        JSONArray a = new JSONArray();
        for (MapPoint p : l)
            a.put(position(p));
        return a;
    }
}
