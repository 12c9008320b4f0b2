package app.account;

public final class UserClient {
    /**
     * The static AccountApi. ApiCallCallback reaches getErrorMessage through it.
     */
    public static final AccountApi Companion = new AccountApi();
    public static final w6.e_2 serializerLazy = io.sentry.util.b_2.n(FileCheckFunction.userClientSerializer);
}
