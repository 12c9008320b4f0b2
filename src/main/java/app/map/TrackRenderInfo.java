package app.map;

import com.garvobex.galileo.models.ModelTrack;
import com.garvobex.galileo.models.TrackStats;
import com.garvobex.galileo.utils.Common;

import globus.glmap.GLMapBBox;
import globus.glmap.GLMapTrackData;
import kotlin.jvm.internal.Intrinsics;

/**
 * Rendering data for one track, built from a ModelTrack: its uuid, a bounding box taken from its
 * decoded stats, and a timestamp in seconds. The constructor leaves trackData null.
 */
public final class TrackRenderInfo {
    public String uuid;
    public GLMapTrackData trackData;
    public GLMapBBox bounds;
    public int timestamp;

    public TrackRenderInfo(ModelTrack track) {
        Intrinsics.checkNotNullParameter(track, "track");
        this.uuid = track.getUuid();
        TrackStats stats =
                Common.INSTANCE.trackStatsFromData(track.getStats());
        // bounds stays null when trackStatsFromData returns null.
        this.bounds = stats == null ? null : stats.getBBox();
        // Milliseconds become whole seconds, e.g. 5999 becomes 5, before the narrowing cast to
        // int.
        this.timestamp = (int) (track.getDate() / 1000);
    }
}
