/*
 * Builds the on-map line and optional duration balloon for one route, either the main route or one
 * of its alternates. Tracks and balloons come from the static pending pools when one with a
 * matching draw order exists. Otherwise new ones are created and added to the renderer. Balloon
 * anchor positions are sampled along the track data from distances derived from the route's
 * maneuvers.
 */
package app.map;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;
import com.garvobex.galileo.utils.Common;
import com.garvobex.galileo.utils.FullTrackData;

import globus.glmap.GLMapBalloon;
import globus.glmap.GLMapTrack;
import globus.glmap.GLMapTrackData;
import globus.glmap.GLMapVectorStyle;
import globus.glmap.GLMapViewRenderer;
import globus.glroute.GLRoute;
import globus.glroute.GLRouteManeuver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import kotlin.collections.EmptyList;
import kotlin.math.MathKt;

public final class RouteTrackOverlay {
    public final GLMapTrack track;
    public final GLMapTrackData trackData;
    public final GLMapBalloon balloon;
    public final RouteKind kind;

    /**
     * Static pools shared by every overlay. Entries are removed when reused, and clearOverlays
     * removes the rest from the renderer.
     */
    public static final ArrayList<GLMapTrack> pendingTracks = new ArrayList<>();
    public static final ArrayList<GLMapBalloon> pendingBalloons = new ArrayList<>();

    // The map helper's name for JsonTreeBuilder.clearOverlays.
    public static void clearPool(GLMapViewRenderer renderer) {
        JsonTreeBuilder.clearOverlays(renderer);
    }

    public RouteTrackOverlay(MainActivity activity, GLMapViewRenderer renderer, GLRoute mainRoute, GLRoute route, String balloonText, boolean isTrackGroup) {
        // Equality with the main route decides the kind, and the kind then picks colors, styles,
        // draw orders and balloon images below.
        kind = mainRoute.equals(route) ? RouteKind.Primary : RouteKind.Secondary;

        GLMapTrackData trackData = null;
        // A primary route with height data is drawn through FullTrackData from the first entry of
        // the converted track data. The FullTrackData is disposed once its draw data is taken.
        // Other routes use the route's own track data with a red/blue-swapped color.
        if (route.getHeightData() != null && kind == RouteKind.Primary) {
            byte[][] trackTerms = Common.INSTANCE.trackDataFromRoute(route);
            if (trackTerms != null && trackTerms.length != 0) {
                int color = Common.INSTANCE.trackColorWithType(2);
                FullTrackData fullTrack = new FullTrackData(trackTerms[0], null, color);

                trackData = fullTrack.getDrawData();
                fullTrack.dispose();
            }
        } else {
                trackData = route.getTrackData(
                        MapColor.swapRedBlue(
                                (kind == RouteKind.Primary) ?
                                        Common.INSTANCE.trackColorWithName(7) :
                                        Common.INSTANCE.getTrackColorDisabled()
                        )
                );
        }
        // A null result falls back to empty track data, so the length and sampling below still
        // run.
        this.trackData = trackData == null ? new GLMapTrackData(EmptyList.INSTANCE) : trackData;

        // Draw orders also key the pool lookups, so primary and secondary tracks never take each
        // other's pooled objects.
        int drawOrder = (kind == RouteKind.Primary) ? 10 : 9;

        GLMapVectorStyle trackStyle = (kind == RouteKind.Primary) ? TrackStyles.arrowStyle14 : TrackStyles.widthStyle10;

        // Reuse a pooled track with the same draw order when there is one
        GLMapTrack track = null;
        {
            // Linear search for the first pooled track with the same draw order. The index is set
            // to -1 when none matches, and removal keeps a pooled track from being handed out
            // twice.
            Iterator it = pendingTracks.iterator();
            int index = 0;
            while (true) {
                if (it.hasNext()) {
                    if (((GLMapTrack)it.next()).getDrawOrder() == drawOrder) {
                        break;
                    }
                    index++;
                } else {
                    index = -1;
                    break;
                }
            }
            if (index >= 0) {
                track = pendingTracks.remove(index);
            }
        }

        // Only newly created tracks get the grey progress color and are added to the renderer.
        if (track == null) {
            track = new GLMapTrack(drawOrder);
            track.setProgressColor(Color.argb(200, 128, 128, 128));
            renderer.add(track);
        }

        track.setData(this.trackData, trackStyle, null);

        this.track = track;

        double totalMeters = this.trackData.calculateLength();

        // Distances along the track where the balloon may be placed
        double[] distances = null;
        GLRouteManeuver[] maneuvers = route.getManeuvers();

        // With no maneuvers, nine evenly spaced distances are used. For example, 5000 m gives a
        // step of 500 and distances 500, 1000, … 4500.
        if (maneuvers.length == 0) {
            int n = 10;
            distances = new double[n - 1];
            double step = totalMeters / n;
            for (int i = 1; i <= n - 1; i++) {
                distances[i - 1] = (i - 1) * step + step;
            }
        } else {
            GLRouteManeuver[] mainManuevers = mainRoute.getManeuvers();

            ArrayList<Double> list = new ArrayList<>();
            double meterTo = 0;
            // Ratio of track-data length to route length, used to scale maneuver meters into
            // track-data units.
            double realTotalMeters = totalMeters / route.getLength();

            maneuverLoop:
            for (GLRouteManeuver maneuver : maneuvers) {

                final double sameLength;
                // For an alternate route, a main-route maneuver with the same start point is
                // compared. If the length and end point also match, the whole maneuver is shared,
                // so it adds no marks and only advances meterTo. Otherwise the overlap length is
                // kept, and the scan stops at the next same-start match once a positive overlap is
                // found.
                if (!route.equals(mainRoute)) {
                    double _sameLength = 0;
                    for (GLRouteManeuver maneuver1 : mainManuevers) {
                        if (Objects.equals(maneuver.getStartPoint(), maneuver1.getStartPoint())) {
                            if (_sameLength > 0) {
                                break;
                            }

                            // Maneuver shared with the main route: skip it
                            if (maneuver.getLength() == maneuver1.getLength()
                                    && Objects.equals(maneuver.getEndPoint(), maneuver1.getEndPoint())) {
                                meterTo += maneuver.getLength();
                                continue maneuverLoop;
                            }

                            _sameLength = maneuver.getEqualLength(maneuver1) / realTotalMeters;
                        }
                    }
                    sameLength = _sameLength;
                } else {
                    sameLength = 0;
                }

                double meterTo1 = meterTo + maneuver.getLength();
                double maneuverMeters = maneuver.getLength() - sameLength;

                // Maneuvers longer than 100 m get a run of marks starting 25 m past any shared
                // part, spaced at least 100 m apart. For example, with meterTo 0, no overlap,
                // length 250 and ratio 1, the step is 100 and the count is ceil((225-25)/100) = 2.
                // The inclusive loop then yields 25, 125 and 225.
                if (maneuverMeters > 100) {
                    double margin = 25;
                    double startPos = (meterTo + sameLength + margin) * realTotalMeters;
                    double markStep = Math.max(100.0, maneuverMeters / 10) * realTotalMeters;
                    int markCount = MathKt.roundToInt(Math.ceil(((meterTo1 - margin) * realTotalMeters - startPos) / markStep));
                    for (int i = 0; i <= markCount; i++) {
                        list.add(startPos + i * markStep);
                    }
                } else {
                    // Short maneuvers get one mark at the midpoint of their non-shared part. For
                    // example, meterTo 0, no overlap and length 80 give 40.
                    double pos = (meterTo + sameLength + meterTo1) / 2;
                    pos *= realTotalMeters;
                    list.add(pos);
                }

                meterTo = meterTo1;
            }

            int n = list.size();
            distances = new double[n];
            for (int i = 0; i < n; i++) {
                distances[i] = list.get(i);
            }
        }

        // The track data is sampled at these distances, and the result becomes the balloon's
        // candidate positions.
        double[] positions = this.trackData.sample(distances);

        GLMapBalloon balloon = null;
        // JsonTreeBuilder passes null text for the main route when it is a track group or has no
        // alternates, so no balloon is made then.
        if (balloonText != null) {

            // Balloon draw orders 12 and 11 sit above the track orders 10 and 9, and are matched
            // in the balloon pool the same way as tracks.
            int drawOrder1 = (kind == RouteKind.Primary) ? 12 : 11;
            int index = 0;
            Iterator it = pendingBalloons.iterator();
            while (true) {
                if (it.hasNext()) {
                    if (((GLMapBalloon)it.next()).getDrawOrder() == drawOrder1) {
                        break;
                    }
                    index++;
                } else {
                    index = -1;
                    break;
                }
            }
            if (index >= 0) {
                balloon = pendingBalloons.remove(index);
            }

            if (balloon == null) {
                balloon = new GLMapBalloon(drawOrder1);
                renderer.add(balloon);
            }

            int drawableRes = (kind == RouteKind.Primary) ? R.drawable.balloon_blue : R.drawable.balloon;
            Bitmap img = app.utils.ViewUtils.toBitmap(androidx.core.content.ContextCompat.getDrawable(activity, drawableRes));
            // Insets of half the bitmap's width and height on each side are passed with the
            // background image.
            int insetX = img.getWidth() / 2;
            int insetY = img.getHeight() / 2;

            balloon.setBackgroundBitmap(img, new Rect(insetX, insetY, insetX, insetY));
            balloon.setPossiblePositions(positions);
            // Balloons are placed at the center unless the routes form a track group.
            balloon.setPlaceToCenter(!isTrackGroup);

            // The text color is written as an 8-digit hex ARGB value, derived by textColorFor from
            // the kind's color resource.
            String fmt = "{font-size: 10; font-weight: bold; text-color: #%08x;}";
            int colorRes = (kind == RouteKind.Primary) ? R.color.colorPrimary : R.color.tableIcon;
            fmt = String.format(fmt, Integer.valueOf(app.utils.ViewUtils.textColorFor(androidx.core.content.ContextCompat.getColor(activity, colorRes))));
            GLMapVectorStyle balloonTextStyle = GLMapVectorStyle.createStyle(fmt);
            Objects.requireNonNull(balloonTextStyle);

            // Horizontal text padding is 12 times the screen scale, rounded to whole pixels.
            float inset = app.utils.ViewUtils.screenScale(activity) * 12;
            balloon.setText(balloonText, balloonTextStyle, new Rect(MathKt.roundToInt(inset), 0, MathKt.roundToInt(inset), 0), new androidx.activity.DispatchRunnable(20, balloon));
        }

        this.balloon = balloon;
    }
}
