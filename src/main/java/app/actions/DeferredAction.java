/*
 * Wraps an action so that it runs at the right moment for one of two modes. Mode 0 runs it only
 * when a location update is known and otherwise parks it in the activity's pendingAction2. Any
 * other mode first hides the keyboard and returns the back stack to the map fragment, then runs
 * the action. invoke delegates to runAction in every mode.
 */
package app.actions;

import com.garvobex.galileo.MainActivity;

import app.map3.MapFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DeferredAction extends Lambda implements Function0 {
    public final MainActivity $activity;
    public final Function0 $action;
    public final int mode;

    public DeferredAction(MainActivity activity, Function0 action, int mode) {
        super(0);
        this.mode = mode;
        this.$activity = activity;
        this.$action = action;
    }

    public final void runAction() {
        int mode = this.mode;
        Function0 action = this.$action;
        MainActivity activity = this.$activity;
        switch (mode) {
            case 0:
                // without a location yet, keep the action until one arrives
                if (activity.getMainController().trackListener == null) {
                    // pendingAction2 holds one action, so parking a new one replaces any action
                    // parked earlier.
                    activity.pendingAction2 = action;
                } else {
                    action.invoke();
                }
                return;
            default:
                BaseActivity.Companion.hideKeyboardOf(activity);
                // With flags 0, popBackStack removes the entries above the one named after
                // MapFragment and keeps that entry. The action therefore runs with the map
                // fragment back on top.
                activity.getSupportFragmentManager().popBackStack(MapFragment.class.getName(), 0);
                action.invoke();
                return;
        }
    }

    @Override
    public final Object invoke() {
        Unit result = Unit.INSTANCE;
        switch (this.mode) {
            case 0:
                runAction();
                return result;
            default:
                runAction();
                return result;
        }
    }
}
