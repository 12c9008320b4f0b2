package app.account;

public final class UserInfoResponseCompanion {
    /**
     * Returns the one shared serializer instance used for every UserInfoResponse.
     */
    public final s6.b_2 serializer() {
        return UserInfoResponseSerializer.instance;
    }
}
