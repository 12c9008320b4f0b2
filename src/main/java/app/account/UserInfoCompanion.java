/*
 * Hands out the single UserInfoSerializer instance for lookups through UserInfo.Companion.
 */
package app.account;

import kotlinx.serialization.KSerializer;

public final class UserInfoCompanion {
    public final KSerializer serializer() {
        return UserInfoSerializer.instance;
    }
}
