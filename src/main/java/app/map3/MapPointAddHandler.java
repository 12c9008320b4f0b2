/*
 * Handles a choice from an action popup about a map point, receiving the popup and an integer
 * code. Code 1 turns the point into a named route point and, when a route and its session exist,
 * replaces a point in that route and sends it through the main controller if the result differs.
 * Code 3 moves the map fragment using the target point's x and y, code 4 hides markers, and any
 * other code does nothing.
 */
package app.map3;

import actionsheet.ActionPopup;

import app.location.MapRegion;
import app.location.NavigationRoute;
import app.location.RoutePoint;

import app.map.AppSettings;
import app.map.UnitFormatter;
import app.map.VectorObjectDescription;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.utils.LocationServiceConnection;

import globus.glmap.GLMapValue;
import globus.glmap.MapGeoPoint;
import globus.glmap.MapPoint;

import app.utils.DialogUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MapPointAddHandler extends Lambda implements Function2 {
    public final MapPoint point;
    public final String name;
    public final MainActivity activity;
    public final MapGestureHandler controls;
    public final MapPoint target;

    public MapPointAddHandler(MapPoint mapPoint, String str, MainActivity mainActivity, MapGestureHandler mapGestureHandler, MapPoint mapPoint2) {
        super(2);
        this.point = mapPoint;
        this.name = str;
        this.activity = mainActivity;
        this.controls = mapGestureHandler;
        this.target = mapPoint2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ActionPopup actionPopup = (ActionPopup) obj;
        int intValue = ((Number) obj2).intValue();
        Intrinsics.checkNotNullParameter(actionPopup, "<anonymous parameter 0>");
        if (intValue == 1) {
            MapGeoPoint mapGeoPoint = new MapGeoPoint(this.point);
            String str = this.name;
            // Without a given name, the map description at the point supplies one: the title, or
            // the descr if the title is null, or formatted coordinates if the chosen text is null
            // or empty, so an empty title skips descr.
            if (str == null) {
                double d = mapGeoPoint.lat;
                double d2 = mapGeoPoint.lon;
                VectorObjectDescription findDescription = DialogUtils.findDescription(new MapGeoPoint(d, d2), AppSettings.getLocaleSettings2());
                GLMapValue gLMapValue = findDescription.title;
                String string = gLMapValue != null ? gLMapValue.getString() : null;
                if (string == null) {
                    // The description is looked up a second time here rather than reusing
                    // findDescription.
                    GLMapValue descr = DialogUtils.findDescription(new MapGeoPoint(d, d2), AppSettings.getLocaleSettings2()).descr;
                    string = descr != null ? descr.getString() : null;
                }
                str = string == null || string.length() == 0 ? UnitFormatter.formatCurrentCoordinates(d, d2) : string;
            }
            LocationServiceConnection connection = this.activity.getMainController();
            RoutePoint routePoint = new RoutePoint(mapGeoPoint.lat, mapGeoPoint.lon, str, 0, false, 24);
            NavigationRoute route = connection.routeParams;
            // Nothing is sent unless both routeParams and routeSession are set.
            if (route != null) {
                MapRegion region = connection.routeSession;
                if (region != null) {
                    NavigationRoute newRoute = route.replacePoint(routePoint, region.extra);
                    // Sending only when replacePoint produced a different route avoids resending
                    // an unchanged one.
                    if (!Intrinsics.areEqual(newRoute, connection.routeParams)) {
                        connection.sendRouteParams(newRoute, routePoint);
                    }
                }
            }
        } else if (intValue != 3) {
            if (intValue == 4) {
                this.controls.mapFragment.showMarkers(false, false);
            }
        } else {
            MapFragment mapFragment = this.controls.mapFragment;
            MapPoint mapPoint = this.target;
            // The target's map coordinates are narrowed from double to float for moveToMyLocation.
            mapFragment.moveToMyLocation((float) mapPoint.x, (float) mapPoint.y, false);
        }
        return Unit.INSTANCE;
    }
}
