/*
 * Native-backed list of vector objects addressed by long positions. A list is created empty by the
 * public constructor, or by native code through the private one; cluster, for example, returns an
 * array of lists. Positions are passed straight to native code for get, insertObject, remove and
 * the point and tag edits; size reports the count as a long.
 */
package globus.glmap;

public class GLMapVectorObjectList extends GLNativeObject {
    public static native long create();

    private GLMapVectorObjectList(long id) {
        super(id);
    }

    public GLMapVectorObjectList() {
        super(create());
    }

    public native GLMapVectorObjectList[] cluster(double clusterSize);

    public native void insertObject(long position, GLMapVectorObject object);

    public  native GLMapVectorObject get(long position);

    public native GLMapVectorObject findNearPoint(long type, long count,
                                           GLMapViewRenderer mapViewRenderer, MapPoint point, double maxDistance);

    public native void setObjectTag(long index, String tagKey, String tagValue);

    public native void setObjectTagTruncated(long index, String tagKey, String tagValue, int maxLength, int start);

    public native GLMapBBox getBBox();

    public native GLMapVectorObject find(String tagKey, String tagValue);

    /**
     * Locates the object in the list natively and returns its long position.
     */
    public native long indexOf(GLMapVectorObject object);

    public native void remove(long position);

    public native boolean updatePoint(long position, double latitude, double longitude);

    public native  boolean addPoint(long position, double latitude, double longitude);

    public native GLMapVectorObject[] toArray();

    public native long size();

    @Override
    public native long getDisposeFunction();
}
