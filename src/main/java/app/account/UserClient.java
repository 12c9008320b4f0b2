package app.account;

import kotlinx.serialization.json.Json;

public final class UserClient {
    /**
     * The static AccountApi. ApiCallCallback reaches getErrorMessage through it.
     */
    public static final AccountApi Companion = AccountApi.INSTANCE;
    public static final Json serializerLazy = kotlinx.serialization.json.JsonKt.Json(Json.Default, FileCheckFunction.jsonConfig);
    /**
     * The same Json, under the name the callers decoding account replies use.
     */
    public static final Json json = serializerLazy;

    /**
     * Companion.sendRequest with the callers' mask of defaulted parameters (see UserClientCompanion).
     */
    public static void sendRequest(com.garvobex.galileo.MainActivity activity, RequestType type, boolean showProgress, String pathSuffix, String method, java.util.Map body, java.util.Map headers, boolean authorized, kotlin.jvm.functions.Function1 callback, int mask) {
        UserClientCompanion.sendRequest(Companion, activity, type, showProgress, pathSuffix, method, body, headers, authorized, callback, mask);
    }

    /**
     * Companion.loadAvatar, for the Kotlin callers that name it on UserClient.
     */
    public static void loadAvatar(com.garvobex.galileo.MainActivity activity, UserInfo user, kotlin.jvm.functions.Function1 callback) {
        Companion.loadAvatar(activity, user, callback);
    }

    /**
     * The update server asks to show its notice (show_notice): the what's-new screen.
     */
    public static void showNotice(com.garvobex.galileo.MainActivity activity) {
        app.utils.DialogUtils.openStep(activity, app.boarding.OnboardingStep.WhatsNew);
    }
}
