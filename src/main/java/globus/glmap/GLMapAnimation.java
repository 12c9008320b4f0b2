/*
 * Wraps a native animation object. The constructor asks native code for a handle through create()
 * and hands it to GLNativeObject. Every setter, fly-to and cancel method is a native call on that
 * handle. The int constants from None to EaseInOut are the values setTransition accepts.
 */
package globus.glmap;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GLMapAnimation extends GLNativeObject {
	public static final int None = 0;
	public static final int Linear = 1;
	public static final int EaseIn = 2;
	public static final int EaseOut = 3;
	public static final int EaseInOut = 4;
	
	/**
	 * With SOURCE retention this check exists only for lint, which flags values outside 0 to 4
	 * passed to setTransition; at runtime any int still reaches the native call.
	 */
	@IntDef({None, Linear, EaseIn, EaseOut, EaseInOut})
	@Retention(RetentionPolicy.SOURCE)
	public @interface TransitionType {
	}
	
	/**
	 * create() runs before the superclass constructor, so GLNativeObject always receives a handle
	 * that has already been allocated.
	 */
	public GLMapAnimation() {
		super(create());
	}
	
	private static native long create();
	@Override
	public native long getDisposeFunction();
	
	public native void setTransition(@TransitionType int transition);
	public native void setScale(GLMapDrawable object, double scale);
	public native void setPosition(GLMapDrawable object, MapPoint position);
	public native void setAngle(GLMapDrawable object, float angle);
	public native void setOffset(GLMapDrawable object, short x, short y);
	public native void setDuration(double seconds);
	public native void setOnFinish(Runnable finish);
	public native void flyTo(double scale, double duration);
	public native void flyToGeoPoint(MapGeoPoint p);
	public native void flyToPoint(MapPoint p);
	public native void setFocusPoint(MapPoint p);
	public native void decelerate(MapPoint velocity);
	public native void setContinueFlyTo(boolean continueFlyTo);
	public native void cancel(boolean finish);
}
