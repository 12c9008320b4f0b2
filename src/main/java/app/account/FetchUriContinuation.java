/*
 * Coroutine body that opens the app's Realm, passes it to DatabaseHelper.exportBackup and returns
 * that result. The Realm is closed afterward even if the export throws.
 */
package app.account;

import android.net.Uri;

import io.realm.Realm;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class FetchUriContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public FetchUriContinuation(Continuation completion) {
        super(2, completion);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new FetchUriContinuation(completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((FetchUriContinuation) this.create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failure passed in on resumption is rethrown before any Realm is opened.
        kotlin.ResultKt.throwOnFailure(result);
        Realm realm = DatabaseHelper.openRealm();
        try {
            return DatabaseHelper.exportBackup(realm);
        } finally {
            realm.close();
        }
    }
}
