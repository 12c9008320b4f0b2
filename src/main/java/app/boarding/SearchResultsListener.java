/*
 * Keeps the search screen's lists in step with live Realm query results. One listener class serves
 * four kinds of query, chosen by type. For bookmarks, tracks and folders, a mirror list in Realm
 * order is kept. Small updates patch the adapter's filtered, sorted visible list with fine-grained
 * notifications, while first or larger deliveries rebuild the mirror and refilter. Any other type
 * only reacts to additions and removals. The folder branch also starts more async queries per
 * folder and raises the adapter's searchState for each one, which each SearchResultsListener
 * counts back down on its first delivery.
 */
package app.boarding;

import app.account.DatabaseHelper;
import app.map.AppSettings;
import app.sort.SortableItem;

import com.garvobex.galileo.models.BookmarkItem;
import com.garvobex.galileo.models.FolderItem;
import com.garvobex.galileo.models.ModelBookmark;
import com.garvobex.galileo.models.ModelFolder;
import com.garvobex.galileo.models.ModelTrack;
import com.garvobex.galileo.models.RealmItem;
import com.garvobex.galileo.models.TrackItem;

import globus.glmap.MapGeoPoint;

import io.realm.Realm;
import io.realm.RealmQuery;
import java.util.Iterator;
import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;

import io.realm.OrderedCollectionChangeSet.Range;

import kotlin.Lazy;

public final class SearchResultsListener implements OrderedRealmCollectionChangeListener {
    public final SearchResultsAdapter adapter;
    public final MyCollectionsFragment parent;
    public final String searchText;
    /**
     * Selects the branch of onChange: 0 bookmarks, 1 tracks, 2 folders, and any other value, such
     * as the 3 set by the three-argument constructor, the default branch.
     */
    public final int type;

    /**
     * Always builds a type-3 listener, so it takes the default branch; the folder branch attaches
     * one of these to every subfolder query it starts.
     */
    public SearchResultsListener(SearchResultsAdapter searchResultsAdapter, MyCollectionsFragment myCollectionsFragment, String str) {
        this.type = 3;
        this.adapter = searchResultsAdapter;
        this.parent = myCollectionsFragment;
        this.searchText = str;
    }

    @Override // io.realm.s_2
    public final void onChange(Object obj, OrderedCollectionChangeSet collectionChangeSet) {
        // changeKind is INITIAL, which marks a query's first delivery; every branch decrements
        // searchState at that point.
        OrderedCollectionChangeSet.State changeKind = OrderedCollectionChangeSet.State.INITIAL;
        int i2 = this.type;
        String str = this.searchText;
        MyCollectionsFragment myCollectionsFragment = this.parent;
        SearchResultsAdapter searchResultsAdapter = this.adapter;
        // Each branch ends with the same INITIAL check, so searchState is decremented once per
        // query, on its INITIAL delivery, whatever the type.
        switch (i2) {
            case 0:
                RealmResults realmResults = (RealmResults) obj;
                // pendingItems mirrors the bookmark results one-to-one in Realm order, while items
                // is the filtered, sorted list the adapter shows; each step below updates both.
                ArrayList arrayList = searchResultsAdapter.pendingItems;
                OrderedCollectionChangeSet.State changeKind2 = OrderedCollectionChangeSet.State.UPDATE;
                OrderedCollectionChangeSet.State changeKind3 = collectionChangeSet.getState();
                // The point from this lazy delegate is the reference each new BookmarkItem is
                // built with.
                Lazy lazy = myCollectionsFragment.lazyDelegate;
                // Small change sets are applied incrementally; anything else rebuilds the list.
                if (changeKind3 == changeKind2 && collectionChangeSet.getChanges().length + collectionChangeSet.getInsertions().length + collectionChangeSet.getDeletions().length < 300) {
                    int[] deletions = collectionChangeSet.getDeletions();
                    int[] insertions = collectionChangeSet.getInsertions();
                    int[] changes = collectionChangeSet.getChanges();
                    ArrayList arrayList2 = searchResultsAdapter.items;
                    SearchResultsAdapter listUpdater = searchResultsAdapter;
                    // Deletion indices refer to the old collection in ascending order, so walking
                    // them from the end removes higher positions first and keeps the lower indices
                    // valid. Example: deleting [1, 4] from six entries removes 4, then 1.
                    for (int length = deletions.length - 1; -1 < length; length--) {
                        int i3 = deletions[length];
                        // The removed item is read from the mirror, because the Realm results no
                        // longer hold the deleted object.
                        Object obj2 = arrayList.get(i3);
                        SortableItem sortableItem = (SortableItem) obj2;
                        arrayList.remove(i3);
                        // The visible list has a different order, so the item is located with
                        // indexOf, and only an item that is shown raises a removal notification.
                        int iIndexOf = arrayList2.indexOf(sortableItem);
                        if (iIndexOf >= 0) {
                            arrayList2.remove(iIndexOf);
                            listUpdater.notifyItemRemoved(iIndexOf);
                        }
                    }
                    // Insertion indices refer to the new collection in ascending order, so
                    // inserting at each index in turn rebuilds the mirror in Realm order.
                    for (int i4 : insertions) {
                        RealmItem realmItem = (RealmItem) realmResults.get(i4);
                        if (realmItem == null) {
                            throw new IllegalStateException("Object from realm is null");
                        }
                        ModelBookmark modelBookmark = (ModelBookmark) realmItem;
                        BookmarkItem bookmarkItem = new BookmarkItem(modelBookmark, (MapGeoPoint) lazy.getValue());
                        // Every inserted item enters the mirror, whether it matches or not, so the
                        // mirror's indices keep following the Realm results.
                        arrayList.add(i4, bookmarkItem);
                        // Only items that match the current search text go into the visible list.
                        if (bookmarkItem.matchesQuery(str)) {
                            int iBinarySearch = Collections.binarySearch(arrayList2, bookmarkItem, searchResultsAdapter.sorter);
                            // binarySearch returns -(insertion point) - 1 when no equal element
                            // exists, so -3 maps to index 2; a found equal element gives that
                            // element's own index.
                            int iIntValue = iBinarySearch < 0 ? (-iBinarySearch) - 1 : iBinarySearch;
                            arrayList2.add(iIntValue, bookmarkItem);
                            listUpdater.notifyItemInserted(iIntValue);
                        }
                    }
                    // Change indices refer to the new collection, which the mirror matches after
                    // the deletions and insertions above.
                    for (int i5 : changes) {
                        RealmItem realmItem2 = (RealmItem) realmResults.get(i5);
                        if (realmItem2 == null) {
                            throw new IllegalStateException("Object from realm is null");
                        }
                        Object obj3 = arrayList.get(i5);
                        SortableItem sortableItem2 = (SortableItem) obj3;
                        // The mirror's object is updated in place; for bookmarks the score is then
                        // recomputed as the distance from the lazy delegate's point to the item's
                        // latitude and longitude.
                        sortableItem2.copyFrom(realmItem2);
                        if (sortableItem2 instanceof BookmarkItem) {
                            MapGeoPoint mapGeoPoint = (MapGeoPoint) searchResultsAdapter.owner.lazyDelegate.getValue();
                            BookmarkItem bookmarkItem2 = (BookmarkItem) sortableItem2;
                            double dDistance = mapGeoPoint.distance(bookmarkItem2.latitude, bookmarkItem2.longitude);
                            sortableItem2.score = dDistance;
                        }
                        int iIndexOf2 = arrayList2.indexOf(sortableItem2);
                        if (iIndexOf2 >= 0) {
                            searchResultsAdapter.notifyItemChanged(iIndexOf2);
                        }
                    }
                    // The empty-state view is refreshed once, after all three passes.
                    searchResultsAdapter.owner.updateEmptyState();
                } else {
                    // Rebuild path. The mirror list is refilled here; the visible list is
                    // rebuilt by filterItems, below on INITIAL and here otherwise.
                    arrayList.clear();
                    Iterator realmResultsIterator = realmResults.iterator();
                    while (realmResultsIterator.hasNext()) {
                        Object next = realmResultsIterator.next();
                        ModelBookmark modelBookmark2 = (ModelBookmark) next;
                        arrayList.add(new BookmarkItem(modelBookmark2, (MapGeoPoint) lazy.getValue()));
                    }
                    if (collectionChangeSet.getState() != changeKind) {
                        myCollectionsFragment.filterItems(str);
                    }
                }
                // A query's first delivery takes one off searchState, which the folder branch
                // raises once per query it starts, and then rebuilds the visible list.
                if (collectionChangeSet.getState() == changeKind) {
                    searchResultsAdapter.searchState--;
                    myCollectionsFragment.filterItems(str);
                    return;
                }
                return;
            case 1:
                RealmResults realmResults2 = (RealmResults) obj;
                // The same steps as the bookmark branch, applied to trackItems; each new row is a
                // TrackItem.
                ArrayList arrayList3 = searchResultsAdapter.trackItems;
                if (collectionChangeSet.getState() == OrderedCollectionChangeSet.State.UPDATE && collectionChangeSet.getChanges().length + collectionChangeSet.getInsertions().length + collectionChangeSet.getDeletions().length < 300) {
                    int[] deletions2 = collectionChangeSet.getDeletions();
                    int[] insertions2 = collectionChangeSet.getInsertions();
                    int[] changes2 = collectionChangeSet.getChanges();
                    ArrayList arrayList4 = searchResultsAdapter.items;
                    SearchResultsAdapter listUpdater2 = searchResultsAdapter;
                    // The deletions are walked in reverse for the same index-stability reason as
                    // in the bookmark branch.
                    for (int length2 = deletions2.length - 1; -1 < length2; length2--) {
                        int i6 = deletions2[length2];
                        Object obj4 = arrayList3.get(i6);
                        SortableItem sortableItem3 = (SortableItem) obj4;
                        arrayList3.remove(i6);
                        int iIndexOf3 = arrayList4.indexOf(sortableItem3);
                        if (iIndexOf3 >= 0) {
                            arrayList4.remove(iIndexOf3);
                            listUpdater2.notifyItemRemoved(iIndexOf3);
                        }
                    }
                    for (int i7 : insertions2) {
                        RealmItem realmItem3 = (RealmItem) realmResults2.get(i7);
                        if (realmItem3 == null) {
                            throw new IllegalStateException("Object from realm is null");
                        }
                        ModelTrack modelTrack = (ModelTrack) realmItem3;
                        TrackItem trackItem = new TrackItem(modelTrack);
                        // Every inserted track enters the mirror; only those that match the search
                        // text are placed in the sorted visible list.
                        arrayList3.add(i7, trackItem);
                        if (trackItem.matchesQuery(str)) {
                            int iBinarySearch2 = Collections.binarySearch(arrayList4, trackItem, searchResultsAdapter.sorter);
                            int iIntValue2 = iBinarySearch2 < 0 ? (-iBinarySearch2) - 1 : iBinarySearch2;
                            arrayList4.add(iIntValue2, trackItem);
                            listUpdater2.notifyItemInserted(iIntValue2);
                        }
                    }
                    for (int i8 : changes2) {
                        RealmItem realmItem4 = (RealmItem) realmResults2.get(i8);
                        if (realmItem4 == null) {
                            throw new IllegalStateException("Object from realm is null");
                        }
                        Object obj5 = arrayList3.get(i8);
                        SortableItem sortableItem4 = (SortableItem) obj5;
                        sortableItem4.copyFrom(realmItem4);
                        if (sortableItem4 instanceof BookmarkItem) {
                            MapGeoPoint mapGeoPoint2 = (MapGeoPoint) searchResultsAdapter.owner.lazyDelegate.getValue();
                            BookmarkItem bookmarkItem3 = (BookmarkItem) sortableItem4;
                            double dDistance2 = mapGeoPoint2.distance(bookmarkItem3.latitude, bookmarkItem3.longitude);
                            sortableItem4.score = dDistance2;
                        }
                        int iIndexOf4 = arrayList4.indexOf(sortableItem4);
                        if (iIndexOf4 >= 0) {
                            searchResultsAdapter.notifyItemChanged(iIndexOf4);
                        }
                    }
                    searchResultsAdapter.owner.updateEmptyState();
                } else {
                    // A full rebuild of trackItems in Realm order; outside INITIAL the visible
                    // list is refiltered at once.
                    arrayList3.clear();
                    Iterator realmResultsIterator2 = realmResults2.iterator();
                    while (realmResultsIterator2.hasNext()) {
                        Object next2 = realmResultsIterator2.next();
                        arrayList3.add(new TrackItem((ModelTrack) next2));
                    }
                    if (collectionChangeSet.getState() != changeKind) {
                        myCollectionsFragment.filterItems(str);
                    }
                }
                if (collectionChangeSet.getState() == changeKind) {
                    searchResultsAdapter.searchState--;
                    myCollectionsFragment.filterItems(str);
                    return;
                }
                return;
            case 2:
                RealmResults realmResults3 = (RealmResults) obj;
                // The same incremental and rebuild steps as above, applied to folderItems with
                // FolderItem rows; this branch also starts queries for each folder below.
                ArrayList arrayList5 = searchResultsAdapter.folderItems;
                // A small update keeps the FolderItem objects; any other notification rebuilds them.
                boolean smallUpdate = collectionChangeSet.getState() == OrderedCollectionChangeSet.State.UPDATE && collectionChangeSet.getChanges().length + collectionChangeSet.getInsertions().length + collectionChangeSet.getDeletions().length < 300;
                if (smallUpdate) {
                    int[] deletions3 = collectionChangeSet.getDeletions();
                    int[] insertions3 = collectionChangeSet.getInsertions();
                    int[] changes3 = collectionChangeSet.getChanges();
                    ArrayList arrayList6 = searchResultsAdapter.items;
                    SearchResultsAdapter listUpdater3 = searchResultsAdapter;
                    for (int length3 = deletions3.length - 1; -1 < length3; length3--) {
                        int i9 = deletions3[length3];
                        Object obj6 = arrayList5.get(i9);
                        SortableItem sortableItem5 = (SortableItem) obj6;
                        arrayList5.remove(i9);
                        int iIndexOf5 = arrayList6.indexOf(sortableItem5);
                        if (iIndexOf5 >= 0) {
                            arrayList6.remove(iIndexOf5);
                            listUpdater3.notifyItemRemoved(iIndexOf5);
                        }
                    }
                    for (int i10 : insertions3) {
                        RealmItem realmItem5 = (RealmItem) realmResults3.get(i10);
                        if (realmItem5 == null) {
                            throw new IllegalStateException("Object from realm is null");
                        }
                        // A FolderItem is built from the model alone, with no reference point.
                        FolderItem folderItem = new FolderItem((ModelFolder) realmItem5);
                        arrayList5.add(i10, folderItem);
                        if (folderItem.matchesQuery(str)) {
                            int iBinarySearch3 = Collections.binarySearch(arrayList6, folderItem, searchResultsAdapter.sorter);
                            int iIntValue3 = iBinarySearch3 < 0 ? (-iBinarySearch3) - 1 : iBinarySearch3;
                            arrayList6.add(iIntValue3, folderItem);
                            listUpdater3.notifyItemInserted(iIntValue3);
                        }
                    }
                    for (int i11 : changes3) {
                        RealmItem realmItem6 = (RealmItem) realmResults3.get(i11);
                        if (realmItem6 == null) {
                            throw new IllegalStateException("Object from realm is null");
                        }
                        Object obj7 = arrayList5.get(i11);
                        SortableItem sortableItem6 = (SortableItem) obj7;
                        sortableItem6.copyFrom(realmItem6);
                        if (sortableItem6 instanceof BookmarkItem) {
                            MapGeoPoint mapGeoPoint3 = (MapGeoPoint) searchResultsAdapter.owner.lazyDelegate.getValue();
                            BookmarkItem bookmarkItem4 = (BookmarkItem) sortableItem6;
                            double dDistance3 = mapGeoPoint3.distance(bookmarkItem4.latitude, bookmarkItem4.longitude);
                            sortableItem6.score = dDistance3;
                        }
                        int iIndexOf6 = arrayList6.indexOf(sortableItem6);
                        if (iIndexOf6 >= 0) {
                            searchResultsAdapter.notifyItemChanged(iIndexOf6);
                        }
                    }
                    searchResultsAdapter.owner.updateEmptyState();
                } else {
                    // A rebuild replaces every FolderItem, so the loop below starts queries for
                    // all folders again, not only for new ones.
                    arrayList5.clear();
                    Iterator realmResultsIterator3 = realmResults3.iterator();
                    while (realmResultsIterator3.hasNext()) {
                        Object next3 = realmResultsIterator3.next();
                        arrayList5.add(new FolderItem((ModelFolder) next3));
                    }
                    if (collectionChangeSet.getState() != changeKind) {
                        myCollectionsFragment.filterItems(str);
                    }
                }
                // Sort type 0 starts bookmark and track queries for each folder, 1 only bookmark
                // queries, and 2 none at all; any other value starts just the subfolder query.
                int collectionsSortType2 = AppSettings.INSTANCE.getCollectionsSortType2();
                // Unless sorting makes it unnecessary, watch each folder's contents to keep its display info current.
                if (collectionsSortType2 != 2) {
                    Realm realm = DatabaseHelper.getRealm();
                    MyCollectionsFragment myCollectionsFragment2 = searchResultsAdapter.owner;
                    Iterator realmResultsIterator4 = realmResults3.iterator();
                    // i12 is the folder's position in both the results and folderItems, which
                    // match one-to-one after either path above, so get(i12) pairs each ModelFolder
                    // with its own FolderItem.
                    int i12 = 0;
                    while (realmResultsIterator4.hasNext()) {
                        Object next4 = realmResultsIterator4.next();
                        int i13 = i12 + 1;
                        // A negative counter means the index wrapped past Integer.MAX_VALUE, which
                        // aborts with an exception.
                        if (i12 < 0) {
                            kotlin.collections.CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        ModelFolder modelFolder = (ModelFolder) next4;
                        Object obj8 = arrayList5.get(i12);
                        FolderItem folderItem2 = (FolderItem) obj8;
                        // After a small update a folder that stayed keeps the queries added for it
                        // before; only an inserted one gets its own.
                        if (smallUpdate && !kotlin.collections.ArraysKt.contains(collectionChangeSet.getInsertions(), i12)) {
                            i12 = i13;
                            continue;
                        }
                        // The UUID array returned for this folder is the folderUuid filter shared
                        // by every query started for it.
                        String[] strArrCollectFolderUuids = DatabaseHelper.collectFolderUuids(realm, modelFolder.getUuid());
                        ArrayList arrayList7 = searchResultsAdapter.queries;
                        if (collectionsSortType2 == 0) {
                            // Two async queries start below, so searchState rises by two; their
                            // MapState listeners are built with final arguments 0 and 1.
                            searchResultsAdapter.searchState += 2;
                            RealmQuery realmQueryWhere = realm.where(ModelBookmark.class);
                            realmQueryWhere.in("folderUuid", strArrCollectFolderUuids);
                            // findAllAsync returns at once; results arrive through the listener,
                            // beginning with an INITIAL delivery.
                            RealmResults realmResultsFindAll = realmQueryWhere.findAllAsync();
                            // Each result is added to queries, so the adapter keeps a reference to
                            // every async query it starts.
                            arrayList7.add(realmResultsFindAll);
                            realmResultsFindAll.addChangeListener(new MapState(folderItem2, searchResultsAdapter, myCollectionsFragment2, str, 0));
                            RealmQuery realmQueryWhere2 = realm.where(ModelTrack.class);
                            realmQueryWhere2.in("folderUuid", strArrCollectFolderUuids);
                            RealmResults realmResultsFindAll2 = realmQueryWhere2.findAllAsync();
                            arrayList7.add(realmResultsFindAll2);
                            realmResultsFindAll2.addChangeListener(new MapState(folderItem2, searchResultsAdapter, myCollectionsFragment2, str, 1));
                        } else if (collectionsSortType2 == 1) {
                            // Only a bookmark query starts here, with a MapState from its other
                            // constructor, so searchState rises by one.
                            searchResultsAdapter.searchState++;
                            RealmQuery realmQueryWhere3 = realm.where(ModelBookmark.class);
                            realmQueryWhere3.in("folderUuid", strArrCollectFolderUuids);
                            RealmResults realmResultsFindAll3 = realmQueryWhere3.findAllAsync();
                            arrayList7.add(realmResultsFindAll3);
                            realmResultsFindAll3.addChangeListener(new MapState(folderItem2, myCollectionsFragment2, searchResultsAdapter, str));
                        }
                        // Whenever the loop runs, each folder handled gets a ModelFolder query
                        // over the same UUIDs.
                        RealmQuery realmQueryWhere4 = realm.where(ModelFolder.class);
                        realmQueryWhere4.in("folderUuid", strArrCollectFolderUuids);
                        RealmResults realmResultsFindAll4 = realmQueryWhere4.findAllAsync();
                        arrayList7.add(realmResultsFindAll4);
                        // This listener comes from the three-argument constructor, so it takes the
                        // default branch; the increment below counts it as one more pending first
                        // delivery.
                        realmResultsFindAll4.addChangeListener(new SearchResultsListener(searchResultsAdapter, myCollectionsFragment2, str));
                        searchResultsAdapter.searchState++;
                        i12 = i13;
                    }
                }
                if (collectionChangeSet.getState() == changeKind) {
                    searchResultsAdapter.searchState--;
                    myCollectionsFragment.filterItems(str);
                    return;
                }
                return;
            default:
                // A subfolder query's first delivery only counts down searchState and refilters;
                // it keeps no list of its own.
                if (collectionChangeSet.getState() == changeKind) {
                    searchResultsAdapter.searchState--;
                    myCollectionsFragment.filterItems(str);
                    return;
                }
                // Re-run the search only when entries were added or removed.
                Range[] insertionRanges = collectionChangeSet.getInsertionRanges();
                // Range arrays are enough here: any non-empty insertion or deletion range means at
                // least one entry was added or removed.
                if (insertionRanges.length != 0 || collectionChangeSet.getDeletionRanges().length != 0) {
                    searchResultsAdapter.applySearch(str);
                    return;
                }
                return;
        }
    }

    /**
     * The general constructor: the caller picks the branch through i, stored as type. Its argument
     * order differs from the three-argument constructor.
     */
    public SearchResultsListener(SearchResultsAdapter searchResultsAdapter, String str, MyCollectionsFragment myCollectionsFragment, int i) {
        this.type = i;
        this.adapter = searchResultsAdapter;
        this.searchText = str;
        this.parent = myCollectionsFragment;
    }
}
