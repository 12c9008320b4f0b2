// Stand-in for the native map engine's map server and map list (libglmap is not available here).
// The regions come from map-catalogue.json beside this file (read from the class path when it is
// there, else from stubs/host/standin/engine/ under the working directory). A data set of a
// region is downloaded as the file <id>.<vm|navmap|elemap> in the maps folder; its state is read
// from the folders the engine was given, and is "needs update" when the catalogue's version of the
// data set is newer than the one the file was written with.
package standin.engine;

import globus.glmap.GLMapInfo;
import globus.glmap.MapPoint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MapCatalogue {
    static final String RESOURCE = "/standin/engine/map-catalogue.json";
    static final String FILE = "stubs/host/standin/engine/map-catalogue.json";
    static final String[] EXTENSIONS = {"vm", "navmap", "elemap"};
    static final String PARTIAL = ".download";

    public static final class Region {
        public final long id;
        final Map<String, String> names = new LinkedHashMap<>();
        // south, west, north, east
        final double[] bbox;
        final long[] size = new long[GLMapInfo.DataSet.COUNT];
        final int[] version = new int[GLMapInfo.DataSet.COUNT];
        final List<Region> children = new ArrayList<>();

        Region(long id, double[] bbox) {
            this.id = id;
            this.bbox = bbox;
        }

        boolean isCollection() {
            return !children.isEmpty();
        }

        List<Region> leaves() {
            List<Region> out = new ArrayList<>();
            if (children.isEmpty())
                out.add(this);
            for (Region c : children)
                out.addAll(c.leaves());
            return out;
        }

        double[] bounds() {
            if (bbox != null)
                return bbox;
            double[] b = {90, 180, -90, -180};
            for (Region c : children) {
                double[] cb = c.bounds();
                b[0] = Math.min(b[0], cb[0]);
                b[1] = Math.min(b[1], cb[1]);
                b[2] = Math.max(b[2], cb[2]);
                b[3] = Math.max(b[3], cb[3]);
            }
            return b;
        }

        /**
         * Distance in internal units from the point to the region's box, 0 inside.
         */
        double distanceTo(MapPoint p) {
            double[] b = bounds();
            double x0 = Geo.x(b[1]), x1 = Geo.x(b[3]), y0 = Geo.y(b[0]), y1 = Geo.y(b[2]);
            double dx = Math.max(0, Math.max(x0 - p.x, p.x - x1));
            double dy = Math.max(0, Math.max(y0 - p.y, p.y - y1));
            return Math.hypot(dx, dy);
        }

        String fileName(int set) {
            return id + "." + EXTENSIONS[set];
        }

        String name(String[] order) {
            if (order != null) {
                for (String language : order) {
                    String n = names.get(language);
                    if (n != null)
                        return n;
                }
            }
            String n = names.get("en");
            return n != null ? n : (names.isEmpty() ? String.valueOf(id) : names.values().iterator().next());
        }
    }

    private static List<Region> top;
    private static final Map<Long, Region> byId = new LinkedHashMap<>();

    private MapCatalogue() {
    }

    static synchronized List<Region> top() {
        if (top == null)
            reload();
        return top;
    }

    static synchronized Region byId(long id) {
        top();
        return byId.get(id);
    }

    static synchronized List<Region> all() {
        top();
        return new ArrayList<>(byId.values());
    }

    /**
     * Reads the catalogue again; false when it cannot be read, keeping the list known so far.
     */
    static synchronized boolean reload() {
        List<Region> regions = new ArrayList<>();
        Map<Long, Region> ids = new LinkedHashMap<>();
        try {
            JSONObject root = new JSONObject(read());
            JSONArray maps = root.getJSONArray("maps");
            for (int i = 0; i < maps.length(); i++)
                regions.add(region(maps.getJSONObject(i), ids));
        } catch (IOException | JSONException e) {
            if (top == null)
                top = new ArrayList<>();
            return false;
        }
        top = regions;
        byId.clear();
        byId.putAll(ids);
        return true;
    }

    private static Region region(JSONObject o, Map<Long, Region> ids) throws JSONException {
        JSONArray b = o.optJSONArray("bbox");
        double[] bbox = b == null ? null : new double[]{b.getDouble(0), b.getDouble(1), b.getDouble(2), b.getDouble(3)};
        Region r = new Region(o.getLong("id"), bbox);
        JSONObject names = o.optJSONObject("names");
        if (names != null) {
            Iterator<String> keys = names.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                r.names.put(k, names.getString(k));
            }
        }
        JSONArray size = o.optJSONArray("size");
        for (int s = 0; size != null && s < size.length() && s < r.size.length; s++)
            r.size[s] = size.getLong(s);
        JSONArray version = o.optJSONArray("version");
        for (int s = 0; version != null && s < version.length() && s < r.version.length; s++)
            r.version[s] = version.getInt(s);
        JSONArray children = o.optJSONArray("maps");
        for (int i = 0; children != null && i < children.length(); i++)
            r.children.add(region(children.getJSONObject(i), ids));
        ids.put(r.id, r);
        return r;
    }

    private static String read() throws IOException {
        InputStream in = MapCatalogue.class.getResourceAsStream(RESOURCE);
        if (in == null)
            in = new FileInputStream(new File(System.getProperty("user.dir"), FILE));
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) > 0)
                out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
