package app.location;

import android.os.RemoteException;

import java.util.List;

import app.map.AppSettings;
import app.map.MapDownloadConnection;
import app.map.ObserverRegistry;
import com.garvobex.galileo.services.LocationService;
import com.garvobex.galileo.utils.Common;
import com.garvobex.galileo.utils.LocationServiceConnection;
import kotlin.Unit;

/**
 * Work a service binding posts to its own thread, by kind:
 * 3 (LocationService) takes new route params and target from a client;
 * 4 and 6 (client) watch the settings a service observes, 4 for map downloads and 6 for location,
 * and report each change back to the service;
 * 5 (client) takes a location update and the track point data recorded with it.
 */
public final class ServiceUpdateTask implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public ServiceUpdateTask(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3: {
                LocationService service = (LocationService) first;
                NavigationRoute params = (NavigationRoute) second;
                RouteNavigator navigator = service.navigator;
                if (navigator == null) {
                    return;
                }
                navigator.setParams(params);
                if (third != null) {
                    navigator.getState().extra = (RoutePoint) third;
                }
                service.notifyTrackUpdate(params);
                // The route is planned again from here over the new points, from the target on.
                navigator.recalculateRoute();
                return;
            }
            case 4: {
                List names = (List) first;
                MapDownloadConnection connection = (MapDownloadConnection) third;
                AppSettings.removeListeners(second);
                for (Object item : names) {
                    String name = (String) item;
                    AppSettings.addListener(name, second, false, () -> {
                        MapDownloadService2 service = connection.service;
                        if (service != null) {
                            try {
                                service.deleteRegion(name);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        return Unit.INSTANCE;
                    });
                }
                return;
            }
            case 5: {
                LocationServiceConnection connection = (LocationServiceConnection) first;
                LocationUpdate update = (LocationUpdate) second;
                byte[] pointData = (byte[]) third;
                connection.trackListener = update;
                // Point data comes only while recording; it extends the track being shown.
                if (pointData != null && connection.getModificationHandle() != 0L) {
                    connection.trackData = Common.INSTANCE.addTrackPoint(connection.getModificationHandle(), pointData);
                    ObserverRegistry.notifyObservers(2, connection.trackData);
                }
                ObserverRegistry.notifyObservers(5, update);
                return;
            }
            default: {
                List names = (List) first;
                LocationServiceConnection connection = (LocationServiceConnection) third;
                AppSettings.removeListeners(second);
                for (Object item : names) {
                    String name = (String) item;
                    AppSettings.addListener(name, second, false, () -> {
                        MapDownloadListener service = connection.locationService;
                        if (service != null) {
                            try {
                                service.onMapNameChanged(name);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        return Unit.INSTANCE;
                    });
                }
            }
        }
    }
}
