// Stand-in for the native map engine (libglmap is not available here): a layer of markers (vector
// objects) styled by a cascade style and a marker style collection, where markers closer than the
// cluster distance are drawn as one group. The stand-in draws nothing; it keeps the markers.
package globus.glmap;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class GLMapMarkerLayer extends GLMapDrawObject {
    private final int drawOrder;
    private final List<GLMapVectorObject> markers = new ArrayList<>();
    private GLMapVectorCascadeStyle style;
    private GLMapMarkerStyleCollection styleCollection;
    private double clusterDistance;
    // The renderer that shows the layer; set by the engine when the layer is added to one.
    private GLMapViewRenderer renderer;

    public GLMapMarkerLayer(GLMapVectorObjectList objects, GLMapVectorCascadeStyle style,
                            GLMapMarkerStyleCollection styleCollection, double clusterDistance, int drawOrder) {
        super(newStandInHandle());
        this.drawOrder = drawOrder;
        replaceWithVectorObjects(objects, style, styleCollection, clusterDistance);
    }

    @Override
    public long getDisposeFunction() {
        return 0;
    }

    public void replaceWithVectorObjects(GLMapVectorObjectList objects, GLMapVectorCascadeStyle style,
                                         GLMapMarkerStyleCollection styleCollection, double clusterDistance) {
        markers.clear();
        if (objects != null) {
            for (GLMapVectorObject object : objects.toArray())
                markers.add(object);
        }
        this.style = style;
        this.styleCollection = styleCollection;
        this.clusterDistance = clusterDistance;
    }

    /**
     * Adds and removes markers; changed tags of markers already in the layer are picked up too.
     * completion runs on the main thread afterwards.
     */
    public void modify(Object[] add, Set<?> remove, boolean animated, Runnable completion) {
        if (remove != null)
            markers.removeAll(remove);
        if (add != null) {
            for (Object object : add) {
                if (object instanceof GLMapVectorObject)
                    markers.add((GLMapVectorObject) object);
            }
        }
        if (completion != null)
            new Handler(Looper.getMainLooper()).post(completion);
    }

    /**
     * The markers within maxDistance display pixels (at the renderer's zoom) of the point, given
     * in internal coordinates, nearest first.
     */
    public Object[] objectsNearPoint(GLMapViewRenderer renderer, MapPoint point, double maxDistance) {
        MapPoint delta = renderer.convertDisplayDeltaToInternal(new MapPoint(maxDistance, 0));
        double limit = Math.hypot(delta.x, delta.y);
        List<GLMapVectorObject> near = new ArrayList<>();
        for (GLMapVectorObject marker : markers) {
            if (marker.point().distance(point) <= limit)
                near.add(marker);
        }
        near.sort((a, b) -> Double.compare(a.point().distance(point), b.point().distance(point)));
        return near.toArray();
    }

    /**
     * Whether another marker lies within the cluster distance (display pixels at the renderer's
     * zoom) of this one, so that both are drawn as a group.
     */
    public boolean markerIsGrouped(GLMapVectorObject marker) {
        if (renderer == null || clusterDistance <= 0 || !markers.contains(marker))
            return false;
        MapPoint delta = renderer.convertDisplayDeltaToInternal(new MapPoint(clusterDistance, 0));
        double limit = Math.hypot(delta.x, delta.y);
        MapPoint point = marker.point();
        for (GLMapVectorObject other : markers) {
            if (other != marker && other.point().distance(point) <= limit)
                return true;
        }
        return false;
    }
}
