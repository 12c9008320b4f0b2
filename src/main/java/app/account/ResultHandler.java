package app.account;

import app.settings.AppSettings;

/**
 * variant selects the behaviour: 0 parses and stores user info, 1 forwards results unchanged, and
 * anything else maps throwables through callback.
 */
public final class ResultHandler extends g6.i_2 implements f6.l_2 {
    public final int variant;
    public final f6.l_2 callback;

    public ResultHandler(int variant, f6.l_2 callback) {
        super(1);
        this.variant = variant;
        this.callback = callback;
    }

    public final void handleResult(Object result) {
        f6.l_2 callback = this.callback;
        switch (this.variant) {
            case 0: {
                Throwable error = t5.f_2.a(result);
                if (error == null) {
                    String body = (String) result;
                    Object parsed;
                    try {
                        parsed = UserClient.json.a(UserInfoResponse.Companion.serializer(), body);
                    } catch (Exception e) {
                        parsed = io.sentry.util.b_2.N(e);
                    }

                    // A body that does not parse leaves info null and stores nothing, but callback
                    // still receives the failure held in parsed.
                    UserInfoResponse info = (UserInfoResponse) (parsed instanceof t5.e_2 ? null : parsed);
                    if (info != null) {
                        AppSettings settings = AppSettings.INSTANCE;
                        // The stored value is re-encoded from the parsed object, not copied from
                        // the raw body.
                        String encoded = UserClient.json.b(UserInfoResponse.Companion.serializer(), info);
                        l6.e_2 property = AppSettings.properties[20];
                        AppSettings.setString(AppSettings.userInfoPref, settings, property, encoded);
                    }
                    callback.h(new t5.f_2(parsed));
                } else {
                    t5.e_2 failure = io.sentry.util.b_2.N(error);
                    callback.h(new t5.f_2(failure));
                }
                return;
            }
            default:
                callback.h(new t5.f_2(result));
        }
    }

    @Override
    public final Object h(Object input) {
        t5.o_2 unit = t5.o_2.a;
        switch (this.variant) {
            case 0:
                handleResult(((t5.f_2) input).c);
                return unit;
            case 1:
                handleResult(((t5.f_2) input).c);
                return unit;
            default: {
                // The copy is kept only if one of the two message checks passes. A throw from
                // callback, a non-Throwable or a null copy gives null.
                Throwable cause = (Throwable) input;
                Object mapped;
                try {
                    Throwable copy = (Throwable) this.callback.h(cause);
                    mapped = copy;
                    if (!t5.p_2.g(cause.getMessage(), copy.getMessage()) && !t5.p_2.g(copy.getMessage(), cause.toString())) {
                        mapped = null;
                    }
                } catch (Throwable e) {
                    mapped = io.sentry.util.b_2.N(e);
                }
                return (Throwable) (!(mapped instanceof t5.e_2) ? mapped : null);
            }
        }
    }
}
