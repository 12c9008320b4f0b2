/*
 * Coroutine body that loads an image from a content Uri, shrinks it so neither side exceeds 512
 * pixels, and returns it as JPEG bytes at quality 80. create copies the activity and Uri into a
 * new instance bound to the given completion, and invoke runs that new instance at once.
 * invokeSuspend does all the work in one step without suspending, and any failure, including
 * decode errors, reaches the caller unwrapped.
 */
package app.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.garvobex.galileo.MainActivity;

import java.io.ByteArrayOutputStream;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.math.MathKt;
import kotlinx.coroutines.CoroutineScope;

public final class BitmapCompressor extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final Uri uri;

    public BitmapCompressor(MainActivity activity, Uri uri, Continuation completion) {
        super(2, completion);
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new BitmapCompressor(this.activity, this.uri, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((BitmapCompressor) this.create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            kotlin.ResultKt.throwOnFailure(result);
            int sdk = Build.VERSION.SDK_INT;
            Uri uri = this.uri;
            Context context = this.activity;
            Bitmap bitmap;
            // ImageDecoder only exists from API 28, so older releases go through MediaStore.
            if (sdk >= 28) {
                bitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(context.getContentResolver(), uri));
            } else {
                bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            }
            // Scale down so that the longer side is at most 512 pixels.
            if (bitmap.getWidth() > 512 || bitmap.getHeight() > 512) {
                // Example: a 2000x1000 image gives scale 512/2000 = 0.256, so it becomes 512x256
                // after rounding.
                float scale = 512.0F / Math.max(bitmap.getWidth(), bitmap.getHeight());
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, MathKt.roundToInt(bitmap.getWidth() * scale),
                        MathKt.roundToInt(bitmap.getHeight() * scale), true);
                // The original is recycled as soon as the scaled copy exists, so its pixel memory
                // is released before compression.
                bitmap.recycle();
                bitmap = scaled;
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            // Only the encoded bytes leave this method, so the bitmap's pixels are freed here.
            bitmap.recycle();
            return stream.toByteArray();
        } catch (Throwable thrown) {
            // Rethrows the exception as it is, even a checked one, without declaring it; the
            // RuntimeException return type only lets the call sit after throw.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is erased at runtime, so any Throwable passes through unchanged.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
