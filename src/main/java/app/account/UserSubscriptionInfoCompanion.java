package app.account;

public final class UserSubscriptionInfoCompanion {
    /**
     * Returns the one static instance rather than a new serializer per call.
     */
    public final s6.b_2 serializer() {
        return UserSubscriptionInfoSerializer.instance;
    }
}
