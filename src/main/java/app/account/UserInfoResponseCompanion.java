/*
 * Hands out the single UserInfoResponseSerializer instance for lookups through this companion.
 */
package app.account;

import kotlinx.serialization.KSerializer;

public final class UserInfoResponseCompanion {
    public final KSerializer serializer() {
        return UserInfoResponseSerializer.instance;
    }
}
