/*
 * Performs one of four route steps, picked by mode: show a route on the map (0), start navigation
 * (1), preview a relation route (2) or open a track's details (3). The two-argument (route,
 * activity) constructor always gives mode 3. Mode 2 doesn't show the route itself; it schedules a
 * new mode-0 RouteAction through runWhenResumed2. Mode 1 stores the route on the
 * LocationServiceConnection, notifies observers, saves the route to a file and starts
 * LocationService.
 */
package app.actions;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.models.ModelTrack;
import com.garvobex.galileo.services.LocationService;
import com.garvobex.galileo.utils.LocationServiceConnection;

import java.io.File;

import app.audio.NotificationHelper;
import app.charts.MapDetailsFragment;
import app.location.MapRegion;
import app.location.NavigationRoute;
import app.location.RouteSession;
import app.map.AnalyticsEvent;
import app.map.Importer;
import app.map.ObserverRegistry;
import app.map3.FragmentStateLambda;
import app.map3.MapFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RouteAction extends Lambda implements Function0 {
    public final MainActivity $activity;
    public final RouteSession $route;
    public final int mode;

    public RouteAction(RouteSession route, MainActivity activity) {
        super(0);
        this.mode = 3;
        this.$route = route;
        this.$activity = activity;
    }

    public RouteAction(MainActivity activity, RouteSession route, int mode) {
        super(0);
        this.mode = mode;
        this.$activity = activity;
        this.$route = route;
    }

    public final void performAction() {
        int mode = this.mode;
        MainActivity activity = this.$activity;
        RouteSession route = this.$route;
        switch (mode) {
            case 0:
                activity.getMapFragment().showRoute(route);
                return;
            case 1:
                LocationServiceConnection controller = activity.getMainController();
                controller.getClass();
                Intrinsics.checkNotNullParameter(route, "route");
                NavigationRoute params = route.params;
                // The analytics event depends on the ordinal of params.kind. 0 logs RouteStart
                // with the route mode's name, 1 logs RouteStartTrack, 2 logs RouteStartRelation,
                // and any other ordinal logs nothing.
                int i = params.kind.ordinal();
                if (i != 0) {
                    if (i != 1) {
                        if (i == 2) {
                            Importer.sendAnalytics(AnalyticsEvent.RouteStartRelation, null);
                        }
                    } else {
                        Importer.sendAnalytics(AnalyticsEvent.RouteStartTrack, null);
                    }
                } else {
                    Importer.trackEvent(AnalyticsEvent.RouteStart, "type", app.utils.ViewUtils.routeModeName(params.mode));
                }
                // Each assignment comes before its notifyObservers call (ids 7, 8 and 9). An
                // observer that reads the controller therefore sees the same object it was passed.
                controller.routeParams = params;
                ObserverRegistry.notifyObservers(7, params);
                controller.routeStatus = route;
                ObserverRegistry.notifyObservers(8, route);
                // all constructor arguments left at their defaults
                MapRegion region = new MapRegion(null, 131071);
                controller.routeSession = region;
                ObserverRegistry.notifyObservers(9, region);
                MainActivity context = controller.activity;
                Intrinsics.checkNotNullParameter(context, "context");
                // route.bin is written to the files directory before the service intent is sent,
                // so the file already exists when LocationService is asked to start.
                route.saveToFile(new File(context.getFilesDir(), "route.bin"));
                Intent intent = new Intent(context, LocationService.class);
                intent.putExtra("navigation_start", true);
                // From API 26 on, a service started while the app may be in the background has to
                // be started as a foreground service, hence the split by SDK level.
                if (Build.VERSION.SDK_INT >= 26) {
                    NotificationHelper.startForegroundService(context, intent);
                } else {
                    context.startService(intent);
                }
                MapFragment mapFragment = activity.getMapFragment();
                // The map fragment switches mode only after the route is stored and the service
                // start is requested.
                mapFragment.replaceMode(true, new FragmentStateLambda(mapFragment, 1));
                return;
            case 2:
                Importer.trackEvent(AnalyticsEvent.RoutePreview, "source", "relation");
                activity.getClass();
                Intrinsics.checkNotNullParameter(route, "route");
                // The preview event is logged at once, while showing the route waits until the
                // activity is resumed.
                activity.runWhenResumed2(new RouteAction(activity, route, 0));
                return;
            default:
                // createTrack may return null, and then no details screen opens. Otherwise the
                // details fragment gets the new track's uuid, type 2 and can_show_on_map set to
                // false.
                ModelTrack modelTrack = route.createTrack(null);
                if (modelTrack != null) {
                    androidx.fragment.app.Fragment fragment = new MapDetailsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("uuid", modelTrack.getUuid());
                    bundle.putInt("type", 2);
                    bundle.putBoolean("can_show_on_map", false);
                    fragment.setArguments(bundle);
                    activity.addFragment(fragment);
                }
                return;
        }
    }

    @Override
    public final Object invoke() {
        Unit obj = Unit.INSTANCE;
        switch (this.mode) {
            case 0:
                performAction();
                break;
            case 1:
                performAction();
                break;
            case 2:
                performAction();
                break;
            default:
                performAction();
                break;
        }
        return obj;
    }
}
