/*
 * Creates a bookmark at a location fix when invoked as a no-argument Kotlin function, storing the
 * renderer's current zoom and the fix's altitude, and can then open that bookmark in the map
 * fragment's detail view.
 */
package app.map3;

import app.location.LocationUpdate;

import app.map2.BookmarkSelection;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.models.ModelBookmark;

import globus.glmap.GLMapViewRenderer;
import globus.glmap.MapGeoPoint;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AddBookmarkAtCenterAction extends Lambda implements Function0 {
    public final MainActivity activity;
    public final LocationUpdate location;
    public final GLMapViewRenderer renderer;
    public final boolean addBookmark;
    public final MapFragment controls;
    public final boolean animate;

    /**
     * The first flag decides whether the details open at all, the second whether opening them is
     * animated.
     */
    public AddBookmarkAtCenterAction(MainActivity mainActivity, LocationUpdate locationUpdate, GLMapViewRenderer gLMapViewRenderer, boolean z, MapFragment mapFragment, boolean z2) {
        super(0);
        this.activity = mainActivity;
        this.location = locationUpdate;
        this.renderer = gLMapViewRenderer;
        this.addBookmark = z;
        this.controls = mapFragment;
        this.animate = z2;
    }

    @Override
    public final Object invoke() {
        MainActivity mainActivity = this.activity;
        LocationUpdate locationUpdate = this.location;
        // The bookmark is placed at the fix, not at the map centre, while the zoom is whatever the
        // renderer shows at the moment of invocation.
        MapGeoPoint mapGeoPoint = new MapGeoPoint(locationUpdate.location.getLatitude(), locationUpdate.location.getLongitude());
        // The fix's altitude is stored with the bookmark, unlike the tap and copy paths, which
        // pass NaN.
        ModelBookmark bookmark = mainActivity.createBookmark(mapGeoPoint, this.renderer.getMapZoom(), locationUpdate.altitude, null);
        // createBookmark may return null, in which case nothing opens even when details were
        // requested.
        if (this.addBookmark && bookmark != null) {
            this.controls.showObjectDetails(new BookmarkSelection(bookmark), 2, this.animate);
        }
        return Unit.INSTANCE;
    }
}
