/*
 * Holds a sign-in enabled flag and a client id, both read at construction from the d_3 and e
 * fields of a q2_2 holder. DEFAULT is built from q2_2(14). Equality and hashing both use the flag
 * and the client id.
 */
package app.auth;

import io.sentry.q2_2;

import java.util.Arrays;

public final class SignInSettings implements w2.b_2 {
    public static final SignInSettings DEFAULT = new SignInSettings(new q2_2(14));
    public final String clientId;
    public final boolean enabled;

    public SignInSettings(q2_2 taggedHolder) {
        // The cast unboxes d_3, so a null there throws NullPointerException.
        this.enabled = (Boolean) taggedHolder.d_3;
        this.clientId = (String) taggedHolder.e;
    }

    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof SignInSettings)) {
            return false;
        }
        SignInSettings signInSettings = (SignInSettings) object;
        return io.sentry.util.b_2.a0((Object) null, (Object) null) && this.enabled == signInSettings.enabled && io.sentry.util.b_2.a0(this.clientId, signInSettings.clientId);
    }

    public final int hashCode() {
        // The first slot of the hashed array is always null, so the hash depends only on enabled
        // and clientId.
        return Arrays.hashCode(new Object[]{null, Boolean.valueOf(this.enabled), this.clientId});
    }
}
