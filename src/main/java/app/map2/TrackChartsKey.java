/*
 * Selection key for a track along with its RouteSession and ChartsHelper. Equality and hash use
 * only the track's UUID, so keys for the same stored track match even when they hold different
 * track objects, sessions or charts.
 */
package app.map2;

import app.location.RouteSession;

import com.garvobex.galileo.models.ModelTrack;
import com.garvobex.galileo.utils.ChartsHelper;

import kotlin.jvm.internal.Intrinsics;

public final class TrackChartsKey extends SelectedObject {
    public final ChartsHelper charts;
    public final RouteSession options;
    public final ModelTrack track;

    public TrackChartsKey(ModelTrack modelTrack, RouteSession routeSession, ChartsHelper chartsHelper) {
        Intrinsics.checkNotNullParameter(modelTrack, "track");
        this.track = modelTrack;
        this.options = routeSession;
        this.charts = chartsHelper;
    }

    public boolean equals(Object other) {
        return (other instanceof TrackChartsKey) && Intrinsics.areEqual(this.track.getUuid(), ((TrackChartsKey) other).track.getUuid());
    }

    public int hashCode() {
        return this.track.getUuid().hashCode();
    }
}
