package app.account;

import io.realm.mongodb.User;
import io.sentry.z1_2;

public final class LogoutJob extends y5.h_2 implements f6.p_2 {
    public final User user;

    public LogoutJob(User user, w5.e_2 completion) {
        super(completion);
        this.user = user;
    }

    @Override
    public final w5.e_2 a(Object obj, w5.e_2 resultCallback) {
        return new LogoutJob(this.user, resultCallback);
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        return ((LogoutJob) a((o6.v_2) obj, (w5.e_2) obj2)).j(t5.o_2.a);
    }

    /**
     * d() is read before k_2.a() runs, because the post to app.e depends on the state before
     * logout. On failure, the result of z1_2.a is returned instead of unit.
     */
    @Override
    public final Object j(Object obj) {
        io.sentry.util.b_2.Z1(obj);
        Object result;
        try {
            User user = this.user;
            boolean loggedIn = user.d();
            new q5.k_2(user).a();
            if (loggedIn) {
                q5.c_2 app = user.b;
                app.e.post(new q5.a_2(app, user, 1));
            }
            result = t5.o_2.a;
        } catch (Exception exception) {
            result = z1_2.a(exception);
            t5.p_2.l(result);
        }
        return result;
    }
}
