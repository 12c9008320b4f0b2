// Stand-in for the native map engine (libglmap is not available here): a text balloon placed at one
// of several possible positions along a line. The stand-in draws nothing; it keeps what it is
// given.
package globus.glmap;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

public class GLMapBalloon extends GLMapDrawable {
    private final int drawOrder;
    private Bitmap background;
    private Rect backgroundInsets;
    private double[] possiblePositions;
    private boolean placeToCenter;
    private String text;
    private GLMapVectorStyle textStyle;
    private Rect textInsets;

    public GLMapBalloon(int drawOrder) {
        super(newStandInHandle());
        this.drawOrder = drawOrder;
    }

    public int getDrawOrder() {
        return drawOrder;
    }

    public void setBackgroundBitmap(Bitmap bitmap, Rect insets) {
        this.background = bitmap;
        this.backgroundInsets = insets;
    }

    /**
     * Positions as x, y pairs in internal coordinates. The first one becomes the balloon's
     * position.
     */
    public void setPossiblePositions(double[] positions) {
        this.possiblePositions = positions;
        if (positions != null && positions.length >= 2 && !Double.isNaN(positions[0]))
            setPosition(new MapPoint(positions[0], positions[1]));
    }

    public void setPlaceToCenter(boolean placeToCenter) {
        this.placeToCenter = placeToCenter;
    }

    /**
     * loadFinished runs on the main thread once the text is laid out.
     */
    public void setText(String text, GLMapVectorStyle style, Rect insets, Runnable loadFinished) {
        this.text = text;
        this.textStyle = style;
        this.textInsets = insets;
        if (loadFinished != null)
            new Handler(Looper.getMainLooper()).post(loadFinished);
    }
}
