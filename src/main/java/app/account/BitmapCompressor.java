package app.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.garvobex.galileo.MainActivity;

import java.io.ByteArrayOutputStream;

public final class BitmapCompressor extends y5.h_2 implements f6.p_2 {
    public final MainActivity activity;
    public final Uri uri;

    public BitmapCompressor(MainActivity activity, Uri uri, w5.e_2 completion) {
        super(completion);
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final w5.e_2 a(Object value, w5.e_2 completion) {
        return new BitmapCompressor(this.activity, this.uri, completion);
    }

    @Override
    public final Object g(Object scope, Object completion) {
        return ((BitmapCompressor) this.a((o6.v_2) scope, (w5.e_2) completion)).j(t5.o_2.a);
    }

    @Override
    public final Object j(Object result) {
        try {
            io.sentry.util.b_2.Z1(result);
            int sdk = Build.VERSION.SDK_INT;
            Uri uri = this.uri;
            Context context = this.activity;
            Bitmap bitmap;
            // ImageDecoder exists only from API 28; older versions fall back to MediaStore.
            if (sdk >= 28) {
                bitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(context.getContentResolver(), uri));
            } else {
                bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            }
            // Scale down so that the longer side is at most 512 pixels.
            if (bitmap.getWidth() > 512 || bitmap.getHeight() > 512) {
                // Keeps the aspect ratio: 2048x1024 gives scale 0.25 and 512x256.
                float scale = 512.0F / Math.max(bitmap.getWidth(), bitmap.getHeight());
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, t5.p_2.n0(bitmap.getWidth() * scale),
                        t5.p_2.n0(bitmap.getHeight() * scale), true);
                // The original is recycled only after the scaled copy exists.
                bitmap.recycle();
                bitmap = scaled;
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // JPEG at quality 80. The bitmap is recycled once its bytes are in the stream.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            bitmap.recycle();
            return stream.toByteArray();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * An unchecked cast through type erasure lets a checked exception escape without a throws
     * clause. This method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
