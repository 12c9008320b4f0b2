/*
 * Drives an altitude bar shown under the map. The constructor binds four child views of a
 * ConstraintLayout: current, max and min labels and a seek bar scaled 0 to 1000. The bar shows the
 * height of the track point nearest the map centre. onResume registers the helper as a fragment
 * listener and rebuilds trackHolder from route through reloadTrack, which sets the colour type and
 * track data and then refreshes visibility and cursor. onPause removes the map objects kept in
 * trackHolder and unregisters.
 */
package com.garvobex.galileo.utils;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBindings;

import app.dispatch2.ItemInfoBinding;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;

import app.boarding.GestureCallbacks;
import app.boarding.InputMode;
import app.boarding.MapBaseFragment;

import globus.glmap.GLMapAnimation;
import globus.glmap.GLMapGesturesDetector;
import globus.glmap.GLMapImage;
import globus.glmap.GLMapTrack;
import globus.glmap.GLMapViewRenderer;
import globus.glmap.MapPoint;
import globus.glroute.GLRoute;

import app.map.MapViewProvider;
import helpers.SeekBarTouchListener;
import app.map.TrackOverlay;
import app.map.UnitFormatter;

import app.utils.ViewUtils;

import java.util.Locale;

@SuppressLint("ClickableViewAccessibility")
public final class AltitudeViewHelper
        implements
            MapViewProvider,
            GestureCallbacks,
            DefaultLifecycleObserver
{
    public final ItemInfoBinding views;
    public final TrackOverlay trackHolder = new TrackOverlay();
    public GLRoute route;
    public final MapBaseFragment fragment;

    /**
     * Looks up each required child in turn. id is advanced before each lookup, so if one returns
     * null the exception below names the view that was missing. The root is cast to
     * ConstraintLayout unconditionally.
     */
    public AltitudeViewHelper(MapBaseFragment aFragment, View root) {
        super();

        fragment = aFragment;

        ConstraintLayout layout = (ConstraintLayout) root;
        int id = R.id.currentValue;
        TextView currentValue = (TextView) ViewBindings.findChildViewById(root, R.id.currentValue);
        if (currentValue != null) {
            id = R.id.maxValue;
            TextView maxValue = (TextView) ViewBindings.findChildViewById(root, R.id.maxValue);
            if (maxValue != null) {
                id = R.id.minValue;
                TextView minValue = (TextView) ViewBindings.findChildViewById(root, R.id.minValue);
                if (minValue != null) {
                    id = R.id.seekBar;
                    SeekBar seekBar = (SeekBar) ViewBindings.findChildViewById(root, R.id.seekBar);
                    if (seekBar != null) {
                        views = new ItemInfoBinding(layout, layout, currentValue, maxValue, minValue, seekBar, 3);

                        MainActivity activity = null;
                        FragmentActivity hostActivity = fragment.getActivity();
                        if (hostActivity instanceof MainActivity) {
                            activity = (MainActivity) hostActivity;
                        }
                        // The gradient background is applied only when the fragment's host is a
                        // MainActivity; with any other host, or none, the seek bar keeps its
                        // default look.
                        if (activity != null) {
                            ((SeekBar) views.seekBar).setBackground(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.gradient_rectangle_reverted));
                        }

                        ((SeekBar) views.seekBar).setMax(1000);

                        ((SeekBar) views.seekBar).setOnTouchListener(new SeekBarTouchListener());
                        return;
                    }
                }
            }
        }
        // One of the views required by the layout is missing
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public GLMapViewRenderer getRenderer() {
        // Null while the fragment has no map helper, so callers must check it before touching map
        // objects.
        if (fragment.mapViewHelper != null)
            return fragment.mapViewHelper.renderer;
        else
            return null;
    }

    /**
     * Places the cursor at the map centre. With colour type 0 it only moves the marker, using
     * colour 0. Otherwise it maps the nearest point's height into the min–max range: min 100, max
     * 300 and height 250 give progress (250 − 100) / 200 × 1000 = 750. When min equals max the
     * quotient is 0/0, and the int cast of NaN gives 0.
     */
    public void updateCursor() {
        MapViewHelper helper = fragment.mapViewHelper;
        if (helper == null)
            return;

        MapPoint p = helper.renderer.getMapCenter();

        int color = trackHolder.trackColor;

        if (Common.INSTANCE.trackColorGetType(color) == 0) {
            trackHolder.moveCursor(p, 0, fragment);
        } else {

            FullTrackData trackData = trackHolder.trackData;
            if (trackData == null)
                return;

            double minValue = trackData.getMinAltitude();
            double maxValue = trackData.getMaxAltitude();

            // nearestPoint returns the height of the closest track point (elevation where present,
            // else altitude), not a distance, or NaN when the track has no points.
            double distance = trackData.nearestPoint(p);

            double range = maxValue - minValue;

            // The marker is recoloured for the height it sits on before it is moved.
            color = Common.INSTANCE.trackColorForAltitude(minValue, range, distance);

            ((SeekBar) views.seekBar).setProgress((int)((distance - minValue) / range * 1000.0));

            ((TextView) views.currentValue).setText(UnitFormatter.formatElevationChange(distance, false).valueWithUnit());

            trackHolder.moveCursor(p, color, fragment);
        }
    }

    /**
     * Type 0 hides the whole bar. Otherwise the bar is shown only once track data exists; the min
     * and max labels get the bare number, while updateCursor gives the current label its unit.
     */
    public void updateVisibility() {
        int color = trackHolder.trackColor;

        if (Common.INSTANCE.trackColorGetType(color) == 0) {

            ((ConstraintLayout) views.container).setVisibility(View.GONE);

        } else {

            FullTrackData trackData = trackHolder.trackData;
            if (trackData == null)
                return;

            ((ConstraintLayout) views.container).setVisibility(View.VISIBLE);

            TextView minLabel = (TextView) views.minValue;
            Locale locale = UnitFormatter.locale;
            minLabel.setText(UnitFormatter.formatElevationChange(trackData.getMinAltitude(), false).value);
            ((TextView) views.maxValue).setText(UnitFormatter.formatElevationChange(trackData.getMaxAltitude(), false).value);
        }
    }

    /**
     * Rebuilds the overlay from route, disposing the old track data before the field is replaced.
     * A route with height data gets colour type 2 and a FullTrackData built from the first entry
     * of the converted data, with no extra. A null route, or one without heights, gets type 0 and
     * no data, which hides the bar. Visibility and cursor are refreshed last because both read the
     * colour and data set here.
     */
    public void reloadTrack() {
        GLRoute currentRoute = route;

        FullTrackData oldTrackData = trackHolder.trackData;
        if (oldTrackData != null) {
            oldTrackData.dispose();
        }
        trackHolder.trackData = null;

        if ((currentRoute != null ? currentRoute.getHeightData() : null) != null) {
            trackHolder.trackColor = Common.INSTANCE.trackColorWithType(2);
            byte[][] trackData = Common.INSTANCE.trackDataFromRoute(currentRoute);

            if (trackData != null && trackData.length != 0) {
                trackHolder.trackData = new FullTrackData(trackData[0], null, trackHolder.trackColor);
            }
        } else {
            trackHolder.trackColor = Common.INSTANCE.trackColorWithType(0);
        }

        MapViewHelper helper = fragment.mapViewHelper;
        if (helper != null) {
            helper.setRoute(currentRoute, false);
        }

        updateVisibility();
        updateCursor();
    }

    @Override
    public boolean onFling2(GLMapGesturesDetector detector, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScroll2(float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onScale(float zoom) {

    }

    @Override
    public void onModeChanged(InputMode newMode) {
        updateCursor();
    }

    @Override
    public void onCreate(LifecycleOwner source) {
        DefaultLifecycleObserver.super.onCreate(source);
    }

    @Override
    public void onDestroy(LifecycleOwner source) {
        DefaultLifecycleObserver.super.onDestroy(source);
    }

    @Override
    public void onPause(LifecycleOwner source) {
        // Map objects are removed and the data disposed only when a renderer exists; without one,
        // trackHolder keeps them. Each field is nulled after release so reloadTrack or a later
        // onPause does not release it again.
        GLMapViewRenderer renderer = getRenderer();
        if (renderer != null) {
            GLMapTrack track = trackHolder.track;
            if (track != null) {
                renderer.remove(track);
            }
            trackHolder.track = null;
            FullTrackData trackData = trackHolder.trackData;
            if (trackData != null) {
                trackData.dispose();
            }
            trackHolder.trackData = null;
            GLMapAnimation animation = trackHolder.markerAnimation;
            if (animation != null) {
                animation.cancel(false);
            }
            trackHolder.markerAnimation = null;
            GLMapImage image = trackHolder.marker;
            if (image != null) {
                renderer.remove(image);
            }
            trackHolder.marker = null;
        }

        // Runs with or without a renderer, pairing with the addListener in onResume.
        fragment.removeListener(this);
    }

    @Override
    public void onResume(LifecycleOwner source) {
        fragment.addListener(this);

        reloadTrack();
        updateVisibility();
    }

    @Override
    public void onStart(LifecycleOwner source) {
        DefaultLifecycleObserver.super.onStart(source);
    }

    @Override
    public void onStop(LifecycleOwner source) {
        DefaultLifecycleObserver.super.onStop(source);
    }
}
