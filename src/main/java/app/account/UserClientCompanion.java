package app.account;

import android.net.Uri;

import com.garvobex.galileo.MainActivity;

import java.nio.ByteBuffer;
import java.util.Map;
import kotlin.jvm.functions.Function1;

/**
 * UserClient's companion as the Java code names it: the base of AccountApi (UserClient.Companion),
 * with the static forms that the Java callers use. sendRequest takes a mask of the parameters
 * left at their defaults: 8 pathSuffix, 16 method, 32 body, 64 headers, 128 authorized.
 */
public abstract class UserClientCompanion {

    public static void sendRequest(UserClientCompanion api, MainActivity activity, RequestType type, boolean showProgress, String pathSuffix, String method, Map body, Map headers, boolean authorized, Function1 callback, int mask) {
        ((AccountApi) api).sendRequest(activity, type, showProgress,
                (mask & 8) != 0 ? "" : pathSuffix,
                (mask & 16) != 0 ? null : method,
                (mask & 32) != 0 ? null : body,
                (mask & 64) != 0 ? null : headers,
                (mask & 128) == 0 && authorized,
                callback);
    }

    public static void requestWithDefaults(UserClientCompanion api, MainActivity activity, RequestType type, boolean showProgress, String pathSuffix, String method, Map body, Map headers, boolean authorized, Function1 callback, int mask) {
        sendRequest(api, activity, type, showProgress, pathSuffix, method, body, headers, authorized, callback, mask);
    }

    public static String getErrorMessage(MainActivity activity, RequestType type, int errorCode, ByteBuffer byteBuffer) {
        return AccountApi.INSTANCE.errorMessage(activity, type, errorCode, byteBuffer);
    }

    public static void uploadImage(MainActivity activity, Uri path, app.settings.DeviceRemovalHandler callback) {
        AccountApi.INSTANCE.uploadPicture(activity, path, callback);
    }

    public static void loadAvatar(MainActivity activity, UserInfo user, Object callback) {
        // Object, not Function1: AccountApi's own loadAvatar has the Function1 form.
        AccountApi.INSTANCE.loadAvatar(activity, user, (Function1) callback);
    }
}
