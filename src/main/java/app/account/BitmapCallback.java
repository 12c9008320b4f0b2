/*
 * Decodes the bytes a GLMap network task delivers into a Bitmap and resumes the waiting coroutine
 * with it, or with null when no buffer arrived.
 */
package app.account;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import globus.glmap.GLMapError;
import globus.glmap.NetworkTask;

import java.nio.ByteBuffer;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;

public final class BitmapCallback implements NetworkTask.Callback {
    public final Continuation continuation;

    public BitmapCallback(Continuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onFinished(ByteBuffer buffer, long size, GLMapError error) {
        Bitmap bitmap;
        if (buffer != null) {
            // Copies only the bytes from the buffer's current position to its limit, because
            // decodeByteArray needs an array; get also moves the position forward. decodeByteArray
            // gives null for bytes it cannot decode.
            int remaining = buffer.remaining();
            byte[] array = new byte[remaining];
            buffer.get(array);
            bitmap = BitmapFactory.decodeByteArray(array, 0, array.length);
        } else {
            bitmap = null;
        }

        continuation.resumeWith(bitmap);
    }
}
