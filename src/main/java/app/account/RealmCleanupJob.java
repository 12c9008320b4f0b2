package app.account;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.sentry.Sentry;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class RealmCleanupJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RealmConfiguration realmConfig;

    public RealmCleanupJob(RealmConfiguration realmConfiguration, Continuation completion) {
        super(2, completion);
        this.realmConfig = realmConfiguration;
    }

    @Override
    public final Continuation create(Object obj, Continuation resultCallback) {
        return new RealmCleanupJob(this.realmConfig, resultCallback);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RealmCleanupJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    // Returns null on success, otherwise the error message
    @Override
    public final Object invokeSuspend(Object obj) {
        String holder;
        kotlin.ResultKt.throwOnFailure(obj);
        Realm realmInstance = null;
        Realm rProvider = null;
        try {
            DatabaseHelper databaseHelper = DatabaseHelper.INSTANCE;
            realmInstance = DatabaseHelper.openRealm();
            // The backup realm is opened after the main realm. Any exception, including one from
            // getInstance, ends up in the catch.
            rProvider = Realm.getInstance(this.realmConfig);
            Intrinsics.checkNotNull(rProvider);
            // The export runs before H() and the copy, so it captures rProvider as it was when
            // opened.
            DatabaseHelper.exportBackup(rProvider);
            rProvider.beginTransaction();
            rProvider.deleteAll();
            DatabaseHelper.copyAllObjects(realmInstance, rProvider);
            rProvider.commitTransaction();
            realmInstance.close();
            rProvider.close();
            holder = null;
        } catch (Exception e) {
            Sentry.captureException(e);
            // getLocalizedMessage can itself be null for exceptions without a message.
            holder = e.getLocalizedMessage();
        } finally {
            if (rProvider != null && !rProvider.isClosed()) {
                if (rProvider.isInTransaction()) {
                    rProvider.cancelTransaction();
                }
                rProvider.close();
            }
            if (realmInstance != null && !realmInstance.isClosed()) {
                realmInstance.close();
            }
        }
        return holder;
    }
}
