// Stand-in for the native routing engine (libglroute is not available here): there is no elevation
// data here, so every height request ends with an error saying so, on the main thread.
package standin.engine;

import android.os.Handler;
import android.os.Looper;

import globus.glmap.GLMapError;
import globus.glroute.GLRoute;
import globus.glroute.GLRouteElevation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLRouteElevation.class)
public class ShadowGLRouteElevation {
    @Implementation
    protected static long requestHeightForRoute(GLRoute route, GLRouteElevation.ResultsCallback cb) {
        return noData(cb);
    }

    @Implementation
    protected static long requestOfflineHeightForRoute(GLRoute route, boolean httpOnly, GLRouteElevation.ResultsCallback cb) {
        return noData(cb);
    }

    private static long noData(GLRouteElevation.ResultsCallback cb) {
        ShadowGLRouteRequest.Running running = new ShadowGLRouteRequest.Running();
        long handle = Handles.put(running);
        new Handler(Looper.getMainLooper()).post(() -> {
            Handles.remove(handle);
            if (!running.cancelled)
                cb.onError(new GLMapError(GLMapError.Empty, "No elevation data"));
        });
        return handle;
    }

    @Implementation
    protected float heightAtIndex(int index) {
        return Float.NaN;
    }

    @Implementation
    protected float getMin() {
        return Float.NaN;
    }

    @Implementation
    protected float getMax() {
        return Float.NaN;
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
