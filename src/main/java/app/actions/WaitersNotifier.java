/*
 * Resumes every continuation queued in BillingController.purchases with a captured Boolean and
 * leaves the controller with a fresh, empty list. create copies the captured controller and value
 * into a new instance for each run. invoke creates that instance, runs its body directly and
 * returns Unit.
 */
package app.actions;

import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class WaitersNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BillingController $state;
    public final boolean $value;

    public WaitersNotifier(BillingController state, boolean value, Continuation completion) {
        super(2, completion);
        this.$state = state;
        this.$value = value;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        WaitersNotifier notifier = new WaitersNotifier(this.$state, this.$value, completion);
        return notifier;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // The result of invokeSuspend is dropped, so invoke always returns Unit.
        WaitersNotifier result = (WaitersNotifier) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        result.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result is rethrown before any waiter is touched.
        kotlin.ResultKt.throwOnFailure(result);
        BillingController controller = this.$state;
        List purchases = controller.purchases;
        // The list is swapped out before the loop. A waiter added while others are being resumed
        // lands in the new list and waits for the next call instead of being resumed now.
        controller.purchases = new ArrayList<>();
        // resume every waiting continuation with the value
        for (Continuation callback : (List<Continuation>) purchases) {
            callback.resumeWith(this.$value);
        }
        return Unit.INSTANCE;
    }
}
