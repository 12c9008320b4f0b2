/*
 * Runs one of three LocationService jobs, chosen by the type code given at construction, as a
 * plain Runnable. Type 0 passes a follow-up task of type 1 to withTextToSpeech, type 1 tears down
 * the active navigation session, and every other value starts sensors and location updates.
 */
package app.location;

import com.garvobex.galileo.services.LocationService;
import com.garvobex.galileo.utils.Common;

import java.io.File;

public final class LocationServiceAction implements Runnable {
    public final LocationService service;
    public final int type;

    public LocationServiceAction(LocationService locationService, int i) {
        this.type = i;
        this.service = locationService;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int r = this.type;
        LocationService locationService = this.service;
        switch (r) {
            case 0: {
                int i = LocationService.INITIAL_FLAGS;
                locationService.withTextToSpeech(new LocationCallbackTask(locationService, 1));
                return;
            }
            case 1: {
                int i = LocationService.INITIAL_FLAGS;
                // The stored route file is deleted first, and the result of delete is ignored, so
                // a missing file is not an error.
                new File(locationService.getFilesDir(), "route.bin").delete();
                RouteNavigator routeNavigator = locationService.navigator;
                if (routeNavigator != null) {
                    routeNavigator.planner.cancelRequests();
                    long j = routeNavigator.trackId;
                    // A track id of 0 means no recording is running; resetting it to 0 after
                    // stopping keeps a second teardown from stopping it again.
                    if (j != 0) {
                        Common.INSTANCE.stopRecordTrack(j);
                        routeNavigator.trackId = 0L;
                    }
                }
                locationService.navigator = null;
                locationService.notifyTrackUpdate(null);
                locationService.notifyListenersChanged();
                locationService.notifyRouteUpdate(null);
                locationService.removeNotification(2);
                // Listeners learn of the null track and route before the service checks whether it
                // can stop, now that no navigator remains.
                locationService.stopIfIdle();
                return;
            }
            default: {
                int i = LocationService.INITIAL_FLAGS;
                locationService.initSensorsAndLocation();
                return;
            }
        }
    }
}
