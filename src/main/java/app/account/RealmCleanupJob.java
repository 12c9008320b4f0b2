package app.account;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.sentry.z1_2;

public final class RealmCleanupJob extends y5.h_2 implements f6.p_2 {
    public final RealmConfiguration realmConfig;

    public RealmCleanupJob(RealmConfiguration realmConfiguration, w5.e_2 completion) {
        super(completion);
        this.realmConfig = realmConfiguration;
    }

    @Override
    public final w5.e_2 a(Object obj, w5.e_2 resultCallback) {
        return new RealmCleanupJob(this.realmConfig, resultCallback);
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        return ((RealmCleanupJob) a((o6.v_2) obj, (w5.e_2) obj2)).j(t5.o_2.a);
    }

    // Returns null on success, otherwise the error message
    @Override
    public final Object j(Object obj) {
        String holder;
        io.sentry.util.b_2.Z1(obj);
        try {
            DatabaseHelper databaseHelper = DatabaseHelper.INSTANCE;
            Realm realmInstance = DatabaseHelper.openRealm();
            // The backup realm is opened after the main realm. Any exception, including one from
            // getInstance, ends up in the catch.
            Realm rProvider = Realm.getInstance(this.realmConfig);
            t5.p_2.l(rProvider);
            // The export runs before H() and the copy, so it captures rProvider as it was when
            // opened.
            DatabaseHelper.exportBackup(rProvider);
            rProvider.a();
            rProvider.H();
            DatabaseHelper.copyAllObjects(realmInstance, rProvider);
            rProvider.C();
            realmInstance.close();
            rProvider.close();
            holder = null;
        } catch (Exception e) {
            z1_2.a(e);
            // getLocalizedMessage can itself be null for exceptions without a message.
            holder = e.getLocalizedMessage();
        }
        return holder;
    }
}
