/*
 * Caches bitmaps in two tiers: an in-memory LRU cache measured in bytes, and one raw file per key
 * in a BitmapCache folder under the app cache directory. Lookups check memory, then the file, and
 * call the loader only when both miss. Each file holds four big-endian ints (a fixed marker,
 * width, height and pixel byte count) followed by the raw pixels. writeFile produces that layout
 * and decodeFile reads it back.
 */
package app.map;

import android.graphics.Bitmap;

import kotlin.jvm.functions.Function0;
import com.garvobex.galileo.GalileoApp;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import kotlin.jvm.internal.Intrinsics;

public final class BitmapDiskCache {
    public final File cacheDir;
    public final BitmapLruCache memoryCache;
    /**
     * The int is the memory cache limit in bytes, because BitmapLruCache sizes each entry by its
     * byte count.
     */
    public BitmapDiskCache(GalileoApp galileoApp, int i) {
        Intrinsics.checkNotNullParameter(galileoApp, "context");
        this.cacheDir = new File(galileoApp.getCacheDir(), "BitmapCache");
        this.memoryCache = new BitmapLruCache(i);
    }
    public final void deleteProfilePicture() {
        new File(this.cacheDir, "profile_picture").delete();
        BitmapLruCache bitmapLruCache = this.memoryCache;
        bitmapLruCache.remove("profile_picture");
        // After the picture's own entry is removed, every other in-memory bitmap is dropped too,
        // but other files on disk stay.
        bitmapLruCache.evictAll();
    }
    public final Bitmap getOrLoad(String str, Function0<? extends Bitmap> cancellable) {
        Intrinsics.checkNotNullParameter(str, "key");
        BitmapLruCache bitmapLruCache = this.memoryCache;
        Bitmap bitmap = (Bitmap) bitmapLruCache.get(str);
        if (bitmap == null) {
            File file = new File(this.cacheDir, str);
            bitmap = decodeFile(file);
            if (bitmap == null) {
                // This runs only when neither tier has the key, and the loaded bitmap is saved to
                // disk before it goes into memory.
                bitmap = (Bitmap) cancellable.invoke();
                writeFile(file, bitmap);
            }
            bitmapLruCache.put(str, bitmap);
        }
        return bitmap;
    }
    public final Bitmap getProfilePicture() {
        BitmapLruCache bitmapLruCache = this.memoryCache;
        Bitmap bitmap = (Bitmap) bitmapLruCache.get("profile_picture");
        if (bitmap == null) {
            File file = new File(this.cacheDir, "profile_picture");
            bitmap = decodeFile(file);
            if (bitmap != null) {
                bitmapLruCache.put("profile_picture", bitmap);
            }
        }
        return bitmap;
    }
    public final void writeFile(File file, Bitmap bitmap) {
        try {
            int byteCount = bitmap.getByteCount();
            // A heap buffer is used so that array() is available for the write below. A 256x256
            // ARGB_8888 bitmap gives a byteCount of 262144, so its file is 16 + 262144 bytes.
            ByteBuffer allocateDirect = ByteBuffer.allocate(byteCount);
            bitmap.copyPixelsToBuffer(allocateDirect);
            File file2 = this.cacheDir;
            try {
                // A plain file with the cache folder's name is deleted, and then the folder is
                // created if it is absent.
                if (!file2.isDirectory()) {
                    file2.delete();
                }
                if (!file2.exists()) {
                    file2.mkdir();
                }
                RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
                try {
                    // Truncating first keeps a smaller bitmap from leaving stale bytes from an
                    // earlier, larger one at the end of the file.
                    randomAccessFile.setLength(0L);
                    randomAccessFile.writeInt(505897);
                    randomAccessFile.writeInt(bitmap.getWidth());
                    randomAccessFile.writeInt(bitmap.getHeight());
                    randomAccessFile.writeInt(byteCount);
                    randomAccessFile.write(allocateDirect.array(), allocateDirect.arrayOffset(), byteCount);
                } finally {
                    randomAccessFile.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
    public static Bitmap decodeFile(File file) {
        Bitmap bitmap = null;
        try {
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
            try {
                // A file whose first int is not the marker gives null. The stored pixels are
                // always copied into a new ARGB_8888 bitmap of the stored width and height.
                if (505897 == randomAccessFile.readInt()) {
                    int readInt = randomAccessFile.readInt();
                    int readInt2 = randomAccessFile.readInt();
                    ByteBuffer allocate = ByteBuffer.allocate(randomAccessFile.readInt());
                    randomAccessFile.read(allocate.array());
                    bitmap = Bitmap.createBitmap(readInt, readInt2, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(allocate);
                }
            } finally {
                randomAccessFile.close();
            }
        } catch (Exception unused) {
            // a missing or unreadable cache file counts as a cache miss
        }
        return bitmap;
    }
}
