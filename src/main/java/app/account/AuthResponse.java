/*
 * Holds the reply of an authentication call: a token string and the user's UserInfo, decoded by
 * AuthResponseSerializer. Equality, hashing and toString use both fields.
 */
package app.account;

import kotlin.jvm.internal.Intrinsics;

public final class AuthResponse {
    public static final AuthResponseCompanion Companion = new AuthResponseCompanion();
    public final String token;
    public final UserInfo user;

    /**
     * The serializer passes a bit mask of the fields it saw: bit 1 for token and bit 2 for user. A
     * mask of 1 gives mask & 3 = 1, not 3, so the missing-field exception is thrown.
     */
    public AuthResponse(int mask, String token, UserInfo user) {
        // Both fields are required
        if (3 != (mask & 3)) {
            kotlinx.serialization.internal.PluginExceptionsKt.throwMissingFieldException(mask, 3, AuthResponseSerializer.descriptor);
            throw null;
        }
        this.token = token;
        this.user = user;
    }

    final public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return !(other instanceof AuthResponse) ? false : Intrinsics.areEqual(token, ((AuthResponse) other).token) && Intrinsics.areEqual(user, ((AuthResponse) other).user);
    }

    final public int hashCode() {
        // Computes 31 * token hash + user hash. A null token or user throws NullPointerException
        // here.
        return user.hashCode() + (token.hashCode() * 31);
    }

    final public String toString() {
        return "AuthResponse(token=" + token + ", user=" + user + ")";
    }
}
