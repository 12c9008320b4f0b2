/*
 * Gives access to the shared UserSubscriptionInfoSerializer instance for UserSubscriptionInfo.
 */
package app.account;

import kotlinx.serialization.KSerializer;

public final class UserSubscriptionInfoCompanion {
    public final KSerializer serializer() {
        return UserSubscriptionInfoSerializer.instance;
    }
}
