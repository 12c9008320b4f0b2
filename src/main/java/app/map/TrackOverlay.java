/*
 * Shows one recorded track on the map, with a cursor marker that moves along it. setTrack replaces
 * the track data, fits the map to a track once, and creates the GLMapTrack on first use.
 * updateMarker renders a colored circle and animates it to a point. Both methods add new map
 * objects to the renderer only when the fragment's MapViewHelper and renderer exist, and reuse
 * those objects on later calls.
 */
package app.map;

import android.graphics.Bitmap;

import app.actions.CallbackDispatcher;
import app.boarding.MapBaseFragment;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.models.ModelTrack;
import com.garvobex.galileo.utils.Common;
import com.garvobex.galileo.utils.FullTrackData;
import com.garvobex.galileo.utils.MapViewHelper;

import globus.glmap.GLMapAnimation;
import globus.glmap.GLMapBBox;
import globus.glmap.GLMapImage;
import globus.glmap.GLMapTrack;
import globus.glmap.GLMapTrackData;
import globus.glmap.GLMapViewRenderer;
import globus.glmap.GLNativeObject;
import globus.glmap.MapPoint;
import globus.glmap.SVGRender;

import kotlin.jvm.internal.Intrinsics;

public final class TrackOverlay {
    public GLMapImage marker;
    public GLMapAnimation markerAnimation;
    public FullTrackData trackData;
    public GLMapTrack track;
    /**
     * Set after the first fit so that later tracks do not move the map again; nothing in this
     * class resets it.
     */
    public boolean fitted;
    /**
     * Color of the current track; setTrack replaces it with the color it is given.
     */
    public int trackColor = Common.INSTANCE.trackColorWithType(2);

    public final void setTrack(ModelTrack modelTrack, MapBaseFragment mapBaseFragment, int i) {
        GLMapTrack gLMapTrack;
        GLMapViewRenderer glMapViewRenderer;
        Intrinsics.checkNotNullParameter(mapBaseFragment, "fragment");
        // Old track data is disposed before replacement. With a null track nothing new is built
        // and the GLMapTrack's data is cleared.
        GLNativeObject gLNativeObject = this.trackData;
        if (gLNativeObject != null) {
            gLNativeObject.dispose();
        }
        this.trackData = null;
        if (modelTrack != null) {
            this.trackColor = i;
            // The new data is drawn in color i. Its draw data may be null, and then the map is not
            // fitted and the track receives null data.
            FullTrackData fullTrackData = new FullTrackData(modelTrack.getData(), modelTrack.getExtra(), i);
            this.trackData = fullTrackData;
            GLMapTrackData drawData = fullTrackData.getDrawData();
            // The map is moved to the track only once, for the first track with draw data
            if (!this.fitted && drawData != null) {
                this.fitted = true;
                MapViewHelper mapViewHelper2 = mapBaseFragment.mapViewHelper;
                if (mapViewHelper2 != null) {
                    GLMapBBox bBox2 = drawData.getBBox();
                    Intrinsics.checkNotNullExpressionValue(bBox2, "getBBox(...)");
                    mapViewHelper2.moveToBoundingBox(bBox2, mapBaseFragment, Float.NaN, Double.NaN, false, true, false);
                }
            }
            GLMapTrack gLMapTrack2 = this.track;
            // The track object is created for the first non-null track and reused after that;
            // later calls change only its data.
            if (gLMapTrack2 == null) {
                GLMapTrack gLMapTrack3 = new GLMapTrack(0x1);
                this.track = gLMapTrack3;
                MapViewHelper mapViewHelper3 = mapBaseFragment.mapViewHelper;
                if (mapViewHelper3 != null && (glMapViewRenderer = mapViewHelper3.renderer) != null) {
                    glMapViewRenderer.add(gLMapTrack3);
                }
                gLMapTrack = gLMapTrack3;
            } else {
                gLMapTrack = gLMapTrack2;
            }
            // The style follows the direction-arrow setting as it is at the moment of each call.
            gLMapTrack.setData(drawData, TrackStyles.chooseArrowStyle(), null);
        } else if (this.track != null) {
            this.track.setData((GLMapTrackData) null, TrackStyles.chooseArrowStyle(), null);
        }
    }

    /** The altitude view's name for updateMarker: moves the cursor marker to the point. */
    public final void moveCursor(MapPoint mapPoint, int i, MapBaseFragment mapBaseFragment) {
        updateMarker(mapPoint, i, mapBaseFragment);
    }

    public final void updateMarker(MapPoint mapPoint, int i, MapBaseFragment mapBaseFragment) {
        MapIcons mapIcons;
        Bitmap render;
        GLMapImage gLMapImage;
        GLMapViewRenderer glMapViewRenderer;
        Intrinsics.checkNotNullParameter(mapBaseFragment, "fragment");
        androidx.fragment.app.FragmentActivity x = mapBaseFragment.getActivity();
        MainActivity mainActivity = x instanceof MainActivity ? (MainActivity) x : null;
        // Without a MainActivity there are no assets to render from, so nothing changes.
        if (mainActivity == null) {
            return;
        }
        FullTrackData fullTrackData = this.trackData;
        // Color 0, or track data with no points, hides an existing marker. With no track data at
        // all and a non-zero color, the marker is still shown.
        if ((fullTrackData != null && !fullTrackData.havePoints()) || i == 0) {
            GLMapImage gLMapImage2 = this.marker;
            if (gLMapImage2 != null) {
                gLMapImage2.setHidden(true);
                return;
            }
            return;
        }
        mapIcons = MapIcons.INSTANCE;
        // The circle is rendered again in color i on each call, so a color change shows on the
        // next call.
        render = SVGRender.render(mainActivity.getAssets(), "circle_snapped.svg", MapIcons.createIconParams(mapIcons, mainActivity, 1.0f, i, false, 8));
        Intrinsics.checkNotNull(render);
        GLMapImage gLMapImage3 = this.marker;
        if (gLMapImage3 == null) {
            GLMapImage gLMapImage4 = new GLMapImage(15);
            MapViewHelper mapViewHelper2 = mapBaseFragment.mapViewHelper;
            if (!(mapViewHelper2 == null || (glMapViewRenderer = mapViewHelper2.renderer) == null)) {
                glMapViewRenderer.add(gLMapImage4);
            }
            this.marker = gLMapImage4;
            gLMapImage4.setRotatesWithMap(false);
            // The offset is half the bitmap's size, 12 by 12 for a 24px circle. It is taken from
            // the first render only, because the image is created just once.
            gLMapImage4.setOffset(render.getWidth() / 2, render.getHeight() / 2);
            gLMapImage = gLMapImage4;
        } else {
            gLMapImage = gLMapImage3;
        }
        gLMapImage.setHidden(false);
        gLMapImage.setBitmap(render);
        render.recycle();
        GLMapAnimation gLMapAnimation2 = this.markerAnimation;
        if (gLMapAnimation2 != null) {
            // Any move still running is cancelled before the new one starts, so only the latest
            // point is animated toward.
            gLMapAnimation2.cancel(false);
        }
        MapViewHelper mapViewHelper3 = mapBaseFragment.mapViewHelper;
        // With no renderer the animation stays null and the marker is not moved.
        this.markerAnimation = (mapViewHelper3 == null || (glMapViewRenderer = mapViewHelper3.renderer) == null) ? null : glMapViewRenderer.animate(new CallbackDispatcher(gLMapImage, 10, mapPoint));
    }
}
