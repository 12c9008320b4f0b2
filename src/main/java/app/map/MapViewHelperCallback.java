package app.map;

import com.garvobex.galileo.utils.MapViewHelper;

/**
 * One class serves two listeners. Index 0 passes results to applyResultsChange; any other index
 * passes them to applyOtherResultsChange.
 */
public final class MapViewHelperCallback implements io.realm.s_2 {
    public final int index;
    public final MapViewHelper helper;

    public MapViewHelperCallback(MapViewHelper helper, int index) {
        this.index = index;
        this.helper = helper;
    }

    @Override
    public final void a(Object it, e.c_2 callback) {
        switch (index) {
            case 0: {
                io.realm.v0_2 results = (io.realm.v0_2)it;
                TrackListHolder trackListHolderInstance = MapViewHelper.Companion;
                helper.applyResultsChange(results, callback);
                return;
            }
            default: {
                io.realm.v0_2 results = (io.realm.v0_2)it;
                TrackListHolder trackListHolderInstance = MapViewHelper.Companion;
                helper.applyOtherResultsChange(results, callback);
                return;
            }
        }
    }
}
