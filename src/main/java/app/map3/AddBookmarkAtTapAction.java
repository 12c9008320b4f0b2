/*
 * Bookmarks the map position under a screen point when invoked, using the helper to turn view
 * coordinates into a map point, and can then open the new bookmark's details.
 */
package app.map3;

import app.map2.BookmarkSelection;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.models.ModelBookmark;
import com.garvobex.galileo.utils.MapViewHelper;

import globus.glmap.MapGeoPoint;
import globus.glmap.MapPoint;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AddBookmarkAtTapAction extends Lambda implements Function0 {
    public final MapViewHelper helper;
    public final float pointX;
    public final float pointY;
    public final MainActivity activity;
    public final boolean addBookmark;
    public final MapFragment controls;

    /**
     * f and f2 are the screen x and y later handed to pointAt.
     */
    public AddBookmarkAtTapAction(MapViewHelper mapViewHelper, float f, float f2, MainActivity mainActivity, boolean z, MapFragment mapFragment) {
        super(0);
        this.helper = mapViewHelper;
        this.pointX = f;
        this.pointY = f2;
        this.activity = mainActivity;
        this.addBookmark = z;
        this.controls = mapFragment;
    }

    @Override
    public final Object invoke() {
        MapPoint pointAt = this.helper.pointAt(this.pointX, this.pointY);
        MapGeoPoint mapGeoPoint = new MapGeoPoint(pointAt);
        MainActivity mainActivity = this.activity;
        double mapZoom = this.helper.renderer.getMapZoom();
        // A tapped point carries no altitude, so NaN is stored.
        ModelBookmark bookmark = mainActivity.createBookmark(mapGeoPoint, mapZoom, Double.NaN, null);
        // Details open only when requested and a bookmark was created, and unlike the location
        // variant this path never animates them.
        if (this.addBookmark && bookmark != null) {
            this.controls.showObjectDetails(new BookmarkSelection(bookmark), 2, false);
        }
        return Unit.INSTANCE;
    }
}
