package app.actions;

import java.util.ArrayList;
import java.util.List;

/**
 * Coroutine body that hands one boolean to every continuation queued in
 * BillingController.purchases.
 */
public final class WaitersNotifier extends y5.h_2 implements f6.p_2 {
    public final BillingController $state;
    public final boolean $value;

    public WaitersNotifier(BillingController state, boolean value, w5.e_2 completion) {
        super(completion);
        this.$state = state;
        this.$value = value;
    }

    @Override
    public final w5.e_2 a(Object value, w5.e_2 completion) {
        WaitersNotifier notifier = new WaitersNotifier(this.$state, this.$value, completion);
        return notifier;
    }

    @Override
    public final Object g(Object scope, Object completion) {
        // A fresh instance is built through a and run straight away, and g always returns the unit
        // value.
        WaitersNotifier result = (WaitersNotifier) a((o6.v_2) scope, (w5.e_2) completion);
        t5.o_2 unit = t5.o_2.a;
        result.j(unit);
        return unit;
    }

    @Override
    public final Object j(Object result) {
        io.sentry.util.b_2.Z1(result);
        BillingController controller = this.$state;
        List purchases = controller.purchases;
        // The list is swapped out before any continuation is resumed. A continuation that queues
        // itself again during f lands in the new list and is not resumed in this pass.
        controller.purchases = new ArrayList<>();
        // resume every waiting continuation with the value
        for (w5.e_2 callback : (List<w5.e_2>) purchases) {
            callback.f(this.$value);
        }
        return t5.o_2.a;
    }
}
