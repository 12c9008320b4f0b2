/*
 * Two-argument callback that runs the ActionPopup item whose id comes as the second argument, at a
 * screen point captured at construction. Ids 5, 6 and 7 each start a MapFragment action, and any
 * other id does nothing. Nothing runs unless the controller's fragment is hosted by a
 * MainActivity. The popup argument is cast but not used further, and the result is always Unit.
 */
package app.map3;

import actionsheet.ActionPopup;

import androidx.fragment.app.FragmentActivity;

import app.actions.DeferredActionTask;
import app.location.RoutePointCreator;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.utils.MapViewHelper;

import globus.glmap.MapGeoPoint;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class MapTapHandler extends Lambda implements Function2 {
    public final float touchX;
    public final float touchY;
    public final MapControlsController controller;
    public final MainActivity activity;

    public MapTapHandler(MapControlsController mapControlsController, float touchX, float touchY, MainActivity mainActivity) {
        super(2);
        this.controller = mapControlsController;
        this.touchX = touchX;
        this.touchY = touchY;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ActionPopup actionPopup = (ActionPopup) obj;
        // The id may arrive as any Number and is read through intValue.
        int intValue = ((Number) obj2).intValue();
        MapControlsController mapControlsController = this.controller;
        FragmentActivity hostActivity = mapControlsController.mapFragment.getActivity();
        MainActivity mainActivity = hostActivity instanceof MainActivity ? (MainActivity) hostActivity : null;
        if (mainActivity != null) {
            MapFragment mapFragment = mapControlsController.mapFragment;
            float x = this.touchX;
            float y = this.touchY;
            // Id 5 moves to my location at the touch point. Id 6 shows markers, with the second
            // flag true only while trackingMode is 0. Id 7 builds a default route to the touched
            // coordinates.
            if (intValue != 5) {
                if (intValue != 6) {
                    if (intValue == 7) {
                        MapViewHelper mapViewHelper = mapFragment.mapViewHelper;
                        if (mapViewHelper != null) {
                            // The screen point is turned into internal map coordinates and then
                            // into latitude and longitude. If there is no MapViewHelper yet, id 7
                            // does nothing.
                            MapGeoPoint mapGeoPoint = new MapGeoPoint(mapViewHelper.convertDisplayToInternal(x, y));
                            double lat = mapGeoPoint.lat;
                            double lon = mapGeoPoint.lon;
                            // The route is built now but wrapped in DeferredActionTask kind 11 and
                            // passed to requestLocationPermission rather than run directly. It
                            // uses the activity captured at construction, not the one looked up
                            // above.
                            mainActivity.requestLocationPermission(new DeferredActionTask(mapControlsController, 11, RoutePointCreator.buildDefaultRoute(lat, lon, null, this.activity)));
                        }
                    }
                } else {
                    mapFragment.showMarkers(true, mapControlsController.trackingMode == 0);
                }
            } else {
                mapFragment.moveToMyLocation(x, y, true);
            }
        }
        return Unit.INSTANCE;
    }
}
