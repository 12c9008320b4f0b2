/*
 * Hands out the single UserDeviceInfoSerializer instance that serializer lookups through the
 * companion return.
 */
package app.account;

import kotlinx.serialization.KSerializer;

public final class UserDeviceInfoCompanion {
    public final KSerializer serializer() {
        return UserDeviceInfoSerializer.instance;
    }
}
