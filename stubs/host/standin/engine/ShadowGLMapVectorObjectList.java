// Stand-in for the native map engine (libglmap is not available here): a list of vector objects.
package standin.engine;

import globus.glmap.GLMapBBox;
import globus.glmap.GLMapValue;
import globus.glmap.GLMapVectorObject;
import globus.glmap.GLMapVectorObjectList;
import globus.glmap.GLMapViewRenderer;
import globus.glmap.MapPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Each list's objects sit in a synchronized Java list that Handles finds or creates for the
 * wrapping GLMapVectorObjectList. Clustering, tag search, bounding box and nearest-point search
 * are linear scans over a copy of that list. Point updates write straight into an object's
 * VectorData.
 */
@Implements(GLMapVectorObjectList.class)
public class ShadowGLMapVectorObjectList {
    @RealObject
    private GLMapVectorObjectList real;

    static List<GLMapVectorObject> itemsOf(GLMapVectorObjectList list) {
        return Handles.of(list, () -> Collections.synchronizedList(new ArrayList<>()));
    }

    private List<GLMapVectorObject> items() {
        return itemsOf(real);
    }

    @Implementation
    protected static long create() {
        return Handles.put(Collections.synchronizedList(new ArrayList<GLMapVectorObject>()));
    }

    /**
     * Groups the objects so that each lies within clusterSize (internal units) of another object
     * of its group.
     */
    @Implementation
    protected GLMapVectorObjectList[] cluster(double clusterSize) {
        List<GLMapVectorObject> objects = new ArrayList<>(items());
        List<List<GLMapVectorObject>> groups = new ArrayList<>();
        boolean[] done = new boolean[objects.size()];
        for (int i = 0; i < objects.size(); i++) {
            if (done[i])
                continue;
            List<GLMapVectorObject> group = new ArrayList<>();
            List<Integer> queue = new ArrayList<>();
            queue.add(i);
            done[i] = true;
            while (!queue.isEmpty()) {
                int at = queue.remove(queue.size() - 1);
                GLMapVectorObject o = objects.get(at);
                group.add(o);
                MapPoint p = o.point();
                for (int j = 0; j < objects.size(); j++) {
                    if (!done[j] && objects.get(j).point().distance(p) <= clusterSize) {
                        done[j] = true;
                        queue.add(j);
                    }
                }
            }
            groups.add(group);
        }
        GLMapVectorObjectList[] result = new GLMapVectorObjectList[groups.size()];
        for (int g = 0; g < groups.size(); g++) {
            result[g] = new GLMapVectorObjectList();
            itemsOf(result[g]).addAll(groups.get(g));
        }
        return result;
    }

    @Implementation
    protected void insertObject(long position, GLMapVectorObject object) {
        List<GLMapVectorObject> items = items();
        items.add((int) Math.max(0, Math.min(position, items.size())), object);
    }

    @Implementation
    protected GLMapVectorObject get(long position) {
        List<GLMapVectorObject> items = items();
        return position >= 0 && position < items.size() ? items.get((int) position) : null;
    }

    /**
     * Walks the list from index first, backwards when count is negative (all objects, wrapping
     * round), else forwards over count objects, and returns the first object within maxDistance
     * display pixels of the point.
     */
    @Implementation
    protected GLMapVectorObject findNearPoint(long first, long count, GLMapViewRenderer renderer, MapPoint point, double maxDistance) {
        List<GLMapVectorObject> items = new ArrayList<>(items());
        int n = items.size();
        if (n == 0)
            return null;
        double limit = ShadowGLMapVectorObject.pixelsToInternal(renderer, maxDistance);
        long steps = count < 0 ? n : Math.min(count, n);
        int step = count < 0 ? -1 : 1;
        long index = ((first % n) + n) % n;
        MapPoint nearest = new MapPoint();
        for (long i = 0; i < steps; i++) {
            GLMapVectorObject o = items.get((int) index);
            if (ShadowGLMapVectorObject.dataOf(o).distanceTo(point, nearest) <= limit)
                return o;
            index = ((index + step) % n + n) % n;
        }
        return null;
    }

    @Implementation
    protected void setObjectTag(long index, String tagKey, String tagValue) {
        GLMapVectorObject o = get(index);
        if (o != null)
            o.setValueForKey(tagKey, tagValue);
    }

    @Implementation
    protected void setObjectTagTruncated(long index, String tagKey, String tagValue, int maxLength, int maxLines) {
        setObjectTag(index, tagKey, GLMapValue.truncate(tagValue, maxLength, maxLines));
    }

    @Implementation
    protected GLMapBBox getBBox() {
        GLMapBBox bbox = new GLMapBBox();
        for (GLMapVectorObject o : new ArrayList<>(items()))
            bbox.addBBox(o.getBBox());
        return bbox;
    }

    @Implementation
    protected GLMapVectorObject find(String tagKey, String tagValue) {
        for (GLMapVectorObject o : new ArrayList<>(items())) {
            GLMapValue v = o.valueForKey(tagKey);
            if (v != null && tagValue != null && tagValue.equals(v.getString()))
                return o;
        }
        return null;
    }

    @Implementation
    protected long indexOf(GLMapVectorObject object) {
        return object == null ? -1 : items().indexOf(object);
    }

    @Implementation
    protected void remove(long position) {
        List<GLMapVectorObject> items = items();
        if (position >= 0 && position < items.size())
            items.remove((int) position);
    }

    @Implementation
    protected boolean updatePoint(long position, double latitude, double longitude) {
        GLMapVectorObject o = get(position);
        if (o == null || !valid(latitude, longitude))
            return false;
        VectorData d = ShadowGLMapVectorObject.dataOf(o);
        if (d.type != GLMapVectorObject.Type.Point)
            return false;
        d.lines = new MapPoint[][]{{Geo.internal(latitude, longitude)}};
        return true;
    }

    @Implementation
    protected boolean addPoint(long position, double latitude, double longitude) {
        List<GLMapVectorObject> items = items();
        if (position < 0 || position > items.size() || !valid(latitude, longitude))
            return false;
        items.add((int) position, VectorData.newObject(VectorData.point(Geo.internal(latitude, longitude))));
        return true;
    }

    private static boolean valid(double lat, double lon) {
        return lat >= -90 && lat <= 90 && lon >= -180 && lon <= 180;
    }

    @Implementation
    protected GLMapVectorObject[] toArray() {
        return items().toArray(new GLMapVectorObject[0]);
    }

    @Implementation
    protected long size() {
        return items().size();
    }

    @Implementation
    protected long getDisposeFunction() {
        return Handles.DISPOSE;
    }
}
