package app.account;

import kotlinx.serialization.json.Json;

public final class UserClient {
    /**
     * The static AccountApi. ApiCallCallback reaches getErrorMessage through it.
     */
    public static final AccountApi Companion = new AccountApi();
    public static final Json serializerLazy = kotlin.LazyKt.lazy(FileCheckFunction.userClientSerializer);
}
