/*
 * Realm change listener that forwards result-set changes to a MapViewHelper, with the index chosen
 * at construction picking the handler.
 */
package app.map;

import com.garvobex.galileo.utils.MapViewHelper;

public final class MapViewHelperCallback<E extends io.realm.RealmModel> implements io.realm.OrderedRealmCollectionChangeListener<io.realm.RealmResults<E>> {
    public final int index;
    public final MapViewHelper helper;

    public MapViewHelperCallback(MapViewHelper helper, int index) {
        this.index = index;
        this.helper = helper;
    }

    @Override
    public final void onChange(io.realm.RealmResults<E> it, io.realm.OrderedCollectionChangeSet callback) {
        // Index 0 routes changes to the bookmark handler. Any other value, not only 1, routes them
        // to the track handler.
        switch (index) {
            case 0: {
                io.realm.RealmResults results = (io.realm.RealmResults)it;
                TrackListHolder trackListHolderInstance = MapViewHelper.Companion;
                helper.onBookmarksChanged(results, callback);
                return;
            }
            default: {
                io.realm.RealmResults results = (io.realm.RealmResults)it;
                TrackListHolder trackListHolderInstance = MapViewHelper.Companion;
                helper.onTracksChanged(results, callback);
                return;
            }
        }
    }
}
