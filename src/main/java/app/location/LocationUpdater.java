/*
 * Subscribes this object to fused location updates once location permission and a recent enough
 * Google Play services package are confirmed. The constructor does all of the work: it checks,
 * builds the request, registers on a looper and also asks once for the last known location. Each
 * fix, the first from that lookup and the later ones through onLocationResult, goes to a
 * SettingToggle built with 12 and this updater. stop() removes the registration through the same
 * fusedClient.
 */
package app.location;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.WorkSource;

import androidx.core.content.pm.PackageInfoCompat;
import com.garvobex.galileo.services.LocationService;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import app.callbacks.TaggedCallback;
import app.actions.SettingToggle;
import com.google.android.gms.location.LocationResult;
import kotlin.jvm.internal.Intrinsics;
import java.util.concurrent.Executor;

public final class LocationUpdater extends LocationCallback implements Controllable {
    public final LocationService service;
    public boolean started;
    public final FusedLocationProviderClient fusedClient;

    public LocationUpdater(LocationService locationService) {
        Intrinsics.checkNotNullParameter(locationService, "service");
        this.service = locationService;
        Context application = locationService.getApplication();
        Intrinsics.checkNotNull(application);
        // Without location permission construction fails here, before any client exists or any
        // request is made.
        if (!app.utils.ViewUtils.hasLocationPermission(application)) {
            throw new SecurityException();
        }
        PackageManager packageManager = application.getPackageManager();
        Intrinsics.checkNotNullExpressionValue(packageManager, "getPackageManager(...)");
        // The version code checked next is read as a long on API 28 and later, and as the int
        // versionCode before that.
        PackageInfo packageInfo = app.utils.ViewUtils.packageInfo(packageManager, "com.google.android.gms");
        // Requires a minimum Google Play services version
        if ((Build.VERSION.SDK_INT >= 28 ? PackageInfoCompat.getLongVersionCode(packageInfo) : packageInfo.versionCode) < 11925000L) {
            throw new UnsupportedOperationException();
        }
        // The constants fold to fixed values: minimum interval min(500, 1000) = 500 ms, maximum
        // delay max(0, 1000) = 1000 ms and, since -1 == -1 holds, a maximum update age of 1000 ms.
        long j = 500;
        long min = j == -1 ? 1000L : Math.min(j, 1000L);
        long max = Math.max(0L, 1000L);
        long maxUpdateAge = -1 == -1 ? 1000L : -1L;
        LocationRequest locationRequest = new LocationRequest.Builder(100, 1000L).setMinUpdateIntervalMillis(min).setMaxUpdateDelayMillis(max).setMaxUpdateAgeMillis(maxUpdateAge).setWaitForAccurateLocation(true).build();
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(application);
        this.fusedClient = client;
        // Callbacks run on the service's main looper; if that is null, the current thread's looper
        // is used, and a thread without one fails the null check.
        Looper mainLooper = locationService.getMainLooper();
        if (mainLooper == null) {
            mainLooper = Looper.myLooper();
            Intrinsics.checkNotNull(mainLooper, "invalid null looper");
        }
        // The listener is this object. stop() removes exactly this registration.
        client.requestLocationUpdates(locationRequest, this, mainLooper);
        Task lastLocationTask = client.getLastLocation();
        Intrinsics.checkNotNullExpressionValue(lastLocationTask, "getLastLocation(...)");
        // A successful lookup goes to the same handler shape that onLocationResult uses, wrapped
        // in a TaggedCallback with tag 4.
        SettingToggle locationHandler = new SettingToggle(12, this);
        TaggedCallback handlerCallback = new TaggedCallback(4, locationHandler);
        Executor mainExecutor = TaskExecutors.MAIN_THREAD;
        lastLocationTask.addOnSuccessListener(mainExecutor, handlerCallback);
        // A failed lookup goes to a TaggedCallback with tag 5 that holds this updater.
        TaggedCallback selfCallback = new TaggedCallback(5, this);
        lastLocationTask.addOnFailureListener(mainExecutor, selfCallback);
    }

    /**
     * Every later fused fix goes the same way as the first one from getLastLocation.
     */
    @Override
    public final void onLocationResult(LocationResult result) {
        // Only the latest location in the result is handled, and a new SettingToggle is built for
        // each delivery.
        new SettingToggle(12, this).invoke(result.getLastLocation());
    }

    @Override
    public final boolean isActive() {
        return this.started;
    }

    @Override
    public final void stop() {
        // The same listener object that was registered in the constructor is removed.
        this.fusedClient.removeLocationUpdates(this);
    }
}
