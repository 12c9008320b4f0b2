/*
 * Supplies a fixed list of tracks to a GLMap track layer: getTracks returns the list given to the
 * constructor, whatever bounding box is asked for.
 */
package app.map;

import com.garvobex.galileo.utils.MapViewHelper;

import globus.glmap.GLMapBBox;
import globus.glmap.GLMapTrackLayer;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class TrackListCallback implements GLMapTrackLayer.DataCallback {
    public final int kind;
    public final List tracks;

    public TrackListCallback(int i, List list) {
        this.kind = i;
        this.tracks = list;
    }

    @Override
    public final List getTracks(GLMapBBox gLMapBBox) {
        int i = this.kind;
        List list = this.tracks;
        // Both kinds return the same stored list; kind only selects which set of null checks runs
        // first.
        switch (i) {
            case 0:
                MapStyleFactory holder = MapViewHelper.styleFactory;
                Intrinsics.checkNotNullParameter(list, "$trackList");
                Intrinsics.checkNotNullParameter(gLMapBBox, "it");
                return list;
            default:
                MapStyleFactory holder2 = MapViewHelper.styleFactory;
                Intrinsics.checkNotNullParameter(list, "$data");
                Intrinsics.checkNotNullParameter(gLMapBBox, "it");
                return list;
        }
    }
}
