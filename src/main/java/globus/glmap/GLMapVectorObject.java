/*
 * Tagged vector geometry held by a native object. Static factories build points, lines and
 * polygons from map or geographic coordinates. GeoJSON parsing returns either an object list or an
 * error, and the OrThrow wrappers turn anything else into an exception. drawAttributes holds the
 * style resolved by the most recent updateDrawAttributes call.
 */
package globus.glmap;

import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GLMapVectorObject extends GLNativeObject implements GLMapTagsContainer {
    /**
     * Overwritten by every updateDrawAttributes call, including with null when no style resolves.
     */
    public GLMapVectorStyle drawAttributes;

    private GLMapVectorObject(long pointer) {
        super(pointer);
    }

    /**
     * Any result other than a list becomes an Exception. Its message comes from a GLMapError when
     * one was returned, and is "NoMessage" otherwise, for example on a null result.
     */
    public static GLMapVectorObjectList createFromGeoJSONOrThrow(String json) throws Exception {
        Object obj = createFromGeoJSONOrError(json);
        if (!(obj instanceof GLMapVectorObjectList)) {
            String msg = "NoMessage";
            if (obj instanceof GLMapError) {
                msg = ((GLMapError)obj).message;
            }
            throw new Exception(msg);
        }

        return (GLMapVectorObjectList)obj;
    }

    /**
     * Same conversion as createFromGeoJSONOrThrow, applied to the stream parser.
     */
    public static GLMapVectorObjectList createFromGeoJSONStreamOrThrow(InputStream stream) throws Exception {
        Object obj = createFromGeoJSONStreamOrError(stream);
        if (!(obj instanceof GLMapVectorObjectList)) {
            String msg = "NoMessage";
            if (obj instanceof GLMapError) {
                msg = ((GLMapError)obj).message;
            }
            throw new Exception(msg);
        }
        return (GLMapVectorObjectList)obj;
    }

    public static native Object createFromGeoJSONOrError(String json);

    public static native Object createFromGeoJSONStreamOrError(InputStream stream);

    public native String asGeoJSON();

    private native boolean isEqual(GLMapVectorObject object);

    /**
     * Equality is delegated to native code; null and objects that are not vector objects compare
     * unequal.
     */
    @Override
    public boolean equals(Object other) {
        return (other instanceof GLMapVectorObject) && isEqual((GLMapVectorObject) other);
    }

    private native GLMapVectorStyle getDrawAttributes(GLMapViewRenderer renderer, GLMapVectorCascadeStyle styles);

    private native GLMapVectorStyle getDrawAttributes2(GLMapVectorCascadeStyle styles, GLMapLocaleSettings settings, int scale);

    /**
     * Returns true only when a style was resolved; on failure the field still becomes null.
     */
    public boolean updateDrawAttributes(GLMapViewRenderer mapViewRenderer, GLMapVectorCascadeStyle styles) {
        this.drawAttributes = getDrawAttributes(mapViewRenderer, styles);
        return this.drawAttributes != null;
    }

    public boolean updateDrawAttributes(GLMapVectorCascadeStyle styles, GLMapLocaleSettings settings, int scale) {
        this.drawAttributes = getDrawAttributes2(styles, settings, scale);
        return this.drawAttributes != null;
    }

    /**
     * Passes null styles to the native lookup.
     */
    public boolean updateDrawAttributes(GLMapViewRenderer mapViewRenderer) {
        return updateDrawAttributes(mapViewRenderer, null);
    }

    public native GLMapBBox getBBox();

    @Override
    public native int hashCode();

    public native MapPoint findNearestPoint(GLMapViewRenderer mapViewRenderer, MapPoint point, double maxDistance);

    public static native GLMapVectorObject createPoint(MapPoint point);

    public static native GLMapVectorObject createGeoPoint(MapGeoPoint geoPoint);

    public static native GLMapVectorObject createMultiline(MapPoint[][] points);

    public static native GLMapVectorObject createMultilineGeo(MapGeoPoint[][] geoPoints);

    public static native GLMapVectorObject createPolygon(MapPoint[][] points, MapPoint[][] interiorsPoints);

    public static native GLMapVectorObject createPolygonGeo(MapGeoPoint[][] geoPoints, MapGeoPoint[][] interiorGeoPoints);

    public static native GLMapVectorObject createGeoLine(MapGeoPoint geoPoint1, MapGeoPoint geoPoint2, double width);

    public native MapPoint point();

    public native MapPoint[][] getMultilinePoints();

    public native MapGeoPoint[][] getMultilineGeoPoints();

    public native int getType();

    public native int compare(GLMapVectorObject object);

    @Override
    public native GLMapValue valueForKey(String key);

    @Override
    public native GLMapValue[] valuesForKey(String key);

    @Override
    public native GLMapValue localizedName(GLMapLocaleSettings settings);

    @Override
    public native void setValueForKey(String key, String value);

    @Override
    public native long getDisposeFunction();

    static {
        GLMapManager.loadLibrary();
    }

    /**
     * Source-only annotation grouping the type constants. Point, Line and Polygon are distinct
     * bits 1, 2 and 4, and All is 7, their combined OR.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int All = 7;
        int Line = 2;
        int Point = 1;
        int Polygon = 4;
        int Unknown = 0;
    }
}
