package globus.glmap;

import androidx.annotation.IntDef;
import androidx.annotation.Px;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Base for native drawables; subclasses pass the native handle as refId.
 */
public abstract class GLMapDrawable extends GLMapDrawObject {
	static {
		// Loads the native library before any native method of this class is called.
		GLMapManager.loadLibrary();
	}

	/**
	 * Modes for setTransformMode. Source retention checks them only at compile time.
	 */
	@IntDef({TransformMode.Off, TransformMode.Custom, TransformMode.Screen})
	@Retention(RetentionPolicy.SOURCE)
	public @interface TransformMode {
		int Off = 0;
		int Custom = 1;
		int Screen = 2;
	}

	/**
	 * The refId handle is passed straight to GLMapDrawObject.
	 */
	public GLMapDrawable(long refId) {
		super(refId);
	}

	@Override
	public native long getDisposeFunction();

	/**
	 * Offset is in pixels.
	 */
	public native void setOffset(@Px int x, @Px int y);
	public native void setTransformMode(@TransformMode int mode);
	public native MapPoint getOffset();
	public native boolean isRotatesWithMap();
	public native void setRotatesWithMap(boolean rotates);

	/**
	 * For ImageDrawable returns real width of the drawable
	 * For TextDrawable:
	 * Return size that doesn't include margins.
	 * Returns width for a single line.
	 * Returns 0 if the drawing mode was not initialized
	 *
	 * @return width in pixels
	 */
	public native int getWidth();

	/**
	 * For ImageDrawable returns real height of the drawable
	 * For TextDrawable:
	 * Return size that doesn't include margins.
	 * Returns height of one text line
	 * Returns 0 if the drawing mode was not initialized
	 *
	 * @return height in pixels
	 */
	public native int getHeight();

	/**
	 * Set position of object
	 *
	 * @param position mapPoint
	 */
	public native void setPosition(MapPoint position);

	/**
	 * Get position of object
	 *
	 * @return mapPoint of position
	 */
	public native MapPoint getPosition();

	/**
	 * The angle is a float here, while scale is a double.
	 */
	public native void setAngle(float angle);

	/**
	 * Returns the angle set by setAngle.
	 */
	public native float getAngle();

	/**
	 * Scale factor, read back by getScale.
	 */
	public native void setScale(double scale);

	/**
	 * Get scale of object
	 *
	 * @return scale factor
	 */
	public native double getScale();

	/**
	 * For ImageDrawable:
	 * hit test in a rect of image. Hit test uses alpha channel of texture image and current alpha value of drawing.
	 * Hit test doesn't use current transformation matrix
	 *
	 * For TextDrawable:
	 * Always returns true
	 *
	 * @param view to interact with
	 * @param x - offset from left edge of visible rect of map view
	 * @param y - offset above bottom edge of visible rect of map view
	 * @param border - border increases touch area
	 * @param alphaLevel - min alpha value that takes part in hit test
	 * @param matrix - matrix of transformation with current map view transform, one of TransformMode
	 *
	 * @return true if x and y are in rect of image with current transformation matrix
	 */
	public native boolean hitTest(GLMapViewRenderer view, float x, float y, int border, int alphaLevel, int matrix, int flags);
}
