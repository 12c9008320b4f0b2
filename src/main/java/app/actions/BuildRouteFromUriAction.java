/*
 * Builds a route request from a Uri plus a start and an end coordinate, then hands it to the map
 * fragment to run once it is resumed. The point list is always assembled in this order: the start,
 * one point for each parsable "via" query value, a fixed marker point, then the end. The "mode"
 * query value picks a routing mode by name, and "start_navigation" decides whether navigation
 * starts. RouteStartAction receives the list, the mode and the flag.
 */
package app.actions;

import android.location.Location;
import android.net.Uri;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;

import java.util.ArrayList;
import java.util.regex.Pattern;

import app.utils.DialogUtils;
import app.location.LocationUpdate;
import app.location.RoutePoint;
import app.map.GeoCoordinate;
import app.settings.NavigationSettingsFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class BuildRouteFromUriAction extends Lambda implements Function0 {
    public final GeoCoordinate $start;
    public final MainActivity $activity;
    public final Uri $uri;
    public final GeoCoordinate $end;

    public BuildRouteFromUriAction(GeoCoordinate start, MainActivity activity, Uri uri, GeoCoordinate end) {
        super(0);
        this.$start = start;
        this.$activity = activity;
        this.$uri = uri;
        this.$end = end;
    }

    @Override
    public final Object invoke() {
        ArrayList list = new ArrayList<>();
        MainActivity activity = this.$activity;
        GeoCoordinate start = this.$start;
        RoutePoint startPoint;
        // An explicit start wins. Otherwise the stored LocationUpdate supplies the start, labelled
        // with the current-location string. If there is no update, a placeholder point is used, so
        // the list still begins with a start entry.
        if (start != null) {
            double latitude = start.latitude;
            double longitude = start.longitude;
            startPoint = new RoutePoint(latitude, longitude, null, 0, false, 28);
        } else {
            LocationUpdate update = activity.getMainController().trackListener;
            if (update == null) {
                startPoint = null;
            } else {
                Location location = update.location;
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                String currentLocation = activity.getString(R.string.current_location);
                Intrinsics.checkNotNullExpressionValue(currentLocation, "getString(...)");
                startPoint = new RoutePoint(latitude, longitude, currentLocation, 0, true, 8);
            }
            if (startPoint == null) {
                startPoint = new RoutePoint(0.0, 0.0, "", -2147483646, false, 16);
            }
        }
        list.add(startPoint);
        Uri uri = this.$uri;
        // Every "via" value is parsed in the order it appears, and values that parseCoordinate
        // returns null for are skipped. With via=A&via=bad&via=B, only A and B become route
        // points.
        for (String spec : uri.getQueryParameters("via")) {
            Pattern pattern = GeoCoordinate.mgrsPattern;
            GeoCoordinate coordinate = DialogUtils.parseCoordinate(spec, Double.NaN);
            if (coordinate == null) {
                continue;
            }
            double latitude = coordinate.latitude;
            double longitude = coordinate.longitude;
            list.add(new RoutePoint(latitude, longitude, null, 0, false, 28));
        }
        list.add(new RoutePoint(0.0, 0.0, "", -2147483647, false, 16));
        // $end is read without a null check, so callers must pass a non-null end.
        GeoCoordinate end = this.$end;
        double latitude = end.latitude;
        double longitude = end.longitude;
        list.add(new RoutePoint(latitude, longitude, null, 0, false, 28));
        int[] modes = NavigationSettingsFragment.sectionOrder;
        String queryParameter = uri.getQueryParameter("mode");
        int defaultMode = 0;
        Integer matchedMode;
        search:
        {
            // Only the first 6 entries of sectionOrder are compared, by routeModeName, with the
            // "mode" value. A missing or unmatched value leaves matchedMode null, so routingMode
            // falls back to 0.
            if (queryParameter != null) {
                int[] sectionOrder = NavigationSettingsFragment.sectionOrder;
                for (int index = 0; index < 6; index++) {
                    int candidate = sectionOrder[index];
                    if (Intrinsics.areEqual(app.utils.ViewUtils.routeModeName(candidate), queryParameter)) {
                        matchedMode = candidate;
                        break search;
                    }
                }
            }
            matchedMode = null;
        }
        int routingMode = matchedMode != null ? matchedMode.intValue() : defaultMode;
        // Navigation starts only when the value equals "true" exactly; "TRUE" or "1" leave it
        // false.
        boolean startNavigation = Intrinsics.areEqual(uri.getQueryParameter("start_navigation"), "true");
        // The work is deferred through runWhenResumed. RouteStartAction expects a
        // MapControlsController argument.
        activity.getMapFragment().runWhenResumed(new RouteStartAction(list, routingMode, activity, startNavigation));
        return Unit.INSTANCE;
    }
}
