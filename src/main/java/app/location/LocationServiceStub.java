/*
 * Binder stub for the ILocationService interface that turns incoming transactions into work for a
 * LocationService. onTransact hands every call to dispatchTransaction. That method checks the
 * interface token, unmarshals the arguments for codes 1 to 11, and either calls the matching
 * interface method or builds the task itself. No handler does the work inline: each wraps it in a
 * task object passed to service.post, and the reply parcel only records that no exception
 * occurred.
 */
package app.location;

import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;


import app.dispatch.DispatchRunnable;

import com.garvobex.galileo.services.LocationService;

import app.utils.ViewUtils;

import kotlin.jvm.internal.Intrinsics;

public final class LocationServiceStub extends Binder implements MapDownloadListener {
    public final LocationService service;

    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
    }

    public LocationServiceStub(LocationService service) {
        this.service = service;
        // Registering this object under the descriptor makes queryLocalInterface return this
        // object itself within the same process.
        attachInterface(this, "com.garvobex.galileo.services.ILocationService");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final void onStatusChanged(int i) {
        LocationService locationService = this.service;
        // The last argument picks LocationServiceTask's job: 0 drops the listener with this id, 1
        // sends it the track path, 2 switches to the alternate route with this index.
        locationService.post(new LocationServiceTask(locationService, i, 0));
    }

    @Override
    public final void onMapNameChanged(String str) {
        // A null name is dropped without posting anything.
        if (str == null) {
            return;
        }
        LocationService locationService = this.service;
        locationService.post(new DispatchRunnable(locationService, 10, str));
    }

    @Override
    public final void onProgress(int i) {
        LocationService locationService = this.service;
        locationService.post(new LocationServiceTask(locationService, i, 1));
    }

    @Override
    public final void onFinished(boolean z) {
        LocationService locationService = this.service;
        locationService.post(new UiTask(0, locationService, z));
    }

    @Override
    public final void onCancelled() {
        LocationService locationService = this.service;
        // onReady and onCancelled post LocationServiceAction kinds 0 and 1; transaction 3 uses
        // kind 2.
        locationService.post(new LocationServiceAction(locationService, 1));
    }

    public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        // Only codes in the user transaction range 1 to 16777215 carry an interface token; system
        // codes such as the descriptor query skip the check.
        if (i >= 1 && i <= 16777215) {
            parcel.enforceInterface("com.garvobex.galileo.services.ILocationService");
        }
        // Interface descriptor query
        if (i == 1598968902) {
            parcel2.writeString("com.garvobex.galileo.services.ILocationService");
            return true;
        }
        LocationService locationService = this.service;
        switch (i) {
            case 1:
                LocationServiceCallback locationServiceCallback = null;
                // Transaction 1 carries a callback binder. A null binder gives a null callback,
                // which onDownloadItem's non-null check rejects with an exception.
                IBinder readStrongBinder = parcel.readStrongBinder();
                if (readStrongBinder != null) {
                    // A binder from this process supplies its local object directly; otherwise a
                    // proxy is built around the remote binder.
                    IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.garvobex.galileo.services.ILocationServiceCallback");
                    if (queryLocalInterface == null || !(queryLocalInterface instanceof LocationServiceCallback)) {
                        LocationServiceCallbackProxy locationServiceCallbackProxy = new LocationServiceCallbackProxy();
                        locationServiceCallbackProxy.remote = readStrongBinder;
                        locationServiceCallback = locationServiceCallbackProxy;
                    } else {
                        locationServiceCallback = (LocationServiceCallback) queryLocalInterface;
                    }
                }
                onDownloadItem(locationServiceCallback);
                parcel2.writeNoException();
                return true;
            case 2:
                onStatusChanged(parcel.readInt());
                parcel2.writeNoException();
                return true;
            case 3:
                // Codes 3 and 4 build their tasks here instead of going through an interface
                // method.
                locationService.post(new LocationServiceAction(locationService, 2));
                parcel2.writeNoException();
                return true;
            case 4:
                // A leading int flags whether a Location follows; with flag 0 the location is
                // null, and the non-null check then throws.
                Location createFromParcel = parcel.readInt() != 0 ? Location.CREATOR.createFromParcel(parcel) : null;
                Intrinsics.checkNotNullParameter(createFromParcel, "location");
                locationService.post(new DispatchRunnable(locationService, 11, createFromParcel));
                parcel2.writeNoException();
                return true;
            case 5:
                onFinished(parcel.readInt() != 0);
                parcel2.writeNoException();
                return true;
            case 6:
                onProgress(parcel.readInt());
                parcel2.writeNoException();
                return true;
            case 7:
                onReady();
                parcel2.writeNoException();
                return true;
            case 8:
                onCancelled();
                parcel2.writeNoException();
                return true;
            case 9:
                // The same presence flag precedes the Bundle; a missing bundle reaches
                // onExtrasReceived as null and fails its parameter check.
                Bundle createFromParcel2 = parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null;
                onExtrasReceived(createFromParcel2);
                parcel2.writeNoException();
                return true;
            case 10:
                onSpeedChanged(parcel.readInt());
                parcel2.writeNoException();
                return true;
            case 11:
                onMapNameChanged(parcel.readString());
                parcel2.writeNoException();
                return true;
            default:
                // Codes outside 1 to 11 go to Binder's default onTransact.
                return super.onTransact(i, parcel, parcel2, i2);
        }
    }

    @Override
    public final void onSpeedChanged(int i) {
        LocationService locationService = this.service;
        locationService.post(new LocationServiceTask(locationService, i, 2));
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        return dispatchTransaction(i, parcel, parcel2, i2);
    }

    @Override
    public final void onReady() {
        LocationService locationService = this.service;
        locationService.post(new LocationServiceAction(locationService, 0));
    }

    @Override
    public final void onExtrasReceived(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "params");
        // The route is read under the "params" key inside the bundle; without one the call is
        // ignored.
        NavigationRoute navigationRoute = (NavigationRoute) androidx.core.os.BundleCompat.getParcelable(bundle, "params", NavigationRoute.class);
        if (navigationRoute == null) {
            return;
        }
        // The target may be absent, and the task is then posted with a null point.
        RoutePoint routePoint = (RoutePoint) androidx.core.os.BundleCompat.getParcelable(bundle, "target", RoutePoint.class);
        LocationService locationService = this.service;
        locationService.post(new ServiceUpdateTask(locationService, navigationRoute, routePoint, 3));
    }

    @Override
    public final void onDownloadItem(LocationServiceCallback locationServiceCallback) {
        Intrinsics.checkNotNullParameter(locationServiceCallback, "callback");
        LocationService locationService = this.service;
        locationService.post(new DispatchRunnable(locationService, 9, locationServiceCallback));
    }
}
