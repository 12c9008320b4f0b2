package app.account;

import com.garvobex.galileo.MainActivity;
import globus.glmap.GLMapError;
import globus.glmap.NetworkTask;

import java.nio.ByteBuffer;

/**
 * Turns a network task's outcome into one result for callback. Errors or missing data become a
 * failure; otherwise the buffer is decoded to a String.
 */
public final class ApiCallCallback implements NetworkTask.Callback {
    public final MainActivity activity;
    public final RequestType apiCall;
    public final boolean finishActivityOnComplete;
    public final f6.l_2 callback;

    public ApiCallCallback(MainActivity activity, RequestType apiCall, boolean finishActivityOnComplete, f6.l_2 callback) {
        this.activity = activity;
        this.apiCall = apiCall;
        this.finishActivityOnComplete = finishActivityOnComplete;
        this.callback = callback;
    }

    public final void onFinished(ByteBuffer byteBuffer, long taskId, GLMapError error) {
        Object result;
        MainActivity activity = this.activity;
        t5.p_2.r(activity, "$activity");
        RequestType apiCall = this.apiCall;
        t5.p_2.r(apiCall, "$apiCall");
        f6.l_2 callback = this.callback;
        t5.p_2.r(callback, "$callback");
        if (error != null) {
            // HTTP errors keep the status code plus a message built from the response body. Other
            // errors carry only a description.
            if (error.isHTTPError()) {
                int errorCode = error.getErrorCode();
                AccountApi accountApi = UserClient.Companion;
                int httpErrorCode = error.getErrorCode();
                accountApi.getClass();
                String message = AccountApi.getErrorMessage(activity, apiCall, httpErrorCode, byteBuffer);
                result = io.sentry.util.b_2.N(new StatusException(errorCode, message));
            } else {
                String describeError = io.sentry.util.b_2.U(error);
                result = io.sentry.util.b_2.N(new Exception(describeError));
            }
        } else if (byteBuffer != null) {
            result = n6.a_2.a.decode(byteBuffer).toString();
        } else {
            result = io.sentry.util.b_2.N(new Exception("Error: no data"));
        }
        // Runs on every path, including failures, and always before the callback.
        if (this.finishActivityOnComplete) {
            activity.onApiCallFinished();
        }
        callback.h(new t5.f_2(result));
    }
}
