/*
 * Wraps one MapControlsController action as a zero-argument Kotlin function, chosen by the kind
 * fixed at construction. Kinds 0 and 1 set tracking modes 2 and 4, kind 2 calls
 * updateButtonVisibility, and every other kind calls updateTripMonitor. invoke runs dispatchAction
 * and returns Unit.
 */
package app.map3;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ControlActionLambda extends Lambda<Unit> implements Function0<Unit> {
    public final MapControlsController controller;
    public final int kind;

    public ControlActionLambda(MapControlsController mapControlsController, int kind) {
        super(0);
        this.kind = kind;
        this.controller = mapControlsController;
    }

    /**
     * Runs the action for kind against the stored controller and returns nothing. invoke calls it
     * once per invocation, so each call repeats the action.
     */
    public final void dispatchAction() {
        int kind = this.kind;
        MapControlsController mapControlsController = this.controller;
        switch (kind) {
            case 0:
                mapControlsController.setTrackingMode(2);
                return;
            case 1:
                mapControlsController.setTrackingMode(4);
                return;
            case 2:
                mapControlsController.updateButtonVisibility();
                return;
            // Any kind other than 0, 1 or 2, negatives included, ends here.
            default:
                mapControlsController.updateTripMonitor();
                return;
        }
    }

    @Override
    public final Unit invoke() {
        // Every branch does the same thing: it runs the action and returns Unit.INSTANCE.
        switch (this.kind) {
            case 0:
                dispatchAction();
                return Unit.INSTANCE;
            case 1:
                dispatchAction();
                return Unit.INSTANCE;
            case 2:
                dispatchAction();
                return Unit.INSTANCE;
            default:
                dispatchAction();
                return Unit.INSTANCE;
        }
    }
}
