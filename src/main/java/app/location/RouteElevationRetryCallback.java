/*
 * First-attempt callback for a route elevation request. A result is handled the same way
 * RouteElevationCallback handles one, and an error triggers one more request for the same route.
 */
package app.location;

import globus.glmap.GLMapError;
import globus.glroute.GLRoute;
import globus.glroute.GLRouteElevation;

public final class RouteElevationRetryCallback implements GLRouteElevation.ResultsCallback {
    public final RouteController owner;
    public final GLRoute route;

    public RouteElevationRetryCallback(RouteController routeController, GLRoute gLRoute) {
        this.owner = routeController;
        this.route = gLRoute;
    }

    // On failure the elevation request is retried once with a callback that does not retry.
    @Override // globus.glroute.GLRouteElevation.ResultsCallback
    public final void onError(GLMapError error) {
        RouteController routeController = this.owner;
        // The new request id replaces the stored one, so the controller tracks the retry as its
        // pending request.
        routeController.setElevationRequestId(GLRouteElevation.requestHeightForRoute(this.route, new RouteElevationCallback(routeController)));
    }

    @Override // globus.glroute.GLRouteElevation.ResultsCallback
    public final void onResult(GLRouteElevation data) {
        RouteController controller = this.owner;
        controller.setElevationRequestId(null);
        controller.listener.onRouteStarted(controller.request);
    }
}
