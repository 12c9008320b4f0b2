/*
 * Receives location service callbacks through a Binder stub and forwards them to the owning
 * LocationServiceConnection. Most calls unpack a parcelable stored under "value" in the incoming
 * Bundle. They then post a runnable that carries the host, an integer tag and the payload to the
 * host activity's UI thread, so the handling runs on the main thread rather than on the calling
 * thread. queryBundle is the exception: it answers synchronously from the app preferences.
 * onFinished reads a route file on the calling thread before it posts.
 */
package app.map;

import android.content.Context;
import android.os.Bundle;

import app.dispatch.DispatchRunnable;
import app.utils.DialogUtils;
import app.location.LocationServiceCallbackStub;
import app.location.MapRegion;
import app.location.LocationUpdate;
import app.location.NavigationRoute;
import app.location.RouteSession;
import app.location.UiTask;
import com.garvobex.galileo.utils.LocationServiceConnection;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class LocationCallbackStub extends LocationServiceCallbackStub {
    public final LocationServiceConnection host;
    public LocationCallbackStub(LocationServiceConnection locationServiceConnection) {
        super();
        this.host = locationServiceConnection;
        // Registering under this descriptor makes queryLocalInterface with the same descriptor
        // return this object directly.
        attachInterface(this, "com.garvobex.galileo.services.ILocationServiceCallback");
    }

    @Override
    public final void setForeground(boolean z) {
        LocationServiceConnection locationServiceConnection = this.host;
        locationServiceConnection.activity.runOnUiThread(new UiTask(1, locationServiceConnection, z));
    }

    @Override
    public final void onBundleReceived(final Bundle route) {
        Intrinsics.checkNotNullParameter(route, "route");
        // getParcelable gives null when the key is missing or holds another type, and that null
        // goes to the runnable unchanged.
        NavigationRoute navigationRoute = (NavigationRoute) androidx.core.os.BundleCompat.getParcelable(route, "value", NavigationRoute.class);
        final LocationServiceConnection locationServiceConnection = this.host;
        locationServiceConnection.activity.runOnUiThread(new DispatchRunnable(locationServiceConnection, 17, navigationRoute));
    }

    @Override
    public final void onStatus(final int i) {
        final LocationServiceConnection locationServiceConnection = this.host;
        locationServiceConnection.activity.runOnUiThread(new c0.TaggedRunnable(i, 3, locationServiceConnection));
    }

    @Override
    public final void onListReceived(List list) {
        // A null list is dropped here, so no UI task is posted for it.
        if (list == null) {
            return;
        }
        LocationServiceConnection locationServiceConnection = this.host;
        locationServiceConnection.activity.runOnUiThread(new app.location.ServiceUpdateTask(list, this, locationServiceConnection, 6));
    }

    /**
     * Looks the key up among all stored preferences and wraps the value under "value". A null key,
     * a missing entry or a value that is not Serializable each give null. A stored Boolean, for
     * example, comes back as a Bundle with one entry.
     */
    @Override
    public final Bundle queryBundle(String str) {
        Serializable serializable = null;
        if (str == null) {
            return null;
        }
        Object obj = AppSettings.getPrefs().getAll().get(str);
        if (obj instanceof Serializable) {
            serializable = (Serializable) obj;
        }
        if (serializable == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("value", serializable);
        return bundle;
    }

    @Override
    public final void onMessage(final String str) {
        final LocationServiceConnection locationServiceConnection = this.host;
        locationServiceConnection.activity.runOnUiThread(new DispatchRunnable(locationServiceConnection, 20, str));
    }

    @Override
    public final void onDataReceived(Bundle location, byte[] bArr) {
        Intrinsics.checkNotNullParameter(location, "location");
        LocationUpdate locationUpdate = (LocationUpdate) androidx.core.os.BundleCompat.getParcelable(location, "value", LocationUpdate.class);
        LocationServiceConnection locationServiceConnection = this.host;
        // The raw byte array is posted as it is, next to the parsed update.
        locationServiceConnection.activity.runOnUiThread(new app.location.ServiceUpdateTask(locationServiceConnection, locationUpdate, bArr, 5));
    }

    @Override
    public final void onFinished() {
        LocationServiceConnection locationServiceConnection = this.host;
        Context context = locationServiceConnection.activity;
        Intrinsics.checkNotNullParameter(context, "context");
        // The route file is read synchronously on the calling thread, and only the loaded session
        // is handed to the UI thread.
        final RouteSession loadRoute = DialogUtils.loadRoute(new File(context.getFilesDir(), "route.bin"));
        final DispatchRunnable dispatchRunnable = new DispatchRunnable(locationServiceConnection, 18, loadRoute);
        locationServiceConnection.activity.runOnUiThread(dispatchRunnable);
    }

    @Override
    public final void onStringsReceived(String[] languages) {
        Intrinsics.checkNotNullParameter(languages, "languages");
        final LocationServiceConnection locationServiceConnection = this.host;
        locationServiceConnection.activity.runOnUiThread(new DispatchRunnable(locationServiceConnection, 21, languages));
    }

    @Override
    public final void onBundleUpdated(Bundle status) {
        Intrinsics.checkNotNullParameter(status, "status");
        MapRegion mapRegion = (MapRegion) androidx.core.os.BundleCompat.getParcelable(status, "value", MapRegion.class);
        final LocationServiceConnection locationServiceConnection = this.host;
        locationServiceConnection.activity.runOnUiThread(new DispatchRunnable(locationServiceConnection, 19, mapRegion));
    }
}
