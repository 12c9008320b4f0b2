package globus.glroute;

import globus.glmap.GLMapError;
import globus.glmap.GLNativeObject;

/**
 * Provides the height data of a route as a list of floats, one per track coordinate index.
 */
public class GLRouteElevation extends GLNativeObject {
    /**
     * Receives the outcome of requestHeightForRoute or requestOfflineHeightForRoute.
     */
    public interface ResultsCallback {
        void onResult (GLRouteElevation elevation);
        void onError (GLMapError error);
    }
    static {
        // Loads the glroute library through GLRoute, so the native methods here can be used even
        // if this class is the first one touched.
        GLRoute.loadLibrary();
    }

    /**
     * Wraps an elevation handle that already exists on the native side, as passed to onResult.
     */
    public GLRouteElevation(long cppObject) {
        super(cppObject);
    }

    /**
     * Requests elevation data for a route.
     * @param route GLRoute object to get elevation data for
     * @param cb GLRouteElevation.ResultsCallback to receive the result or an error
     * @return the requestId to use for cancelling the request
     */
    public static native long requestHeightForRoute(GLRoute route, ResultsCallback cb);

    /**
     * Requests elevation data for a route using offline data.
     *
     * @param route - GLRoute object to get elevation data for
     * @param httpOnly - request option flag
     * @param cb - Implementation of the ResultsCallback interface to receive the result of this operation
     * @return the requestId to use for cancelling the request
     */
    public static native long requestOfflineHeightForRoute(GLRoute route, boolean httpOnly, ResultsCallback cb);

    /**
     * Gets height value for a coordinate index
     * @param index - index of the coordinate
     * @return float: height value
     */
    public native float heightAtIndex(int index);

    /**
     * Gets the minimum height value of the data set
     * @return float: min height value
     */
    public native float getMin();

    /**
     * Gets the maximum height value of the data set
     * @return float: max height value
     */
    public native float getMax();

    /**
     * Cancels an outstanding request for elevation data
     * @param requestId returned by requestHeightForRoute or requestOfflineHeightForRoute
     */
    public static native void cancelRequest(long requestId);

    /**
     * Supplied natively, like the other glroute wrappers, and not computed in Java.
     */
    @Override
    public native long getDisposeFunction();
}
