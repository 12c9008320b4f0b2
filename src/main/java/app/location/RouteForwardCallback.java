/*
 * Moves routing results from the thread the router calls back on to the main looper. Both outcomes
 * go to onOnlineRouteResult: a route with a null error, or a null route with the error.
 */
package app.location;

import android.os.Handler;
import android.os.Looper;

import globus.glmap.GLMapError;
import globus.glroute.GLRoute;
import globus.glroute.GLRouteRequest;

/**
 * Online route request: the result or error goes to the controller on the main thread.
 */
public final class RouteForwardCallback implements GLRouteRequest.ResultsCallback {
    public final RouteController controller;
    /**
     * The handler is bound to the main looper, so posts run on the main thread no matter which
     * thread built this object.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public RouteForwardCallback(RouteController controller) {
        this.controller = controller;
    }

    @Override
    public void onResult(GLRoute route) {
        handler.post(() -> controller.onOnlineRouteResult(route, null));
    }

    @Override
    public void onError(GLMapError error) {
        handler.post(() -> controller.onOnlineRouteResult(null, error));
    }
}
