package app.map;

import globus.glmap.GLMapError;
import globus.glmap.NetworkTask;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Decodes a finished response body to a string for the callback, and passes null on any other
 * outcome.
 */
public final class ResponseStringCallback implements NetworkTask.Callback {
    public final w5.e_2 callback;
    public ResponseStringCallback(w5.l_2 callback) {
        this.callback = callback;
    }

    @Override
    public final void onFinished(ByteBuffer bb, long length, GLMapError error) {
        // Success means no error at all, or an error reported as HTTP 200 or 201. Every other
        // error delivers null.
        if (error == null || error.isHTTPError() && (error.getErrorCode() == 200 || error.getErrorCode() == 201)) {
            Charset charset = n6.a_2.a;
            String str = charset.decode(bb).toString();
            this.callback.f(str);
        } else {
            this.callback.f(null);
        }
    }
}
