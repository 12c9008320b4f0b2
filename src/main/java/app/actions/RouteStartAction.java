/*
 * Turns a prepared list of route points and a routing mode into a NavigationRoute, then passes the
 * route and a start-navigation flag to the map fragment's showSettings. It is invoked with a
 * MapControlsController, which is only checked for null and not otherwise used.
 * BuildRouteFromUriAction creates it from the points it parsed out of a Uri.
 */
package app.actions;

import com.garvobex.galileo.MainActivity;

import java.util.ArrayList;
import java.util.List;

import app.location.NavigationRoute;
import app.map3.MapControlsController;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RouteStartAction extends Lambda implements Function1 {
    public final MainActivity $activity;
    public final boolean $startNavigation;
    public final List $routePoints;
    public final int $mode;

    public RouteStartAction(ArrayList routePoints, int mode, MainActivity activity, boolean startNavigation) {
        super(1);
        this.$routePoints = routePoints;
        this.$mode = mode;
        this.$activity = activity;
        this.$startNavigation = startNavigation;
    }

    @Override
    public final Object invoke(Object value) {
        MapControlsController controller = (MapControlsController) value;
        Intrinsics.checkNotNullParameter(controller, "it");
        NavigationRoute route = new NavigationRoute(this.$routePoints, this.$mode, false, null);
        MainActivity activity = this.$activity;
        activity.getMapFragment().showSettings(route, this.$startNavigation);
        return Unit.INSTANCE;
    }
}
