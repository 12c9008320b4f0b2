/*
 * Zero-argument function that puts a MapFragment into a newly built mode through setMode and
 * returns Unit. Kind 0 installs a new MapControlsController and any other kind a new
 * RoutingOverlay, both built with false as the second argument. RouteSetModeHandler.onDetach
 * passes kind 1, so that call gets a RoutingOverlay.
 */
package app.map3;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FragmentStateLambda extends Lambda implements Function0 {
    public final int kind;
    public final MapFragment owner;

    public FragmentStateLambda(MapFragment mapFragment, int kind) {
        super(0);
        this.kind = kind;
        this.owner = mapFragment;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        MapFragment mapFragment = this.owner;
        int kind = this.kind;
        // The outer and inner switches test the same kind, so only two paths are taken: case 0
        // then case 0, or default then default.
        switch (kind) {
            case 0:
                switch (kind) {
                    case 0:
                        MapControlsController mapControlsController = new MapControlsController(mapFragment, false);
                        mapFragment.setMode(mapControlsController);
                        break;
                    default:
                        RoutingOverlay routingOverlay = new RoutingOverlay(mapFragment, false);
                        mapFragment.setMode(routingOverlay);
                        break;
                }
                return unit;
            default:
                switch (kind) {
                    case 0:
                        MapControlsController mapControlsController2 = new MapControlsController(mapFragment, false);
                        mapFragment.setMode(mapControlsController2);
                        break;
                    default:
                        RoutingOverlay routingOverlay2 = new RoutingOverlay(mapFragment, false);
                        mapFragment.setMode(routingOverlay2);
                        break;
                }
                return unit;
        }
    }
}
