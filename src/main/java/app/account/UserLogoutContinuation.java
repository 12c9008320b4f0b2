package app.account;

import app.settings.AppSettings;
import io.realm.mongodb.User;
import io.sentry.z1_2;

import java.util.Map;
import java.util.Set;

public final class UserLogoutContinuation extends y5.h_2 implements f6.p_2 {
    public final Map allUsers;
    public final g6.q_2 retries;

    public UserLogoutContinuation(Map map, g6.q_2 retryCounter, w5.e_2 completion) {
        super(completion);
        this.allUsers = map;
        this.retries = retryCounter;
    }

    @Override
    public final w5.e_2 a(Object value, w5.e_2 completion) {
        return new UserLogoutContinuation(this.allUsers, this.retries, completion);
    }

    @Override
    public final Object g(Object scope, Object completion) {
        // The result of j is ignored; g always returns unit.
        UserLogoutContinuation continuation = (UserLogoutContinuation) this.a((o6.v_2) scope, (w5.e_2) completion);
        t5.o_2 unit = t5.o_2.a;
        continuation.j(unit);
        return unit;
    }

    @Override
    public final Object j(Object result) {
        io.sentry.util.b_2.Z1(result);
        Map users = this.allUsers;
        // Only the first counter.c users met are processed; later entries are skipped. The counter
        // object is shared, so the caller sees the decrements.
        for (Map.Entry entry : (Set<Map.Entry>) users.entrySet()) {
            g6.q_2 counter = this.retries;
            if (counter.c > 0) {
                String reason = AppSettings.INSTANCE.isSyncEnabled() ? "too many users" : "user without sync";
                z1_2.d().t(reason);

                try {
                    User user = (User) entry.getValue();
                    // Read before logout, since the follow-up post depends on the state before the
                    // call.
                    boolean wasLoggedIn = user.d();
                    new q5.j_2(user).a();
                    if (wasLoggedIn) {
                        q5.c_2 app = user.b;
                        app.e.post(new q5.a_2(app, user, 1));
                    }
                } catch (Exception e) {
                    z1_2.a(e);
                }

                counter.c--;
            }
        }

        return t5.o_2.a;
    }
}
