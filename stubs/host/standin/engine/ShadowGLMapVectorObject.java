// Stand-in for the native map engine (libglmap is not available here): vector objects built from
// coordinates or GeoJSON keep their points (internal coordinates), tags and bounding box; draw
// attributes come from matching the object against a cascade style.
package standin.engine;

import globus.glmap.GLMapBBox;
import globus.glmap.GLMapError;
import globus.glmap.GLMapLocaleSettings;
import globus.glmap.GLMapValue;
import globus.glmap.GLMapVectorCascadeStyle;
import globus.glmap.GLMapVectorObject;
import globus.glmap.GLMapVectorObjectList;
import globus.glmap.GLMapVectorStyle;
import globus.glmap.GLMapViewRenderer;
import globus.glmap.MapGeoPoint;
import globus.glmap.MapPoint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

/**
 * Geometry, tags and draw attributes of each vector object live in a Java-side VectorData record
 * that Handles finds or creates for the wrapping GLMapVectorObject, and every native call here
 * reads or changes that record instead of native memory. Objects built from coordinates, geo
 * points or GeoJSON all go through VectorData.newObject. Nearest-point searches turn display
 * pixels into internal units through the renderer.
 */
@Implements(GLMapVectorObject.class)
public class ShadowGLMapVectorObject {
    @RealObject
    private GLMapVectorObject real;

    private VectorData data() {
        return Handles.of(real, VectorData::new);
    }

    static VectorData dataOf(GLMapVectorObject object) {
        return Handles.of(object, VectorData::new);
    }

    @Implementation
    protected static Object createFromGeoJSONOrError(String json) {
        try {
            List<VectorData> objects = VectorData.fromGeoJSON(json);
            GLMapVectorObjectList list = new GLMapVectorObjectList();
            List<GLMapVectorObject> items = ShadowGLMapVectorObjectList.itemsOf(list);
            for (VectorData d : objects)
                items.add(VectorData.newObject(d));
            return list;
        } catch (JSONException | RuntimeException e) {
            return ShadowGLMapError.system(GLMapError.EILSEQ, e.getMessage());
        }
    }

    @Implementation
    protected static Object createFromGeoJSONStreamOrError(InputStream stream) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[16384];
            int n;
            while ((n = stream.read(buffer)) > 0)
                bytes.write(buffer, 0, n);
            return createFromGeoJSONOrError(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return ShadowGLMapError.system(GLMapError.EACCES, e.getMessage());
        }
    }

    @Implementation
    protected String asGeoJSON() {
        return data().toGeoJSON();
    }

    @Implementation
    protected boolean isEqual(GLMapVectorObject object) {
        return object != null && data().same(dataOf(object));
    }

    @Implementation
    protected GLMapVectorStyle getDrawAttributes(GLMapViewRenderer renderer, GLMapVectorCascadeStyle styles) {
        GLMapVectorCascadeStyle style = styles;
        if (style == null && renderer != null)
            style = ((ShadowGLMapViewRenderer) Shadow.extract(renderer)).getStyle();
        return StyleMatcher.drawAttributes(style, data(), renderer != null ? renderer.getMapZoom() : 0);
    }

    @Implementation
    protected GLMapVectorStyle getDrawAttributes2(GLMapVectorCascadeStyle styles, GLMapLocaleSettings settings, int zoom) {
        return StyleMatcher.drawAttributes(styles, data(), zoom);
    }

    @Implementation
    protected GLMapBBox getBBox() {
        return data().bbox();
    }

    @Implementation
    public int hashCode() {
        return data().hash();
    }

    /**
     * The nearest point of the object to point if it lies within maxDistance display pixels.
     */
    @Implementation
    protected MapPoint findNearestPoint(GLMapViewRenderer renderer, MapPoint point, double maxDistance) {
        double limit = pixelsToInternal(renderer, maxDistance);
        MapPoint nearest = new MapPoint();
        return data().distanceTo(point, nearest) <= limit ? nearest : null;
    }

    static double pixelsToInternal(GLMapViewRenderer renderer, double pixels) {
        if (renderer == null)
            return pixels;
        MapPoint delta = renderer.convertDisplayDeltaToInternal(new MapPoint(pixels, 0));
        return Math.hypot(delta.x, delta.y);
    }

    @Implementation
    protected static GLMapVectorObject createPoint(MapPoint point) {
        return VectorData.newObject(VectorData.point(point));
    }

    @Implementation
    protected static GLMapVectorObject createGeoPoint(MapGeoPoint geoPoint) {
        return VectorData.newObject(VectorData.point(Geo.internal(geoPoint.lat, geoPoint.lon)));
    }

    @Implementation
    protected static GLMapVectorObject createMultiline(MapPoint[][] points) {
        return VectorData.newObject(VectorData.lines(points));
    }

    @Implementation
    protected static GLMapVectorObject createMultilineGeo(MapGeoPoint[][] geoPoints) {
        return VectorData.newObject(VectorData.lines(internal(geoPoints)));
    }

    @Implementation
    protected static GLMapVectorObject createPolygon(MapPoint[][] points, MapPoint[][] interiorsPoints) {
        return VectorData.newObject(VectorData.polygon(points, interiorsPoints));
    }

    @Implementation
    protected static GLMapVectorObject createPolygonGeo(MapGeoPoint[][] geoPoints, MapGeoPoint[][] interiorGeoPoints) {
        return VectorData.newObject(VectorData.polygon(internal(geoPoints), internal(interiorGeoPoints)));
    }

    /**
     * The great circle between the points as a line, divided until no piece strays more than
     * tolerance (internal units) from the arc.
     */
    @Implementation
    protected static GLMapVectorObject createGeoLine(MapGeoPoint geoPoint1, MapGeoPoint geoPoint2, double tolerance) {
        List<MapPoint> points = new ArrayList<>();
        points.add(Geo.internal(geoPoint1.lat, geoPoint1.lon));
        divide(geoPoint1.lat, geoPoint1.lon, geoPoint2.lat, geoPoint2.lon, Math.max(tolerance, 1e-6), points, 0);
        return VectorData.newObject(VectorData.lines(new MapPoint[][]{points.toArray(new MapPoint[0])}));
    }

    private static void divide(double lat1, double lon1, double lat2, double lon2, double tolerance, List<MapPoint> out, int depth) {
        double[] mid = Geo.interpolate(lat1, lon1, lat2, lon2, 0.5);
        MapPoint a = Geo.internal(lat1, lon1), b = Geo.internal(lat2, lon2), m = Geo.internal(mid[0], mid[1]);
        if (depth < 16 && Geo.segmentDistance(m, a, b)[0] > tolerance) {
            divide(lat1, lon1, mid[0], mid[1], tolerance, out, depth + 1);
            divide(mid[0], mid[1], lat2, lon2, tolerance, out, depth + 1);
        } else {
            out.add(b);
        }
    }

    private static MapPoint[][] internal(MapGeoPoint[][] geo) {
        if (geo == null)
            return null;
        MapPoint[][] out = new MapPoint[geo.length][];
        for (int i = 0; i < geo.length; i++) {
            out[i] = new MapPoint[geo[i].length];
            for (int j = 0; j < geo[i].length; j++)
                out[i][j] = Geo.internal(geo[i][j].lat, geo[i][j].lon);
        }
        return out;
    }

    /**
     * A point object's point; the centre of the bounding box for lines and polygons.
     */
    @Implementation
    protected MapPoint point() {
        VectorData d = data();
        if (d.type == GLMapVectorObject.Type.Point && d.firstPoint() != null)
            return new MapPoint(d.firstPoint());
        GLMapBBox bbox = d.bbox();
        return bbox.size_x < 0 ? new MapPoint() : bbox.center();
    }

    @Implementation
    protected MapPoint[][] getMultilinePoints() {
        return VectorData.copy(data().lines);
    }

    @Implementation
    protected MapGeoPoint[][] getMultilineGeoPoints() {
        MapPoint[][] lines = data().lines;
        MapGeoPoint[][] out = new MapGeoPoint[lines.length][];
        for (int i = 0; i < lines.length; i++) {
            out[i] = new MapGeoPoint[lines[i].length];
            for (int j = 0; j < lines[i].length; j++)
                out[i][j] = Geo.geo(lines[i][j]);
        }
        return out;
    }

    @Implementation
    protected int getType() {
        return data().type;
    }

    /**
     * Orders by type, then position (west to east, south to north), then tags.
     */
    @Implementation
    protected int compare(GLMapVectorObject object) {
        VectorData a = data(), b = dataOf(object);
        if (a.type != b.type)
            return Integer.compare(a.type, b.type);
        GLMapBBox ba = a.bbox(), bb = b.bbox();
        if (ba.origin_x != bb.origin_x)
            return Double.compare(ba.origin_x, bb.origin_x);
        if (ba.origin_y != bb.origin_y)
            return Double.compare(ba.origin_y, bb.origin_y);
        return a.tags.toString().compareTo(b.tags.toString());
    }

    @Implementation
    protected GLMapValue valueForKey(String key) {
        return data().value(key);
    }

    @Implementation
    protected GLMapValue[] valuesForKey(String key) {
        return data().values(key);
    }

    @Implementation
    protected GLMapValue localizedName(GLMapLocaleSettings settings) {
        return data().localizedName(settings != null ? settings.order : null);
    }

    @Implementation
    protected void setValueForKey(String key, String value) {
        data().setTag(key, value);
    }

    @Implementation
    protected long getDisposeFunction() {
        return Handles.DISPOSE;
    }
}
