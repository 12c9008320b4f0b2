/*
 * Configures a native routing request and runs it: the constructors create the native request,
 * optionally for a given URL, and set its language from the default locale. Points, exclusions,
 * mode with costing options, alternates and offline config are then passed through native setters.
 * start hands the request to native code, which reports a GLRoute or a GLMapError through
 * ResultsCallback, and the id it returns can be passed to cancel.
 */
package globus.glroute;

import globus.glmap.GLMapError;
import globus.glmap.GLNativeObject;
import globus.glmap.MapGeoPoint;

import java.util.Locale;

public class GLRouteRequest extends GLNativeObject {

    /**
     * Receives the outcome of start: onResult with the built route, or onError with a GLMapError.
     */
    public interface ResultsCallback {
        void onResult (GLRoute route);
        void onError (GLMapError error);
    }

    static {
        GLRoute.loadLibrary();
    }

    public GLRouteRequest() {
        // create(null) builds a request with no URL given; the locale call right after means every
        // new request starts with the device's language code, for example "en" for an English
        // locale.
        super(GLRouteRequest.create(null));
        setLocale(Locale.getDefault().getLanguage());
    }

    public GLRouteRequest(String url) {
        super(GLRouteRequest.create(url));
        setLocale(Locale.getDefault().getLanguage());
    }

    public static native long create(String url);

    /**
     * Shared sink for every set...WithOptions wrapper below: each pairs a GLRoute.Mode constant
     * with the options serialized by getJson, so setTruckWithOptions, for example, passes TRUCK
     * (6) together with the truck options JSON.
     */
    private native void setModeWithOptions(int costingMode, String costingModeOptionsJSON);

    public native void setLocale(String languageCode);

    public native void setUnitSystem(int unitSystem);

    public native int getUnitSystem();

    public native void addPoint(GLRoutePoint pt);

    public native void addExcludeLocation(GLRoutePoint pt);

    public native void addExcludePolygon(MapGeoPoint[] polygonPoints);

    public native void setOptimize(boolean optimize);

    public native void setAlternates(int numAlternates);

    public native int getAlternates();

    public native boolean getOptimize();

    public native int getMode();

    public native String getLocale();

    public native String getJson();

    @Override
    public native long getDisposeFunction();

    public native void setOfflineWithConfig(String config);

    public native void setRequestID(String requestID);

    /**
     * Returns an id that the static cancel accepts to abort this request.
     */
    public native long start(ResultsCallback cb);

    public native static void cancel(long request);
    public native static String bikeTypeToString(int bikeType);
    public native static int bikeTypeFromString(String bikeType);

    /**
     * Bus and taxi reuse Auto options and bikeshare reuses Bicycle options; only the mode constant
     * they pass differs.
     */
    public void setAutoWithOptions(CostingOptions.Auto costingOptions) {
        setModeWithOptions(GLRoute.Mode.AUTO, costingOptions.getJson());
    }
    public void setBicycleWithOptions(CostingOptions.Bicycle costingOptions) {
        setModeWithOptions(GLRoute.Mode.BICYCLE, costingOptions.getJson());
    }
    public void setPedestrianWithOptions(CostingOptions.Pedestrian costingOptions) {
        setModeWithOptions(GLRoute.Mode.PEDESTRIAN, costingOptions.getJson());
    }
    public void setBusWithOptions(CostingOptions.Auto costingOptions) {
        setModeWithOptions(GLRoute.Mode.BUS, costingOptions.getJson());
    }
    public void setBikeshareWithOptions(CostingOptions.Bicycle costingOptions) {
        setModeWithOptions(GLRoute.Mode.BIKESHARE, costingOptions.getJson());
    }
    public void setTruckWithOptions(CostingOptions.Truck costingOptions) {
        setModeWithOptions(GLRoute.Mode.TRUCK, costingOptions.getJson());
    }
    public void setTaxiWithOptions(CostingOptions.Auto costingOptions) {
        setModeWithOptions(GLRoute.Mode.TAXI, costingOptions.getJson());
    }
    public void setMotorScooterWithOptions(CostingOptions.MotorScooter costingOptions) { setModeWithOptions(GLRoute.Mode.MOTORSCOOTER, costingOptions.getJson()); }
    public void setMotorcycleWithOptions(CostingOptions.Motorcycle costingOptions) {
        setModeWithOptions(GLRoute.Mode.MOTORCYCLE, costingOptions.getJson());
    }
    public void setStraightWithOptions(CostingOptions.Straight costingOptions) { setModeWithOptions(GLRoute.Mode.STRAIGHT, costingOptions.getJson()); }

}
