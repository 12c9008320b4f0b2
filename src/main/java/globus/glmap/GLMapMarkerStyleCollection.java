/*
 * Java handle to a native marker style collection, created natively when constructed. All the Java
 * addStyle overloads wrap their image in an array and funnel into the native three-argument
 * addStyle, passing null text style and attachment when none is given. The returned int is the
 * style index that setStyleName and setMarkerStyle take.
 */
package globus.glmap;

import android.graphics.Point;

public class GLMapMarkerStyleCollection extends GLNativeObject {

    public int addStyle(GLMapMarkerImage[] markerImage) {
        return addStyle(markerImage, null, null);
    }

    public int addStyle(GLMapMarkerImage markerImage) {
        return addStyle(new GLMapMarkerImage[]{markerImage});
    }

    public int addStyle(GLMapMarkerImage markerImage, GLMapVectorStyle textStyle, Point attachment) {
        return addStyle(new GLMapMarkerImage[]{markerImage}, textStyle, attachment);
    }

    public GLMapMarkerStyleCollection() {
        super(create());
    }

    public native int addStyle(GLMapMarkerImage[] markerImage, GLMapVectorStyle textStyle, Point attachment);

    public native void setDataCallback(GLMapMarkerStyleCollectionDataCallback callback);

    public  static native long create();

    public native void setStyleName(int styleIndex, String name);


    public  static native void setMarkerStyle(long markerID, int styleIndex);
    public static native void setMarkerText(long markerId, String text,
                                            int maxLength, Point anchor,
                                            GLMapVectorStyle textStyle);
    @Override
    public  native long getDisposeFunction();

    static {
        // Makes sure the native library is loaded before create runs in the constructor.
        GLMapManager.loadLibrary();
    }

}
