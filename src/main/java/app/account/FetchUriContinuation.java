package app.account;

import android.net.Uri;

import io.realm.Realm;

public final class FetchUriContinuation extends y5.h_2 implements f6.p_2 {
    public FetchUriContinuation(w5.e_2 completion) {
        super(completion);
    }

    @Override
    public final w5.e_2 a(Object value, w5.e_2 completion) {
        return new FetchUriContinuation(completion);
    }

    /**
     * Every call builds a fresh continuation and runs it at once with a unit result.
     */
    @Override
    public final Object g(Object scope, Object completion) {
        return ((FetchUriContinuation) this.a((o6.v_2) scope, (w5.e_2) completion)).j(t5.o_2.a);
    }

    /**
     * Opens a Realm, exports a backup and closes the Realm. The exported URI is the result.
     */
    @Override
    public final Object j(Object result) {
        io.sentry.util.b_2.Z1(result);
        Realm realm = DatabaseHelper.openRealm();
        Uri uri = DatabaseHelper.exportBackup(realm);
        realm.close();
        return uri;
    }
}
