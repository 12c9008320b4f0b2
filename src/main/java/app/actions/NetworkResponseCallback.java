/*
 * Network callback that ends a suspended call: it turns the raw reply into either a parsed
 * UpdateStateResponse or a failure. It then boxes that outcome with ResultBox and resumes the
 * stored continuation with it. JSON parsing uses the Json instance passed to the constructor.
 */
package app.actions;

import app.account.ResultBox;
import globus.glmap.GLMapError;
import globus.glmap.NetworkTask;

import io.sentry.Sentry;

import java.nio.ByteBuffer;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.Json;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;
import kotlin.text.Charsets;

/**
 * Turns one network reply into a Result and passes it to resultSink exactly once per
 * onFinished.
 */
public final class NetworkResponseCallback implements NetworkTask.Callback {
    public final Json json;
    public final Continuation resultSink;

    public NetworkResponseCallback(Json jsonFormat, Continuation callback) {
        this.json = jsonFormat;
        this.resultSink = callback;
    }

    @Override // globus.glmap.NetworkTask.Callback
    public final void onFinished(ByteBuffer byteBuffer, long status, GLMapError gLMapError) {
        Object result;
        // A reported error wins even if a buffer also came back. Its text comes from
        // ViewUtils.errorMessage, wrapped in a plain Exception.
        if (gLMapError != null) {
            result = kotlin.ResultKt.createFailure(new Exception(app.utils.ViewUtils.errorMessage(gLMapError)));
        } else if (byteBuffer != null) {
            try {
                // Decoding as UTF-8 uses up the buffer's remaining bytes. Any exception from
                // decoding or from JSON parsing is sent to Sentry and turned into a failure
                // instead of being thrown to the caller.
                String charBuffer = Charsets.UTF_8.decode(byteBuffer).toString();
                Intrinsics.checkNotNullExpressionValue(charBuffer, "toString(...)");
                result = this.json.decodeFromString(UpdateStateResponse.Companion.serializer(), charBuffer);
            } catch (Exception e) {
                Sentry.captureException(e);
                result = kotlin.ResultKt.createFailure(e);
            }
        } else {
            // No error and no buffer still resumes the caller, with a generic failure, so the
            // continuation is never left waiting.
            result = kotlin.ResultKt.createFailure(new Exception("Error: no data"));
        }
        // Both successes and failures go through ResultBox.box before resumeWith.
        this.resultSink.resumeWith(ResultBox.box(result));
    }
}
