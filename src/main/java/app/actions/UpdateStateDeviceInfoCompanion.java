package app.actions;

/**
 * Returns the shared serializer instance for UpdateStateDeviceInfo.
 */
public final class UpdateStateDeviceInfoCompanion {
    public final s6.b_2 serializer() {
        return UpdateStateDeviceInfoSerializer.INSTANCE;
    }
}
