/*
 * An LruCache whose size unit is bytes, so the constructor limit is a byte budget; for example, 4
 * MiB holds sixteen 256x256 ARGB_8888 bitmaps.
 */
package app.map;

import android.graphics.Bitmap;
import android.util.LruCache;

import kotlin.jvm.internal.Intrinsics;

public final class BitmapLruCache extends LruCache {
    @Override
    public final int sizeOf(Object obj, Object obj2) {
        String key = (String) obj;
        Bitmap value = (Bitmap) obj2;
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        return value.getByteCount();
    }

    public BitmapLruCache(int i) {
        super(i);
    }
}
