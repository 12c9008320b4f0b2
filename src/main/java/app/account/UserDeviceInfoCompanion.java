package app.account;

public final class UserDeviceInfoCompanion {
    /**
     * Returns the one shared serializer instance used for every UserDeviceInfo.
     */
    public final s6.b_2 serializer() {
        return UserDeviceInfoSerializer.instance;
    }
}
