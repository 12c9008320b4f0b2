// Stand-in for the native map engine (libglmap is not available here): a text drawable measures
// its text (one line) with the style's font size.
package standin.engine;

import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import globus.glmap.GLMapLabel;
import globus.glmap.GLMapVectorStyle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Width measures only the first line, and height is one line's ascent to descent. The font size is
 * the first font-size number in the style's string, or 12 if there is none.
 */
@Implements(GLMapLabel.class)
public class ShadowGLMapLabel extends ShadowGLMapDrawable {
    @RealObject
    private GLMapLabel label;

    @Implementation
    protected static long create(int drawOrder, boolean strong) {
        State s = new State();
        s.drawOrder = drawOrder;
        return Handles.put(s);
    }

    @Implementation
    protected void setText(String text, GLMapVectorStyle style, Runnable loadFinished) {
        State s = Handles.of(label, State::new);
        s.text = text;
        s.textStyle = style;
        Paint paint = new Paint();
        paint.setTextSize(fontSize(style));
        String firstLine = text == null ? "" : text.split("\n", -1)[0];
        s.width = (int) Math.ceil(paint.measureText(firstLine));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        s.height = (int) Math.ceil(metrics.descent - metrics.ascent);
        if (loadFinished != null)
            new Handler(Looper.getMainLooper()).post(loadFinished);
    }

    static float fontSize(GLMapVectorStyle style) {
        if (style != null) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("font-size:\\s*([0-9.]+)").matcher(style.toString());
            if (m.find())
                return Float.parseFloat(m.group(1));
        }
        return 12;
    }
}
