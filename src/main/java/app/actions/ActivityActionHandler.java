/*
 * Runs one of four UI actions when called with a single argument, chosen by kind and built from
 * owner, payload and the main activity. Kind 0 optionally centers the map on a coordinate and then
 * opens an item. Kind 1 swaps a point in the current route. Kind 2 recolors a track and, for some
 * color types, fetches missing elevation data. Any other kind shows a check-mail dialog. Each
 * branch casts owner, payload and the argument to the types it expects, so they must be built to
 * match the kind.
 */
package app.actions;

import android.app.AlertDialog;

import app.location.ElevationRetryCallback;
import app.location.RoutePoint;
import app.location.RouteController;
import app.location.RouteSession;
import app.map.GeoCoordinate;
import app.map.MapColor;
import app.map3.MapControlsController;
import app.settings.UserProfileFragment;
import app.ui.details.RouteSetSheet;
import app.ui.details.TrackDetailAdapter;

import actionsheet.SheetLayout;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;
import com.garvobex.galileo.models.ModelTrack;
import com.garvobex.galileo.utils.Common;

import globus.glmap.MapGeoPoint;
import globus.glmap.MapPoint;
import globus.glroute.GLRoute;
import globus.glroute.GLRouteElevation;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Result;
import kotlin.text.StringsKt;
import app.account.ResultBox;

public final class ActivityActionHandler extends Lambda implements Function1 {
    public final int kind;
    public final MainActivity activity;
    public final Object owner;
    public final Object payload;

    /**
     * Always builds kind 3, the dialog branch. The string becomes the address placed into the
     * message, and the fragment supplies the OK button label.
     */
    public ActivityActionHandler(MainActivity activity, String str, UserProfileFragment userProfileFragment) {
        super(1);
        this.kind = 3;
        this.activity = activity;
        this.payload = str;
        this.owner = userProfileFragment;
    }

    /**
     * General form in which kind picks the branch directly. Kind 0 expects a GeoCoordinate owner,
     * which may be null, and a String payload. Kind 2 expects a ModelTrack owner and a
     * TrackDetailAdapter payload. Any kind outside 0–2 falls into the dialog branch.
     */
    public ActivityActionHandler(Object owner, MainActivity activity, Object payload, int kind) {
        super(1);
        this.kind = kind;
        this.owner = owner;
        this.activity = activity;
        this.payload = payload;
    }

    /**
     * Always builds kind 1. Payload is the route point that gets replaced, and owner is the sheet
     * that is dismissed afterwards.
     */
    public ActivityActionHandler(RouteSetSheet routeSetSheet, RoutePoint routePoint, MainActivity mainActivity) {
        super(1);
        this.kind = 1;
        this.owner = routeSetSheet;
        this.payload = routePoint;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        int i = this.kind;
        Object obj2 = this.owner;
        Object obj3 = this.payload;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0:
                // The argument is only null-checked. With a null coordinate the map stays where it
                // is, but the item named by payload still opens, after any move.
                Intrinsics.checkNotNullParameter((MapControlsController) obj, "it");
                GeoCoordinate geoCoordinate = (GeoCoordinate) obj2;
                if (geoCoordinate != null) {
                    mainActivity.getMapFragment().moveToPoint(new MapPoint(new MapGeoPoint(geoCoordinate.latitude, geoCoordinate.longitude)), geoCoordinate.zoom, true);
                }
                mainActivity.openItem((String) obj3);
                return unit;
            case 1:
                RoutePoint routePoint = (RoutePoint) obj;
                Intrinsics.checkNotNullParameter(routePoint, "it");
                RouteSetSheet routeSetSheet = (RouteSetSheet) obj2;
                RouteController routeController = routeSetSheet.routeController;
                // Builds new route params in which the payload point is replaced by the point
                // passed in, then hands them to updateRoute together with the activity.
                routeController.updateRoute(routeController.getParams().replacePoint(routePoint, (RoutePoint) obj3), mainActivity);
                SheetLayout sheetLayout = routeSetSheet.sheet;
                // The sheet may be null, and then the route update still happens with nothing
                // dismissed.
                if (sheetLayout != null) {
                    int i2 = SheetLayout.DEFAULT_DISTANCE;
                    sheetLayout.dismiss(true, null);
                }
                return unit;
            case 2:
                int i3 = ((MapColor) obj).color;
                ModelTrack modelTrack = (ModelTrack) obj2;
                // For an invalid track, nothing changes: no color is set and no elevation is
                // requested.
                if (modelTrack.isValid()) {
                    modelTrack.setColorAndUpdateCurrent(i3, mainActivity.getMainController());
                    Common common = Common.INSTANCE;
                    // Only color types 2 and 3 go on to check elevation. Elevation is requested
                    // only when the selected object has a route session and a track uuid, and its
                    // route has no height data yet.
                    if (common.trackColorGetType(i3) == 2 || common.trackColorGetType(i3) == 3) {
                        RouteSession routeSession = ((TrackDetailAdapter) obj3).getSelectedObject().options;
                        if (routeSession != null) {
                            String str = ((TrackDetailAdapter) obj3).getSelectedObject().track.getUuid();
                            if (str != null) {
                                GLRoute gLRoute = routeSession.route;
                                if (gLRoute.getHeightData() == null) {
                                    // Asks for offline heights for the route.
                                    // ElevationRetryCallback gets the session and the track uuid
                                    // so it can deal with the outcome.
                                    GLRouteElevation.requestOfflineHeightForRoute(gLRoute, false, new ElevationRetryCallback(routeSession, str));
                                }
                            }
                        }
                    }
                }
                return unit;
            default:
                // The mail dialog is shown only when the result is not a Result.Failure. "[[[email]]]" in
                // the message is replaced with payload.
                if (!(ResultBox.unbox(obj) instanceof Result.Failure)) {
                    String string = mainActivity.getString(R.string.check_mail_message);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    String message = StringsKt.replace(string, "[[[email]]]", (String) obj3, false);
                    new AlertDialog.Builder(mainActivity).setTitle(R.string.check_mail_title).setMessage(message).setNegativeButton(((UserProfileFragment) obj2).getString(R.string.ok), new DialogDismissListener(9)).create().show();
                }
                return unit;
        }
    }
}
