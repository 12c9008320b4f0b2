/*
 * Feeds locations from the platform LocationManager into a LocationService. The constructor checks
 * location permission on API 23 and above, subscribes to the gps and network providers, reports
 * whether gps is enabled and pushes the best last known location. onLocationChanged filters
 * incoming locations against lastLocation and forwards accepted ones to processLocation. Provider
 * enable and disable events update gpsEnabled and replay the best last known location through the
 * same filter, and stop clears lastLocation and unsubscribes.
 */
package app.location;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.garvobex.galileo.services.LocationService;

import app.utils.ViewUtils;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SystemLocationProvider implements Controllable, LocationListener {
    public Location lastLocation;
    public final LocationManager manager;
    public final LocationService service;
    public boolean gpsEnabled;

    public SystemLocationProvider(LocationService locationService) {
        Intrinsics.checkNotNullParameter(locationService, "service");
        this.service = locationService;
        Log.i("b2.w0", "Initializing SystemLocationManager");
        Context application = locationService.getApplication();
        if (Build.VERSION.SDK_INT >= 23) {
            if (!app.utils.ViewUtils.hasLocationPermission(application)) {
                // Construction fails outright without permission, so callers must hold it first.
                throw new RuntimeException("No permission");
            }
        }
        Object systemService = application.getSystemService("location");
        LocationManager locationManager = null;
        if (systemService instanceof LocationManager) {
            locationManager = (LocationManager) systemService;
        }
        if (locationManager != null) {
            this.manager = locationManager;
            this.gpsEnabled = locationManager.isProviderEnabled("gps");
            List<String> allProviders = this.manager.getAllProviders();
            for (String str : allProviders) {
                if (Intrinsics.areEqual(str, "gps") || Intrinsics.areEqual(str, "network")) {
                    // Updates are requested at most every 1000 ms with no minimum distance and are
                    // delivered on the main looper; other providers such as passive are skipped.
                    this.manager.requestLocationUpdates(str, 1000L, 0.0f, this, application.getMainLooper());
                }
            }
            locationService.notifyRecordingState(this.gpsEnabled);
            locationService.processLocation(findBestLocation());
            return;
        }
        throw new RuntimeException("getSystemService(LOCATION_SERVICE) returned null");
    }

    @Override
    public final boolean isActive() {
        return this.gpsEnabled;
    }

    @Override
    public final void stop() {
        // With lastLocation cleared, the next location delivered is accepted without filtering.
        this.lastLocation = null;
        this.manager.removeUpdates(this);
    }

    // Picks a last known location from all providers, preferring newer and more accurate fixes.
    public final Location findBestLocation() {
        Application application = this.service.getApplication();
        if (!app.utils.ViewUtils.hasLocationPermission(application)) {
            return null;
        }
        LocationManager locationManager = this.manager;
        List<String> allProviders = locationManager.getAllProviders();
        Intrinsics.checkNotNullExpressionValue(allProviders, "getAllProviders(...)");
        Location location = null;
        // Sentinels meaning no location has been chosen yet.
        long j = Long.MAX_VALUE;
        float f = Float.MAX_VALUE;
        for (String str : allProviders) {
            Location lastKnownLocation = locationManager.getLastKnownLocation(str);
            if (lastKnownLocation != null) {
                float accuracy = lastKnownLocation.getAccuracy();
                long time = lastKnownLocation.getTime();
                // A location replaces the choice if it is at least as new and more accurate, or if
                // it is older while the accuracy is still at its sentinel. With A at time 100 and
                // accuracy 10, then B at 200 and accuracy 5, then C at 50 and accuracy 1, B wins,
                // because C is older once a location is held.
                if ((time >= j && accuracy < f) || (time < j && f == Float.MAX_VALUE)) {
                    location = lastKnownLocation;
                    j = time;
                    f = accuracy;
                }
            }
        }
        return location;
    }

    @Override
    public final void onLocationChanged(Location location) {
        double d;
        Intrinsics.checkNotNullParameter(location, "l");
        System.currentTimeMillis();
        Location location2 = this.lastLocation;
        if (location2 != null) {
            // An identical location is dropped, as is a non-gps one with accuracy 0, the value
            // Location reports when no accuracy is known.
            if (Intrinsics.areEqual(location2, location) || (location.getAccuracy() == 0.0f && !Intrinsics.areEqual("gps", location.getProvider()))) {
                return;
            }
            // Accept the new fix only if it is more accurate than the old one allowing for the distance travelled since.
            if (location2.getAccuracy() != 0.0f || !Intrinsics.areEqual("gps", location2.getProvider())) {
                float speed = location.getSpeed();
                double averageSpeed = (location2.getSpeed() + speed) / 2.0d;
                // Speed is floored at 5 m/s. With previous accuracy 10, speeds 2 and 4 averaging 3
                // (so 5 is used) and 4 s between readings, the limit is 4 × 5 + 10 = 30, so a
                // location with accuracy below 30 is accepted.
                if (5.0d < averageSpeed) {
                    d = averageSpeed;
                } else {
                    d = 5.0d;
                }
                double previousAccuracy = location2.getAccuracy();
                double threshold = (location.getElapsedRealtimeNanos() - location2.getElapsedRealtimeNanos()) * 1.0E-9d * d + previousAccuracy;
                if (!(location.getAccuracy() < threshold)) {
                    return;
                }
            }
        }
        this.lastLocation = location;
        this.service.processLocation(location);
    }

    @Override
    public final void onProviderDisabled(String str) {
        Intrinsics.checkNotNullParameter(str, "provider");
        if (Intrinsics.areEqual("gps", str)) {
            this.gpsEnabled = false;
            this.service.notifyRecordingState(false);
        }
        // After a provider change the best last known location goes through onLocationChanged, so
        // it is filtered like a live one.
        Location findBestLocation = findBestLocation();
        if (findBestLocation == null) {
            return;
        }
        onLocationChanged(findBestLocation);
    }

    @Override
    public final void onProviderEnabled(String str) {
        Intrinsics.checkNotNullParameter(str, "provider");
        if (Intrinsics.areEqual("gps", str)) {
            this.gpsEnabled = true;
            this.service.notifyRecordingState(true);
        }
        Location findBestLocation = findBestLocation();
        if (findBestLocation == null) {
            return;
        }
        onLocationChanged(findBestLocation);
    }

    @Override
    public final void onStatusChanged(String str, int i, Bundle bundle) {
        Intrinsics.checkNotNullParameter(str, "provider");
        Intrinsics.checkNotNullParameter(bundle, "extras");
    }
}
