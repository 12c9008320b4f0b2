package app.actions;

import com.garvobex.galileo.MainActivity;

import app.map3.MapFragment;

/**
 * Mode 0 waits for a location before running the action. Other modes return to the map first.
 */
public final class DeferredAction extends g6.i_2 implements f6.a_2 {
    public final MainActivity $activity;
    public final f6.a_2 $action;
    public final int mode;

    public DeferredAction(MainActivity activity, f6.a_2 action, int mode) {
        super(0);
        this.mode = mode;
        this.$activity = activity;
        this.$action = action;
    }

    public final void runAction() {
        int mode = this.mode;
        f6.a_2 action = this.$action;
        MainActivity activity = this.$activity;
        switch (mode) {
            case 0:
                // without a location yet, keep the action until one arrives
                if (activity.getMainController().trackListener == null) {
                    // Only one action is kept: a second call before a location arrives replaces
                    // the one in pendingAction2.
                    activity.pendingAction2 = action;
                } else {
                    action.b();
                }
                return;
            default:
                // Before the action runs, M is called with MapFragment's class name.
                ActivityNavigation.prepareReturnToMap(activity);
                activity.s.f().M(MapFragment.class.getName());
                action.b();
                return;
        }
    }

    @Override
    public final Object b() {
        t5.o_2 result = t5.o_2.a;
        // Both branches call runAction, which switches on mode itself.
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
