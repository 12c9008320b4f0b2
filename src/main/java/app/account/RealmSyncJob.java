/*
 * Coroutine body that opens a realm from a sync configuration and waits for every server change
 * while feeding download progress to the given listener. It then calls
 * DatabaseHelper.copyAllObjects with the app realm and the synced realm inside one write
 * transaction. The result reaches the activity through DatabaseHelper.runOnUiThread along with
 * onComplete: the sync configuration on success, or a failure value on error, in which case the
 * user is also logged out. The listener is removed and both realms are closed in every case.
 */
package app.account;

import android.util.Log;

import com.garvobex.galileo.MainActivity;

import io.realm.Realm;
import io.realm.mongodb.User;
import io.realm.mongodb.sync.SyncSession;
import io.sentry.Sentry;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RealmSyncJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    /**
     * Handed to runOnUiThread on both outcomes; this class never calls it itself.
     */
    public final Function0 onComplete;
    public final io.realm.mongodb.sync.ProgressListener progressListener;
    public final io.realm.mongodb.sync.SyncConfiguration syncConfig;
    /**
     * Used only on failure, to log out.
     */
    public final User user;

    public RealmSyncJob(io.realm.mongodb.sync.SyncConfiguration syncConfiguration, io.realm.mongodb.sync.ProgressListener progressListener, MainActivity mainActivity, Function0 cancellable, User user, Continuation completion) {
        super(2, completion);
        this.syncConfig = syncConfiguration;
        this.progressListener = progressListener;
        this.activity = mainActivity;
        this.onComplete = cancellable;
        this.user = user;
    }

    @Override
    public final Continuation create(Object obj, Continuation resultCallback) {
        return new RealmSyncJob(this.syncConfig, this.progressListener, this.activity, this.onComplete, this.user, resultCallback);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        RealmSyncJob realmSyncJob = (RealmSyncJob) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // The body never suspends, so the whole sync runs on the calling thread inside invoke and
        // Unit is returned directly.
        realmSyncJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Function0 cancellable;
        MainActivity mainActivity;
        io.realm.mongodb.sync.ProgressListener progressListener;
        cancellable = this.onComplete;
        mainActivity = this.activity;
        progressListener = this.progressListener;
        kotlin.ResultKt.throwOnFailure(obj);
        // The session is fetched outside try so finally can always remove the listener. An
        // exception here escapes the job with no logout and no callback.
        SyncSession orCreateSession = DatabaseHelper.getApp().getSync().getSession(this.syncConfig);
        Realm syncedRealm = null;
        Realm realm = null;
        try {
            syncedRealm = Realm.getInstance(this.syncConfig);
            // INDEFINITELY keeps reporting changes that arrive after registration too, not just
            // those pending now.
            orCreateSession.addDownloadProgressListener(io.realm.mongodb.sync.ProgressMode.INDEFINITELY, progressListener);
            // Blocks until the download completes; an interruption or sync error lands in the
            // catch below.
            orCreateSession.downloadAllServerChanges();
            // When syncedRealm is null, neither the success nor the failure callback runs.
            if (syncedRealm != null) {
                Log.i("Realm", "getInstance success");
                realm = DatabaseHelper.openRealm();
                // The copy runs in one write transaction, and both realms are
                // closed before the UI callback.
                syncedRealm.beginTransaction();
                DatabaseHelper.copyAllObjects(realm, syncedRealm);
                syncedRealm.commitTransaction();
                // Closing here makes the isClosed checks in finally skip both realms after
                // success.
                syncedRealm.close();
                realm.close();
                DatabaseHelper.runOnUiThread(mainActivity, this.syncConfig, cancellable);
            }
        } catch (Exception ex) {
            // Any failure logs the user out with the same steps as LogoutJob. A failure during
            // logout only goes to Sentry and does not stop the error callback.
            User user = this.user;
            try {
                user.logOut();
            } catch (Exception e) {
                Sentry.captureException(e);
            }
            // The failure path sends a failure where success sends syncConfig, so the callback tells
            // the outcomes apart by that argument.
            DatabaseHelper.runOnUiThread(mainActivity, kotlin.ResultKt.createFailure(ex), cancellable);
        } finally {
            orCreateSession.removeProgressListener(progressListener);
            // On failure the realms may still be open, and an open transaction is cancelled before
            // the close.
            if (syncedRealm != null && !syncedRealm.isClosed()) {
                if (syncedRealm.isInTransaction()) {
                    syncedRealm.cancelTransaction();
                }
                syncedRealm.close();
            }
            if (realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
        return Unit.INSTANCE;
    }
}
