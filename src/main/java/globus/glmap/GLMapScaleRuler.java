/*
 * Native draw object that renders a map scale ruler; the placement given at construction is handed
 * to the native create.
 */
package globus.glmap;

public class GLMapScaleRuler extends GLMapDrawObject {

    private static native long create(int placement);

    public  native void setBottomText(String text);

    public native void setPlacement(int borderWidth, int borderHeight, int center, double widthOfScreenInPixels);

    public GLMapScaleRuler(int placement) {
        super(create(placement));
    }

    @Override
    public native long getDisposeFunction();
}
