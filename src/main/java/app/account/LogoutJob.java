/*
 * Coroutine body that logs the given Realm user out and sends any exception from logOut to Sentry
 * instead of propagating it.
 */
package app.account;

import io.realm.mongodb.User;
import io.sentry.Sentry;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class LogoutJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final User user;

    public LogoutJob(User user, Continuation completion) {
        super(2, completion);
        this.user = user;
    }

    @Override
    public final Continuation create(Object obj, Continuation resultCallback) {
        return new LogoutJob(this.user, resultCallback);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each invoke makes a fresh copy through create and runs its body at once; the body never
        // suspends.
        return ((LogoutJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed resume value is rethrown here before any logout is tried.
        kotlin.ResultKt.throwOnFailure(obj);
        Object result;
        try {
            User user = this.user;
            user.logOut();
            result = Unit.INSTANCE;
        } catch (Exception exception) {
            // On failure the result is the SentryId from captureException, not Unit, so callers
            // must not assume Unit.
            result = Sentry.captureException(exception);
            Intrinsics.checkNotNull(result);
        }
        return result;
    }
}
