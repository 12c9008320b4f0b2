/*
 * Runs one LocationService job picked by a type code and applied to an integer id. Type 0 drops
 * the listener stored under that id, type 1 sends the current track path to that listener, and any
 * other type switches the active route to the alternate numbered by the id.
 */
package app.location;

import android.os.RemoteException;

import com.garvobex.galileo.services.LocationService;

import globus.glroute.GLRoute;

public final class LocationServiceTask implements Runnable {
    public final int id;
    public final int type;
    public final LocationService service;

    public LocationServiceTask(LocationService locationService, int i, int i2) {
        this.type = i2;
        this.service = locationService;
        this.id = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.type;
        int i2 = this.id;
        LocationService locationService = this.service;
        switch (i) {
            case 0:
                locationService.listeners.remove(i2);
                return;
            case 1:
                try {
                    // A missing listener is skipped. A RemoteException from the call is printed,
                    // the task ends, and the listener stays registered.
                    LocationServiceCallback locationServiceCallback = (LocationServiceCallback) locationService.listeners.get(i2);
                    if (locationServiceCallback != null) {
                        locationServiceCallback.onMessage(locationService.trackPath);
                        return;
                    }
                    return;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return;
                }
            default:
                RouteNavigator routeNavigator = locationService.navigator;
                if (routeNavigator != null) {
                    // The switch starts from the navigator's current route; with no navigator the
                    // task does nothing.
                    GLRoute switchToAlternate = routeNavigator.route.getRoute().switchToAlternate(i2);
                    RouteController routeController = routeNavigator.planner;
                    // Pending planner requests are cancelled first. The listener then gets the
                    // alternate together with the controller's existing request, and elevation is
                    // requested last for that same route.
                    routeController.cancelRequests();
                    routeController.listener.onRouteReady(routeController.request, switchToAlternate);
                    routeController.requestElevation(switchToAlternate);
                    return;
                }
                return;
        }
    }
}
