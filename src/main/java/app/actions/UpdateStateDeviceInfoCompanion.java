/*
 * Returns the shared serializer instance for UpdateStateDeviceInfo.
 */
package app.actions;

import kotlinx.serialization.KSerializer;

public final class UpdateStateDeviceInfoCompanion {
    public final KSerializer serializer() {
        return UpdateStateDeviceInfoSerializer.INSTANCE;
    }
}
