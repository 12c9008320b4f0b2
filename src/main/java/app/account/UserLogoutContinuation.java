/*
 * Coroutine body that removes Realm users from a map while a shared counter stays positive,
 * subtracting one per attempt. Each attempt sends a Sentry message: "too many users" when sync is
 * enabled, "user without sync" otherwise. A failed remove is reported to Sentry and still counts.
 * The counter is an IntRef, so anyone holding the same reference sees the decrements. invoke runs
 * a fresh copy and returns Unit.
 */
package app.account;

import app.map.AppSettings;
import io.realm.mongodb.User;
import io.sentry.Sentry;

import java.util.Map;
import java.util.Set;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

public final class UserLogoutContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Map allUsers;
    public final Ref.IntRef retries;

    public UserLogoutContinuation(Map map, Ref.IntRef retryCounter, Continuation completion) {
        super(2, completion);
        this.allUsers = map;
        this.retries = retryCounter;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new UserLogoutContinuation(this.allUsers, this.retries, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        UserLogoutContinuation continuation = (UserLogoutContinuation) this.create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        Map users = this.allUsers;
        // Entries are visited in the map's own iteration order, so which users get removed depends
        // on that order.
        for (Map.Entry entry : (Set<Map.Entry>) users.entrySet()) {
            Ref.IntRef counter = this.retries;
            // Once the counter reaches 0, the remaining entries are passed over without action.
            if (counter.element > 0) {
                String reason = AppSettings.INSTANCE.isSyncEnabled() ? "too many users" : "user without sync";
                Sentry.captureMessage(reason);

                try {
                    // Each map value must be a User, or the cast throws inside the try and is
                    // reported like a failed removal.
                    User user = (User) entry.getValue();
                    user.remove();
                } catch (Exception e) {
                    Sentry.captureException(e);
                }

                // Decremented even when removal threw, so failures use up the budget too.
                counter.element--;
            }
        }

        return Unit.INSTANCE;
    }
}
