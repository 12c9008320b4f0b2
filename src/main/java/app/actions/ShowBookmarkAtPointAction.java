/*
 * Creates a bookmark at a map point and then opens its details. The point, zoom, altitude and name
 * are captured at construction, and the renderer supplies the zoom when the stored one is NaN.
 * Nothing happens when the map fragment has no MapViewHelper. A created bookmark goes to a mode-0
 * BookmarkCategoryAction, which the map fragment runs when resumed and which shows the bookmark's
 * details.
 */
package app.actions;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.models.ModelBookmark;
import com.garvobex.galileo.utils.MapViewHelper;

import app.map3.MapFragment;
import globus.glmap.GLMapViewRenderer;
import globus.glmap.MapGeoPoint;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ShowBookmarkAtPointAction extends Lambda implements Function0 {
    public final MainActivity $activity;
    public final MapGeoPoint $point;
    public final double $zoom;
    public final double $altitude;
    public final String $name;

    public ShowBookmarkAtPointAction(MainActivity activity, MapGeoPoint point, double zoom, double altitude, String name) {
        super(0);
        this.$activity = activity;
        this.$point = point;
        this.$zoom = zoom;
        this.$altitude = altitude;
        this.$name = name;
    }

    @Override
    public final Object invoke() {
        MainActivity activity = this.$activity;
        MapFragment mapFragment = activity.getMapFragment();
        MapViewHelper helper = mapFragment.mapViewHelper;
        if (helper != null) {
            MainActivity activity2 = this.$activity;
            MapGeoPoint point = this.$point;
            double zoom = this.$zoom;
            // a NaN zoom means the current map zoom
            boolean isNaN = Double.isNaN(zoom);
            GLMapViewRenderer gLMapViewRenderer = helper.renderer;
            // For example, a stored zoom of 14.0 is used as is, while NaN is replaced by whatever
            // getMapZoom() returns at this moment.
            double zoomValue = isNaN ? gLMapViewRenderer.getMapZoom() : zoom;
            ModelBookmark created = activity2.createBookmark(point, zoomValue, this.$altitude, this.$name);
            // createBookmark may return null; then nothing more is scheduled.
            if (created != null) {
                // The (activity, bookmark) argument order selects BookmarkCategoryAction's mode 0,
                // the details view.
                activity.getMapFragment().runWhenResumed(new BookmarkCategoryAction(activity, created));
            }
/*
            gLMapViewRenderer.doWhenSurfaceCreated(new androidx.emoji2.text.n_2(this.$point, helper, activity, 1));
throw new UnsupportedOperationException("needs androidx.emoji2.text.n_2, a library internal with no public API");
*/
        }
        return Unit.INSTANCE;
    }
}
