/*
 * Turns the outcome of a GLMap network task into a result for a caller-supplied callback.
 * onFinished picks one of four outcomes. An HTTP error becomes a StatusException carrying the
 * status code and a message from AccountApi.getErrorMessage, built from the activity, request type
 * and reply bytes. Any other error becomes a plain Exception described by ViewUtils.errorMessage.
 * A reply with no error and a buffer is decoded as UTF-8 text, and no error with no buffer becomes
 * an "Error: no data" failure.
 */
package app.account;

import com.garvobex.galileo.MainActivity;
import globus.glmap.GLMapError;
import globus.glmap.NetworkTask;

import java.nio.ByteBuffer;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class ApiCallCallback implements NetworkTask.Callback {
    public final MainActivity activity;
    public final RequestType apiCall;
    public final boolean finishActivityOnComplete;
    public final Function1 callback;

    public ApiCallCallback(MainActivity activity, RequestType apiCall, boolean finishActivityOnComplete, Function1 callback) {
        this.activity = activity;
        this.apiCall = apiCall;
        this.finishActivityOnComplete = finishActivityOnComplete;
        this.callback = callback;
    }

    public final void onFinished(ByteBuffer byteBuffer, long taskId, GLMapError error) {
        Object result;
        MainActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "$activity");
        RequestType apiCall = this.apiCall;
        Intrinsics.checkNotNullParameter(apiCall, "$apiCall");
        Function1 callback = this.callback;
        Intrinsics.checkNotNullParameter(callback, "$callback");
        if (error != null) {
            if (error.isHTTPError()) {
                int errorCode = error.getErrorCode();
                AccountApi accountApi = UserClient.Companion;
                int httpErrorCode = error.getErrorCode();
                accountApi.getClass();
                String message = AccountApi.getErrorMessage(activity, apiCall, httpErrorCode, byteBuffer);
                result = kotlin.ResultKt.createFailure(new StatusException(errorCode, message));
            } else {
                String describeError = app.utils.ViewUtils.errorMessage(error);
                result = kotlin.ResultKt.createFailure(new Exception(describeError));
            }
        } else if (byteBuffer != null) {
            // Decoding reads the buffer from its position to its limit, so a buffer that was
            // already consumed gives a shorter or empty string.
            result = Charsets.UTF_8.decode(byteBuffer).toString();
        } else {
            result = kotlin.ResultKt.createFailure(new Exception("Error: no data"));
        }
        // This runs before the callback, so whatever onApiCallFinished does has already happened
        // by the time the callback reacts to the result.
        if (this.finishActivityOnComplete) {
            activity.onApiCallFinished();
        }
        // The callback is invoked exactly once per onFinished, whichever of the four branches
        // produced the result.
        callback.invoke(ResultBox.box(result));
    }
}
