// Stand-in for the native map engine (libglmap is not available here): a track line a
// GLMapViewRenderer draws from GLMapTrackData. The stand-in draws nothing; it keeps what it is
// given.
package globus.glmap;

public class GLMapTrack extends GLMapDrawObject {
    private final int drawOrder;
    private GLMapTrackData data;
    private GLMapVectorStyle style;
    private GLMapVectorStyle progressStyle;
    private int progressColor;
    private double progressIndex;

    public GLMapTrack(int drawOrder) {
        super(newStandInHandle());
        this.drawOrder = drawOrder;
    }

    public GLMapTrack(GLMapTrackData data, int drawOrder) {
        this(drawOrder);
        this.data = data;
    }

    @Override
    public long getDisposeFunction() {
        return 0;
    }

    public int getDrawOrder() {
        return drawOrder;
    }

    public void setData(GLMapTrackData data) {
        this.data = data;
    }

    public void setData(GLMapTrackData data, GLMapVectorStyle style, GLMapVectorStyle progressStyle) {
        this.data = data;
        this.style = style;
        this.progressStyle = progressStyle;
    }

    public GLMapVectorStyle getStyle() {
        return style;
    }

    public void setStyle(GLMapVectorStyle style) {
        this.style = style;
    }

    /**
     * The part of the track before the progress index is drawn in this colour.
     */
    public void setProgressColor(int color) {
        this.progressColor = color;
    }

    public void setProgressIndex(double index) {
        this.progressIndex = index;
    }
}
