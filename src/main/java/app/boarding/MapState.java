/*
 * Realm change listener that keeps one folder's sort value in step with the bookmark query it
 * watches. The kind chosen at construction picks the value. Kinds 0 and 1 set createdDate and
 * modifiedDate to the newest "date" in the results. Any other kind, including 2 from the second
 * constructor, sets score to the distance from the point in the fragment's lazyDelegate to the
 * closest bookmark. On the INITIAL delivery the adapter's searchState is decremented and the
 * fragment reruns filterItems with the saved search text. Later changes only reposition the folder
 * in the adapter.
 */
package app.boarding;

import com.garvobex.galileo.models.FolderItem;
import com.garvobex.galileo.models.ModelBookmark;

import globus.glmap.MapGeoPoint;
import globus.glmap.MapPoint;
import globus.glmap.MapPointSet;

import kotlin.Lazy;

import io.realm.OrderedCollectionChangeSet;

public final class MapState implements io.realm.OrderedRealmCollectionChangeListener {
    public final int kind;
    public final FolderItem displayInfo;
    public final SearchResultsAdapter owner;
    public final MyCollectionsFragment parent;
    public final String searchText;

    public MapState(FolderItem folderItem, SearchResultsAdapter searchResultsAdapter, MyCollectionsFragment myCollectionsFragment, String string, int kind) {
        this.kind = kind;
        this.displayInfo = folderItem;
        this.owner = searchResultsAdapter;
        this.parent = myCollectionsFragment;
        this.searchText = string;
    }

    /**
     * Same as the first constructor with kind fixed at 2, the distance case.
     */
    public MapState(FolderItem folderItem, MyCollectionsFragment myCollectionsFragment, SearchResultsAdapter searchResultsAdapter, String string) {
        kind = 2;
        this.displayInfo = folderItem;
        this.parent = myCollectionsFragment;
        this.owner = searchResultsAdapter;
        this.searchText = string;
    }

    @Override
    public final void onChange(Object object, OrderedCollectionChangeSet changeInfo) {
        switch (kind) {
            case 0: {
                io.realm.RealmResults results = (io.realm.RealmResults) object;
                Number latest = results.max("date");
                // max returns null for an empty result, so a folder with no bookmarks gets 0.
                displayInfo.createdDate = latest != null ? latest.longValue() : 0L;
                if (changeInfo.getState() == OrderedCollectionChangeSet.State.INITIAL) {
                    // Only the first delivery decrements searchState, so each listener lowers it
                    // once; updates after that just move the folder.
                    owner.searchState--;
                    parent.filterItems(searchText);
                } else {
                    owner.repositionItem(displayInfo);
                }
                return;
            }
            case 1: {
                io.realm.RealmResults results = (io.realm.RealmResults) object;
                Number latest = results.max("date");
                displayInfo.modifiedDate = latest != null ? latest.longValue() : 0L;
                if (changeInfo.getState() == OrderedCollectionChangeSet.State.INITIAL) {
                    owner.searchState--;
                    parent.filterItems(searchText);
                } else {
                    owner.repositionItem(displayInfo);
                }
                return;
            }
            default: {
                io.realm.RealmResults results = (io.realm.RealmResults) object;
                if (results.size() == 0) {
                    // An empty folder gets the largest double as its distance, as does one for
                    // which nearest finds no point.
                    displayInfo.score = Double.MAX_VALUE;
                } else {
                    MapPointSet pointSet = new MapPointSet();
                    java.util.Iterator iterator = results.iterator();
                    while (iterator.hasNext()) {
                        ModelBookmark bookmark = (ModelBookmark) iterator.next();
                        // insertUnique keeps a single copy of bookmarks at identical coordinates.
                        pointSet.insertUnique(MapPoint.CreateFromGeoCoordinates(bookmark.getLatitude(), bookmark.getLongitude()));
                    }
                    Lazy lazyDelegate = parent.lazyDelegate;
                    // distance from the current location to the closest bookmark of the folder
                    MapPoint nearest = pointSet.nearest(new MapPoint((MapGeoPoint) lazyDelegate.getValue()));
                    displayInfo.score = nearest != null ? ((MapGeoPoint) lazyDelegate.getValue()).distanceToPoint(nearest) : Double.MAX_VALUE;
                    // Releases the point set once the distance is taken; a new set is built on
                    // each change.
                    pointSet.dispose();
                }
                if (changeInfo.getState() == OrderedCollectionChangeSet.State.INITIAL) {
                    owner.searchState--;
                    parent.filterItems(searchText);
                } else {
                    owner.repositionItem(displayInfo);
                }
                return;
            }
        }
    }
}
