package app.location;

import android.os.Handler;
import android.os.Looper;

import com.garvobex.galileo.GalileoApp;

import globus.glmap.GLMapError;
import globus.glroute.GLRoute;
import globus.glroute.GLRouteRequest;

/**
 * Online request of an optimized route, which never runs online and offline together: a result
 * goes to the controller, an error starts the same request offline. Both on the main thread.
 */
public final class RouteFallbackCallback implements GLRouteRequest.ResultsCallback {
    public final RouteController controller;
    public final GalileoApp app;
    public final GLRouteRequest request;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public RouteFallbackCallback(RouteController controller, GalileoApp app, GLRouteRequest request) {
        this.controller = controller;
        this.app = app;
        this.request = request;
    }

    @Override
    public void onResult(GLRoute route) {
        handler.post(() -> controller.onOnlineRouteResult(route, null));
    }

    @Override
    public void onError(GLMapError error) {
        handler.post(() -> {
            // A cancelled request has no pending id any more and is ignored.
            if (controller.requestId == null) {
                return;
            }
            RouteController.Companion.reportRouteEvent(controller.getParams(), "online", error);
            controller.requestId = null;
            controller.listener.onCancel();
            controller.startOfflineRoute(app, request, controller.getParams());
        });
    }
}
