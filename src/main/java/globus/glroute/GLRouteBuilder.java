/*
 * Assembles a route by hand through native calls: the constructor creates the native builder, the
 * setters and addManeuver feed it the language, maneuvers, times and instructions, and build
 * returns the resulting GLRoute.
 */
package globus.glroute;

import globus.glmap.GLNativeObject;
import globus.glmap.MapPoint;

public class GLRouteBuilder extends GLNativeObject {

    static {
        // The glroute library must be loaded before create() runs.
        GLRoute.loadLibrary();
    }

    public GLRouteBuilder() {
        // create() runs before the superclass constructor, so the object holds a native builder
        // handle from the start.
        super(create());
    }

    public static native long create();

    @Override
    public native long getDisposeFunction();

    public native void setLanguage(String language);
    public native void addManeuver(int maneuverType, MapPoint[] track, float[] coordinates);
    public native void setManeuverTime(double timeSeconds);
    public native void setManeuverInstruction(int instructionType, String instructionStr);
    public native GLRoute build();

}
