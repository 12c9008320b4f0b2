// Stand-in for the native map engine (libglmap is not available here): a region of the map list,
// with its names, box, sizes on the server, and the state and sizes of its data sets on disk.
// Sizes are asked by data-set mask (1 map, 2 navigation, 4 elevation), states by data set.
package standin.engine;

import android.content.res.AssetManager;

import globus.glmap.GLMapInfo;
import globus.glmap.GLMapLocaleSettings;
import globus.glmap.MapPoint;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Each GLMapInfo's handle holds a catalogue Region, and every query asks that region or MapStorage
 * on each call, with nothing cached here. The centre latitude is the mean in projected y, not in
 * degrees. The serialized state is a small JSON object. Deserializing only checks that its id and
 * set match, and gives false on malformed or null data. haveChild searches the whole catalogue for
 * that id below this region, at any depth.
 */
@Implements(GLMapInfo.class)
public class ShadowGLMapInfo {
    @RealObject
    private GLMapInfo real;

    static GLMapInfo wrap(MapCatalogue.Region region) {
        return region == null ? null : new GLMapInfo(Handles.put(region));
    }

    static GLMapInfo[] wrap(List<MapCatalogue.Region> regions) {
        GLMapInfo[] out = new GLMapInfo[regions.size()];
        for (int i = 0; i < out.length; i++)
            out[i] = wrap(regions.get(i));
        return out;
    }

    static MapCatalogue.Region regionOf(GLMapInfo info) {
        return Handles.of(info);
    }

    private MapCatalogue.Region region() {
        return regionOf(real);
    }

    @Implementation
    protected boolean isCollection() {
        return region().isCollection();
    }

    @Implementation
    protected long getMapID() {
        return region().id;
    }

    @Implementation
    protected GLMapInfo[] getMaps() {
        return wrap(region().children);
    }

    @Implementation
    protected String getLocalizedName(GLMapLocaleSettings localeSettings) {
        return region().name(localeSettings != null ? localeSettings.order : null);
    }

    @Implementation
    protected double getLat() {
        double[] b = region().bounds();
        return Geo.lat((Geo.y(b[0]) + Geo.y(b[2])) / 2);
    }

    @Implementation
    protected double getLon() {
        double[] b = region().bounds();
        return (b[1] + b[3]) / 2;
    }

    /**
     * The region's box as one polygon of one ring, internal coordinates.
     */
    @Implementation
    protected MapPoint[][][] getPolygons() {
        double[] b = region().bounds();
        MapPoint[] ring = {Geo.internal(b[0], b[1]), Geo.internal(b[0], b[3]), Geo.internal(b[2], b[3]),
                Geo.internal(b[2], b[1]), Geo.internal(b[0], b[1])};
        return new MapPoint[][][]{{ring}};
    }

    @Implementation
    protected long getSizeOnDisk(int mask) {
        return MapStorage.sizeOnDisk(region(), mask);
    }

    @Implementation
    protected long getSizeOnServer(int mask) {
        return MapStorage.sizeOnServer(region(), mask);
    }

    @Implementation
    protected long getTempSize(int mask) {
        return MapStorage.tempSize(region(), mask);
    }

    @Implementation
    protected double distanceToMapBorders(MapPoint p) {
        return region().distanceTo(p);
    }

    @Implementation
    protected byte[] serializeState(int set) {
        MapCatalogue.Region r = region();
        try {
            JSONObject o = new JSONObject();
            o.put("id", r.id);
            o.put("set", set);
            o.put("state", MapStorage.state(r, set));
            o.put("temp", MapStorage.tempSize(r, 1 << set));
            return o.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Accepts a state serialized for this region and data set; the files on disk stay the truth.
     */
    @Implementation
    protected boolean deserializeState(int set, byte[] data, AssetManager assets) {
        try {
            JSONObject o = new JSONObject(new String(data, StandardCharsets.UTF_8));
            return o.getLong("id") == region().id && o.getInt("set") == set;
        } catch (JSONException | RuntimeException e) {
            return false;
        }
    }

    @Implementation
    protected boolean haveChild(long mapId) {
        for (MapCatalogue.Region leaf : MapCatalogue.all()) {
            if (leaf.id == mapId && leaf != region() && isInside(region(), leaf))
                return true;
        }
        return false;
    }

    private static boolean isInside(MapCatalogue.Region parent, MapCatalogue.Region r) {
        for (MapCatalogue.Region c : parent.children) {
            if (c == r || isInside(c, r))
                return true;
        }
        return false;
    }

    @Implementation
    protected int dataSetsWithState(int state) {
        int mask = 0;
        for (int set = 0; set < GLMapInfo.DataSet.COUNT; set++) {
            if (MapStorage.state(region(), set) == state)
                mask |= 1 << set;
        }
        return mask;
    }

    @Implementation
    protected boolean haveState(int state, int mask) {
        return (dataSetsWithState(state) & mask) != 0;
    }

    @Implementation
    protected int getState(int set) {
        return MapStorage.state(region(), set);
    }

    @Implementation
    protected long getDisposeFunction() {
        return Handles.DISPOSE;
    }
}
