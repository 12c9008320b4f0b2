/*
 * NetworkTask callback that resumes a coroutine continuation with the response body decoded as
 * UTF-8, or with null on failure.
 */
package app.map;

import globus.glmap.GLMapError;
import globus.glmap.NetworkTask;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;
import kotlin.text.Charsets;

public final class ResponseStringCallback implements NetworkTask.Callback {
    public final Continuation callback;
    public ResponseStringCallback(Continuation callback) {
        this.callback = callback;
    }

    @Override
    public final void onFinished(ByteBuffer bb, long length, GLMapError error) {
        // A null error, or an HTTP "error" whose code is 200 or 201, counts as success. Decoding
        // consumes the buffer's remaining bytes.
        if (error == null || error.isHTTPError() && (error.getErrorCode() == 200 || error.getErrorCode() == 201)) {
            Charset charset = Charsets.UTF_8;
            String str = charset.decode(bb).toString();
            this.callback.resumeWith(str);
        } else {
            this.callback.resumeWith(null);
        }
    }
}
