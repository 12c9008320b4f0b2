package app.actions;

import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;

import com.garvobex.galileo.MainActivity;
/*
import com.garvobex.galileo.utils.ActivityTools;
*/

/*
import common.ScreenController;
*/
/*
import common.ScreenState;
*/
import app.map.Settings;
import app.settings.DownloadMapsFragment;
import app.boarding.OnboardingStep;
/*
import fragments.OverlayFragment;
*/
/*
import fragments.WelcomeFragment;
*/
import kotlin.jvm.functions.Function0;
import globus.glmap.MapGeoPoint;
import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.Lambda;
/*
import location.LocationStatus;
*/
import app.map3.MapFragment;
/*
import receivers.ActionReceiver;
*/
import kotlin.reflect.KProperty;
import kotlin.Unit;
import app.utils.DialogUtils;

/**
 * In invoke, actions 1 to 4 construct and return an object, and every other value runs perform and
 * returns Unit. In perform, any value outside 0 and 5 to 9 falls to the default, which opens the collections screen.
 */
public final class MainActivityAction extends Lambda implements Function0 {
    public final int action;
    public final MainActivity activity;

    public MainActivityAction(MainActivity activity, int action) {
        super(0);
        this.action = action;
        this.activity = activity;
    }

    public final void perform() {
        int action = this.action;
        MainActivity activity = this.activity;
        switch (action) {
            case 0:
                activity.requestLocationPermission(new StartRecordingAction(activity));
                return;
            case 5:
                {
/*
                    LocationStatus status = activity.getLocationService().lastLocation;
                    // If no location is known yet, nothing is shown.
                    if (status != null) {
                        Location location = status.location;
                        this.activity.showLocation(new MapGeoPoint(location.getLatitude(), location.getLongitude()), Double.NaN, status.accuracy, null);
                    }
                    return;
*/
                return; // Needs LocationStatus, MainActivity.getLocationService and showLocation of another MainActivity version, not in this tree.
                }
            case 6:
                // Opens the fragment only when the lookup by its class name returns null, so
                // repeated calls do not stack copies.
                if (activity.getSupportFragmentManager().findFragmentByTag(DownloadMapsFragment.class.getName()) == null) {
                    activity.showFragment(new DownloadMapsFragment());
                }
                return;
            case 7:
                if (activity.getSupportFragmentManager().findFragmentByTag(DownloadMapsFragment.class.getName()) == null) {
                    androidx.fragment.app.Fragment fragment = new DownloadMapsFragment();
                    Bundle bundle = new Bundle();
                    // This flag is the only difference between cases 6 and 7.
                    bundle.putBoolean("updateMaps", true);
                    fragment.setArguments(bundle);
                    activity.showFragment(fragment);
                }
                return;
            case 8:
                {
                    // Queues action 9 to run when ready, then starts location updates.
/*
                    activity.runWhenReady(new MainActivityAction(activity, 9));
                    activity.getLocationService().startUpdates();
                    return;
*/
                return; // Needs MainActivity.runWhenReady and getLocationService of another MainActivity version, not in this tree.
                }
            case 9:
/*
                if (activity.getSupportFragmentManager().findFragmentByTag(OverlayFragment.class.getName()) != null) {
                    activity.popFragment();
                }
                // Builds the map fragment only once, reusing any existing one registered under the
                // MapFragment class name.
                if (activity.mapFragment == null) {
                    androidx.fragment.app.Fragment existing = activity.getSupportFragmentManager().findFragmentByTag(MapFragment.class.getName());
                    MapFragment found;
                    if (existing instanceof MapFragment) {
                        found = (MapFragment) existing;
                    } else {
                        found = null;
                    }
                    activity.mapFragment = found == null ? new MapFragment() : found;
                    activity.showFragment(activity.getMapFragment());
                    Settings settings = Settings.INSTANCE;
                    // The count is raised before the intro is shown. For example, a count of 1
                    // shows the intro and stores 2, after which this branch no longer runs.
                    if (settings.getLaunchCount() <= 1) {
                        int launchCount = settings.getLaunchCount() + 1;
                        KProperty property = Settings.properties[74];
                        Settings.writeInt(Settings.launchCount, settings, property, launchCount);
                        DialogUtils.openStep(activity, OnboardingStep.Start);
                    } else if (Settings.showWhatsNew) {
                        // The flag is cleared first, so "what's new" shows at most once per
                        // process.
                        Settings.showWhatsNew = false;
                        DialogUtils.openStep(activity, OnboardingStep.StartWhatsNew);
                    }
                }
                // The receiver is created and registered only once. The field is assigned inside
                // the call, so it is already set before registration.
                if (activity.actionReceiver == null) {
                    ContextCompat.registerReceiver(activity, activity.actionReceiver = new ActionReceiver(activity), new IntentFilter("com.example.galileo.action"), ContextCompat.RECEIVER_EXPORTED);
                }
                return;
*/
                return; // Needs OverlayFragment, ActionReceiver and MainActivity.actionReceiver of another MainActivity version; MainActivity.onCreate opens the map and runs the launch check itself.
            default:
                {
                    // Any action value without its own case (the collections button's 10) opens the collections screen.
                    BaseActivity.Companion.hideKeyboardOf(activity);
                    activity.getSupportFragmentManager().popBackStack(MapFragment.class.getName(), 0);
                    activity.showFragment(new app.boarding.MyCollectionsFragment());
                    return;
                }
        }
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        int action = this.action;
        MainActivity activity = this.activity;
        switch (action) {
            case 0:
                perform();
                return unit;
            case 1:
                return new AppInitializer(activity);
            case 2:
/*
                return new ScreenController(activity);
*/
                return null; // Needs ScreenController of another MainActivity version, not in this tree.
            case 3:
/*
                return new ScreenState(activity);
*/
                return null; // Needs ScreenState of another MainActivity version, not in this tree.
            case 4:
/*
                return new ActivityTools(activity);
*/
                return null; // Needs ActivityTools of another MainActivity version, not in this tree.
            case 5:
                perform();
                return unit;
            case 6:
                perform();
                return unit;
            case 7:
                perform();
                return unit;
            case 8:
                perform();
                return unit;
            case 9:
                perform();
                return unit;
            default:
                perform();
                return unit;
        }
    }
}
