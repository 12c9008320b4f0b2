/*
 * Deferred map move that takes no arguments: when run, it passes a MoveMapToPointAction holding
 * its point and zoom to the map fragment's controls overlay.
 */
package app.actions;

import com.garvobex.galileo.MainActivity;

import globus.glmap.MapPoint;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ShowMapPointAction extends Lambda<Unit> implements Function0<Unit> {
    public final MainActivity activity;
    public final MapPoint point;
    public final double zoom;

    public ShowMapPointAction(MainActivity mainActivity, MapPoint mapPoint, double d) {
        super(0);
        this.activity = mainActivity;
        this.point = mapPoint;
        this.zoom = d;
    }

    @Override
    public final Unit invoke() {
        MainActivity mainActivity = this.activity;
        // The move runs only when withControlsOverlay calls the passed function with the overlay.
        // This method just hands it over and returns Unit.
        mainActivity.getMapFragment().withControlsOverlay(new MoveMapToPointAction(mainActivity, this.point, this.zoom));
        return Unit.INSTANCE;
    }
}
