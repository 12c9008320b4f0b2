// Stand-in for the native routing engine (libglroute is not available here): heights along a route.
// An offline request answers when every point of the route lies on a map whose elevation data is
// downloaded; the heights are a plain made-up surface of the coordinates (there is no terrain data
// here). There is no elevation server, so an online request ends with an error saying so. Answers
// come on the main thread, and the route keeps the heights it was given.
package standin.engine;

import android.os.Handler;
import android.os.Looper;

import globus.glmap.GLMapError;
import globus.glmap.GLMapInfo;
import globus.glmap.GLMapManager;
import globus.glmap.MapGeoPoint;
import globus.glmap.MapPoint;
import globus.glroute.GLRoute;
import globus.glroute.GLRouteElevation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(GLRouteElevation.class)
public class ShadowGLRouteElevation {
    @RealObject
    private GLRouteElevation real;

    @Implementation
    protected static long requestHeightForRoute(GLRoute route, GLRouteElevation.ResultsCallback cb) {
        return answer(route, null, cb);
    }

    @Implementation
    protected static long requestOfflineHeightForRoute(GLRoute route, boolean httpOnly, GLRouteElevation.ResultsCallback cb) {
        RouteData data = ShadowGLRoute.dataOf(route);
        float[] heights = new float[data.track.size()];
        for (int i = 0; i < heights.length; i++) {
            if (!elevationAt(data.track.get(i)))
                return answer(route, null, cb);
            MapGeoPoint g = Geo.geo(data.track.get(i));
            heights[i] = (float) (120 + 40 * Math.sin(g.lat * 300) + 30 * Math.cos(g.lon * 300));
        }
        return answer(route, heights, cb);
    }

    private static boolean elevationAt(MapPoint point) {
        for (GLMapInfo map : GLMapManager.MapsAtPoint(point)) {
            int state = map.getState(GLMapInfo.DataSet.ELEVATION);
            if (state == GLMapInfo.State.DOWNLOADED || state == GLMapInfo.State.NEED_UPDATE)
                return true;
        }
        return false;
    }

    private static long answer(GLRoute route, float[] heights, GLRouteElevation.ResultsCallback cb) {
        ShadowGLRouteRequest.Running running = new ShadowGLRouteRequest.Running();
        long handle = Handles.put(running);
        new Handler(Looper.getMainLooper()).post(() -> {
            Handles.remove(handle);
            if (running.cancelled)
                return;
            if (heights == null) {
                cb.onError(new GLMapError(GLMapError.Empty, "No elevation data"));
                return;
            }
            GLRouteElevation elevation = new GLRouteElevation(Handles.put(heights));
            ShadowGLRoute.dataOf(route).heights = elevation;
            cb.onResult(elevation);
        });
        return handle;
    }

    private float[] heights() {
        return Handles.of(real, () -> new float[0]);
    }

    @Implementation
    protected float heightAtIndex(int index) {
        float[] h = heights();
        return index >= 0 && index < h.length ? h[index] : Float.NaN;
    }

    @Implementation
    protected float getMin() {
        float min = Float.NaN;
        for (float h : heights())
            min = Float.isNaN(min) ? h : Math.min(min, h);
        return min;
    }

    @Implementation
    protected float getMax() {
        float max = Float.NaN;
        for (float h : heights())
            max = Float.isNaN(max) ? h : Math.max(max, h);
        return max;
    }

    @Implementation
    protected static void cancelRequest(long requestId) {
        ShadowGLRouteRequest.Running running = Handles.get(requestId);
        if (running != null)
            running.cancelled = true;
    }

    @Implementation
    protected long getDisposeFunction() {
        return Handles.DISPOSE;
    }
}
