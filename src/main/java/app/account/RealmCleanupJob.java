/*
 * Coroutine body that opens a realm from the given configuration and passes it to
 * DatabaseHelper.exportBackup. It then clears that realm and calls DatabaseHelper.copyAllObjects
 * with the app realm from DatabaseHelper.openRealm() and this realm, all in one write transaction.
 * Exceptions go to Sentry and become the returned message instead of being thrown.
 */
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
    /**
     * A new Realm instance is opened from this configuration on every run.
     */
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
        Realm backupRealm = null;
        try {
            realmInstance = DatabaseHelper.openRealm();
            backupRealm = Realm.getInstance(this.realmConfig);
            // A null instance throws here, and the catch turns that into the returned message.
            Intrinsics.checkNotNull(backupRealm);
            // The export runs before deleteAll and the copy, so it captures backupRealm as it was
            // when opened.
            DatabaseHelper.exportBackup(backupRealm);
            backupRealm.beginTransaction();
            backupRealm.deleteAll();
            DatabaseHelper.copyAllObjects(realmInstance, backupRealm);
            backupRealm.commitTransaction();
            holder = null;
        } catch (Exception e) {
            Sentry.captureException(e);
            // getLocalizedMessage can be null, in which case a failure returns null just like a
            // success.
            holder = e.getLocalizedMessage();
        } finally {
            // Both realms are closed here, after a success or a failure.
            if (realmInstance != null) {
                realmInstance.close();
            }
            if (backupRealm != null) {
                // A transaction is still open only when something failed between beginTransaction
                // and commitTransaction. Cancelling it rolls back deleteAll and any partial copy
                // before close.
                if (backupRealm.isInTransaction()) {
                    backupRealm.cancelTransaction();
                }
                backupRealm.close();
            }
        }
        return holder;
    }
}
