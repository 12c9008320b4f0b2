package app.actions;

import globus.glmap.GLMapError;
import globus.glmap.NetworkTask;

import io.sentry.z1_2;

import java.nio.ByteBuffer;

import kotlin.jvm.internal.Intrinsics;
import w6.b_2;
import w6.e_2;

/**
 * Turns one network reply into a t5.f_2 result and passes it to resultSink exactly once per
 * onFinished.
 */
public final class NetworkResponseCallback implements NetworkTask.Callback {
    public final b_2 json;
    public final w5.e_2 resultSink;

    public NetworkResponseCallback(e_2 jsonFormat, w5.l_2 callback) {
        this.json = jsonFormat;
        this.resultSink = callback;
    }

    @Override // globus.glmap.NetworkTask.Callback
    public final void onFinished(ByteBuffer byteBuffer, long status, GLMapError gLMapError) {
        Object result;
        // Precedence: a map error wins, then a body, then a failure for an empty reply.
        if (gLMapError != null) {
            result = io.sentry.util.b_2.N(new Exception(io.sentry.util.b_2.U(gLMapError)));
        } else if (byteBuffer != null) {
            try {
                String charBuffer = n6.a_2.a.decode(byteBuffer).toString();
                Intrinsics.checkNotNullExpressionValue(charBuffer, "toString(...)");
                result = this.json.a(UpdateStateResponse.Companion.serializer(), charBuffer);
            } catch (Exception e) {
                z1_2.a(e);
                result = io.sentry.util.b_2.N(e);
            }
        } else {
            result = io.sentry.util.b_2.N(new Exception("Error: no data"));
        }
        // Every branch reaches this line, so the sink always hears back.
        this.resultSink.f(new t5.f_2(result));
    }
}
