package app.account;

public final class UserInfoCompanion {
    /**
     * Returns the one shared serializer instance used for every UserInfo.
     */
    public final s6.b_2 serializer() {
        return UserInfoSerializer.instance;
    }
}
