/*
 * Renders SVG bytes into a Bitmap through native code, applying a Transform that can rescale
 * rectangles and recolor colors. The asset overload reads the asset into memory first, then
 * renders it, and returns null after logging on any failure. The factory methods build transforms
 * that scale only, tint only, or do both.
 */
package globus.glmap;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;

import java.io.InputStream;

public class SVGRender {
static public Bitmap render(AssetManager am, String assetName, Transform transform) {
    byte[] data = null;
    try {
        InputStream stream = am.open(assetName);
        data = new byte[stream.available()];
        stream.read(data);
        stream.close();
        return render(data, transform);
    } catch (Exception e) {
        // Any exception, from opening the asset or from rendering, ends here with a null result.
        Log.v("SVGRender", "svg loading failed:" + e.getMessage());
        e.printStackTrace();
        return null;
    }
}

static public native Bitmap render(byte[] data, Transform transform);
static public native int overlayBlend(int backdropColor, int sourceColor);

public static interface Transform {
    RectF transformRect(RectF rect);
    int transformColor(int color);
}

public static Transform transform(final double scale) {
    return new Transform() {
        @Override
        public RectF transformRect(RectF rect) {
            // Edits the given rect in place; scale 2 turns left 1, top 2, right 3, bottom 4 into
            // 2, 4, 6, 8.
            rect.bottom *= scale;
            rect.top *= scale;
            rect.left *= scale;
            rect.right *= scale;
            return rect;
        }

        @Override
        public int transformColor(int color) {
            return color;
        }
    };
}

public static Transform transform(final int tintColor) {
    return new Transform() {
        @Override
        public int transformColor(int color) {
            // The tint is the backdrop and each original color is the source of the overlay blend.
            return overlayBlend(tintColor, color);
        }

        @Override
        public RectF transformRect(RectF rect) {
            // Geometry is left unchanged by a tint-only transform.
            return rect;
        }
    };
}

public static Transform transform(final double scale, final int tintColor) {
    return new Transform() {
        @Override
        public int transformColor(int color) {
            // Same blend order as the tint-only transform.
            return overlayBlend(tintColor, color);
        }

        @Override
        public RectF transformRect(RectF rect) {
            // Same in-place scaling as the scale-only transform.
            rect.bottom *= scale;
            rect.top *= scale;
            rect.left *= scale;
            rect.right *= scale;
            return rect;
        }
    };
}

}
