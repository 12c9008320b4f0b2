/*
 * Builds native vector cascade styles from style text. Style input is fed through parseNextString,
 * parseNextBuffer or parseFromResources, finish returns the built style, and getError reports
 * failures. When the native parser needs a referenced file, it gets it through the
 * ResourceLoadCallback given at construction: the asset-backed loader, a caller's callback, or
 * none.
 */
package globus.glmap;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GLMapStyleParser extends GLNativeObject {

    public interface ResourceLoadCallback {
        byte[] loadResource(String relative_path);
    }

    /**
     * Loads style resources from the app assets, resolving each relative path under a fixed base
     * folder joined with '/'.
     */
    public static class AssetResourceLoad implements ResourceLoadCallback {
        final AssetManager assetManager;
        final String path;

        public AssetResourceLoad(AssetManager assetManager, String path) {
            this.assetManager = assetManager;
            this.path = path;
        }

        @Override
        public byte[] loadResource(String relative_path) {
            byte[] data = null;
            try {
                InputStream s = assetManager.open(path + '/' + relative_path);
                int length = s.available();
                byte[] buffer = new byte[length];
                // A single read must fill the whole buffer sized from available(); a short read
                // yields null instead of partial data. An empty asset gives a zero-length array,
                // because read of an empty buffer returns 0, which is not less than 0.
                if (s.read(buffer) < length) {
                    buffer = null;
                }
                s.close();
                data = buffer;
            } catch (IOException ignore) {
            }
            return data;
        }
    }

    public GLMapStyleParser(AssetManager assetManager, String path) {
        super(create(new AssetResourceLoad(assetManager, path)));
    }

    public GLMapStyleParser(ResourceLoadCallback loadCallback) {
        super(create(loadCallback));
    }

    public GLMapStyleParser() {
        super(create(null));
    }

    public static native long create(ResourceLoadCallback cb);

    public native GLMapVectorCascadeStyle parseFromResources();

    public native GLMapVectorCascadeStyle finish();

    /**
     * Splits the map into parallel key and value lists. keySet and values of the same map iterate
     * in matching order, so keys[i] pairs with values[i]. raster is unboxed, so a null raster
     * throws NullPointerException.
     */
    public void setOptions(Map<String, String> map, Boolean raster) {
        setOptions(new ArrayList<>(map.keySet()), new ArrayList<>(map.values()), raster.booleanValue());
    }

    public native String[] getAllOptions();

    private native void setOptions(List<String> keys, List<String> values, boolean raster);

    public native boolean parseNextBuffer(byte[] buf);

    public native boolean parseNextString(String style);

    public native void setClampZoomMask(int zoomMask);

    public native GLMapError getError();

    @Override
    public native long getDisposeFunction();
}
