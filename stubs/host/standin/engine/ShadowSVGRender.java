// Stand-in for the native map engine's SVG renderer (libglmap is not available here): renders an
// SVG to a bitmap of the size its root element gives (width/height, else the viewBox), through the
// transform; the stand-in draws no shapes into it. overlayBlend is the W3C "overlay" blend mode.
package standin.engine;

import android.graphics.Bitmap;
import android.graphics.RectF;

import globus.glmap.SVGRender;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SVGRender.class)
public class ShadowSVGRender {
    private static final Pattern SVG = Pattern.compile("<svg\\b[^>]*>", Pattern.DOTALL);

    @Implementation
    protected static Bitmap render(byte[] data, SVGRender.Transform transform) {
        if (data == null)
            return null;
        Matcher m = SVG.matcher(new String(data, StandardCharsets.UTF_8));
        if (!m.find())
            return null;
        String root = m.group();
        double w = length(root, "width"), h = length(root, "height");
        if (Double.isNaN(w) || Double.isNaN(h)) {
            Matcher vb = Pattern.compile("viewBox\\s*=\\s*\"([^\"]*)\"").matcher(root);
            if (!vb.find())
                return null;
            String[] p = vb.group(1).trim().split("[\\s,]+");
            if (p.length != 4)
                return null;
            w = Double.parseDouble(p[2]);
            h = Double.parseDouble(p[3]);
        }
        RectF rect = new RectF(0, 0, (float) w, (float) h);
        if (transform != null)
            rect = transform.transformRect(rect);
        int bw = Math.max(1, Math.round(rect.width())), bh = Math.max(1, Math.round(rect.height()));
        return Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
    }

    private static double length(String root, String attribute) {
        Matcher m = Pattern.compile("\\b" + attribute + "\\s*=\\s*\"([0-9.]+)(px)?\"").matcher(root);
        return m.find() ? Double.parseDouble(m.group(1)) : Double.NaN;
    }

    /**
     * Per channel: 2ab where the backdrop b <= 0.5, else 1 - 2(1-a)(1-b); alpha composited
     * source-over.
     */
    @Implementation
    protected static int overlayBlend(int backdropColor, int sourceColor) {
        int out = 0;
        for (int shift = 0; shift < 24; shift += 8) {
            double b = ((backdropColor >>> shift) & 0xff) / 255.0;
            double s = ((sourceColor >>> shift) & 0xff) / 255.0;
            double v = b <= 0.5 ? 2 * s * b : 1 - 2 * (1 - s) * (1 - b);
            out |= ((int) Math.round(v * 255) & 0xff) << shift;
        }
        double sa = (sourceColor >>> 24) / 255.0, ba = (backdropColor >>> 24) / 255.0;
        int alpha = (int) Math.round((sa + ba * (1 - sa)) * 255);
        return (alpha << 24) | out;
    }
}
