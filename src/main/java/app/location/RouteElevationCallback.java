/*
 * Takes the outcome of an elevation request and reports it to the RouteController that owns it.
 * Both outcomes clear the stored request id, but only a result tells the listener the route has
 * started, with the controller's current request.
 */
package app.location;

import globus.glmap.GLMapError;
import globus.glroute.GLRouteElevation;

public final class RouteElevationCallback implements GLRouteElevation.ResultsCallback {
    public final RouteController owner;

    public RouteElevationCallback(RouteController controller) {
        this.owner = controller;
    }

    @Override // globus.glroute.GLRouteElevation.ResultsCallback
    public final void onError(GLMapError error) {
        this.owner.setElevationRequestId(null);
    }

    @Override // globus.glroute.GLRouteElevation.ResultsCallback
    public final void onResult(GLRouteElevation data) {
        RouteController controller = this.owner;
        controller.setElevationRequestId(null);
        controller.listener.onRouteStarted(controller.request);
    }
}
