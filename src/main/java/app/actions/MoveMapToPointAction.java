/*
 * Camera move run against the map's controls overlay: it first sets the overlay's tracking mode to
 * 0, then moves the map fragment to a stored point and zoom.
 */
package app.actions;

import app.map3.MapControlsController;

import com.garvobex.galileo.MainActivity;

import globus.glmap.MapPoint;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MoveMapToPointAction extends Lambda implements Function1 {
    public final MainActivity activity;
    public final MapPoint point;
    public final double zoom;

    public MoveMapToPointAction(MainActivity mainActivity, MapPoint mapPoint, double d) {
        super(1);
        this.activity = mainActivity;
        this.point = mapPoint;
        this.zoom = d;
    }

    @Override
    public final Object invoke(Object obj) {
        MapControlsController mapControlsController = (MapControlsController) obj;
        Intrinsics.checkNotNullParameter(mapControlsController, "overlay");
        // Tracking mode is changed before the move, so the later moveToPoint call runs with
        // tracking mode 0 already set. The true argument is passed on to moveToPoint unchanged.
        mapControlsController.setTrackingMode(0);
        this.activity.getMapFragment().moveToPoint(this.point, this.zoom, true);
        return Unit.INSTANCE;
    }
}
