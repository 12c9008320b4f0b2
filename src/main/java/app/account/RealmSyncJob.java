package app.account;

import android.util.Log;

import com.garvobex.galileo.MainActivity;

import io.realm.Realm;
import io.realm.mongodb.User;
import io.realm.mongodb.sync.SyncSession;
import io.sentry.z1_2;

/**
 * Downloads server changes for syncConfig, copies them into the local realm and sends the outcome
 * to the UI thread through runOnUiThread.
 */
public final class RealmSyncJob extends y5.h_2 implements f6.p_2 {
    public final MainActivity activity;
    public final f6.a_2 onComplete;
    public final io.realm.mongodb.sync.ProgressListener progressListener;
    public final io.realm.mongodb.sync.SyncConfiguration syncConfig;
    public final User user;

    public RealmSyncJob(io.realm.mongodb.sync.SyncConfiguration syncConfiguration, io.realm.mongodb.sync.ProgressListener progressListener, MainActivity mainActivity, f6.a_2 cancellable, User user, w5.e_2 completion) {
        super(completion);
        this.syncConfig = syncConfiguration;
        this.progressListener = progressListener;
        this.activity = mainActivity;
        this.onComplete = cancellable;
        this.user = user;
    }

    @Override
    public final w5.e_2 a(Object obj, w5.e_2 resultCallback) {
        return new RealmSyncJob(this.syncConfig, this.progressListener, this.activity, this.onComplete, this.user, resultCallback);
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        RealmSyncJob realmSyncJob = (RealmSyncJob) a((o6.v_2) obj, (w5.e_2) obj2);
        t5.o_2 unit = t5.o_2.a;
        realmSyncJob.j(unit);
        return unit;
    }

    @Override
    public final Object j(Object obj) {
        f6.a_2 cancellable;
        MainActivity mainActivity;
        io.realm.mongodb.sync.ProgressListener progressListener;
        cancellable = this.onComplete;
        mainActivity = this.activity;
        progressListener = this.progressListener;
        io.sentry.util.b_2.Z1(obj);
        DatabaseHelper databaseHelper = DatabaseHelper.INSTANCE;
        // The session is fetched before the try so that finally can always remove the progress
        // listener, on both success and failure.
        SyncSession orCreateSession = DatabaseHelper.getSyncApp().c.getOrCreateSession(this.syncConfig);
        try {
            Realm rProvider = Realm.getInstance(this.syncConfig);
            orCreateSession.addDownloadProgressListener(io.realm.mongodb.sync.ProgressMode.INDEFINITELY, progressListener);
            // Blocks until every pending server change has downloaded, so the copy below sees the
            // full server state.
            orCreateSession.downloadAllServerChanges();
            // When rProvider is null, neither the success nor the failure callback runs.
            if (rProvider != null) {
                Log.i("Realm", "getInstance success");
                Realm realm = DatabaseHelper.openRealm();
                // The copy runs between rProvider.a() and rProvider.C(), and both realms are
                // closed before the UI callback.
                rProvider.a();
                DatabaseHelper.copyAllObjects(realm, rProvider);
                rProvider.C();
                rProvider.close();
                realm.close();
                DatabaseHelper.runOnUiThread(mainActivity, this.syncConfig, cancellable);
            }
        } catch (Exception ex) {
            // Any failure logs the user out with the same steps as LogoutJob. A failure during
            // logout only goes to z1_2.a and does not stop the error callback.
            User user = this.user;
            try {
                boolean loggedIn = user.d();
                new q5.k_2(user).a();
                if (loggedIn) {
                    q5.c_2 app = user.b;
                    app.e.post(new q5.a_2(app, user, 1));
                }
            } catch (Exception e) {
                z1_2.a(e);
            }
            DatabaseHelper databaseHelper2 = DatabaseHelper.INSTANCE;
            // The failure path sends N(ex) where success sends syncConfig, so the callback tells
            // the outcomes apart by that argument.
            DatabaseHelper.runOnUiThread(mainActivity, io.sentry.util.b_2.N(ex), cancellable);
        } finally {
            orCreateSession.removeProgressListener(progressListener);
        }
        return t5.o_2.a;
    }
}
