/*
 * RecyclerView adapter for the My Collections list, showing bookmarks, tracks and folders of the
 * current folder or, while searching, of all records or those in the folder uuids collected for
 * the current folder. applySearch drops the previous Realm queries, starts three asynchronous ones
 * and attaches a SearchResultsListener to each, tagged 0, 1 and 2. The owning fragment supplies
 * the current folder, the search text and the pending callbacks that switch a row to the undo
 * cell. The sorter defines the order that repositionItem binary-searches in.
 */
package app.boarding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garvobex.galileo.R;
import com.garvobex.galileo.models.FolderItem;
import com.garvobex.galileo.models.ModelBookmark;
import com.garvobex.galileo.models.ModelFolder;
import com.garvobex.galileo.models.ModelTrack;
import com.garvobex.galileo.viewholders.RecyclerViewCell;

import app.account.DatabaseHelper;
import sorting.FileSortComparator;
import app.map.AppSettings;
import app.sort.ItemComparator;
import app.sort.SortableItem;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.recyclerview.widget.RecyclerView.Adapter;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import kotlin.reflect.KProperty;

public final class SearchResultsAdapter extends Adapter {
    public final MyCollectionsFragment owner;
    /**
     * Comparator for items, chosen from the collections sort type: 0 maps to ItemComparator(1), 1
     * to ItemComparator(0), and any other value to FileSortComparator(6).
     */
    public FileSortComparator sorter;
    /**
     * Live RealmResults of the latest search, kept so their change listeners can be removed when
     * the next search starts.
     */
    public final ArrayList queries;
    public int searchState;
    /**
     * Rows shown by the list; getItemCount, binding and view types all index into it, and
     * repositionItem expects it to be in sorter order.
     */
    public final ArrayList items;
    public final ArrayList pendingItems;
    public final ArrayList trackItems;
    public final ArrayList folderItems;
    public String sortKey;

    public SearchResultsAdapter(MyCollectionsFragment fragment) {
        owner = fragment;
        int sortType = AppSettings.INSTANCE.getCollectionsSortType2();
        this.sorter = sortType != 0 ? (sortType != 1 ? new FileSortComparator(6) : new ItemComparator(0)) : new ItemComparator(1);
        this.queries = new ArrayList();
        this.items = new ArrayList();
        this.pendingItems = new ArrayList();
        this.trackItems = new ArrayList();
        this.folderItems = new ArrayList();
        this.sortKey = AppSettings.INSTANCE.getDefaultFolderUuid();
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // A row whose item has a pending callback in the owner is drawn as the undo cell; the
        // layout id doubles as the view type, which onCreateViewHolder checks.
        if (this.owner.getPendingCallbacks().containsKey(this.items.get(position))) {
            return R.layout.cell_undo;
        }

        SortableItem item = (SortableItem)this.items.get(position);
        return item.getTypeId();
    }


    @Override
    public final void onBindViewHolder(final ViewHolder holder, final int position) {
        CellViewHolder cellHolder = (CellViewHolder)holder;
        Object item = this.items.get(position);
        cellHolder.bind((SortableItem)item);
    }

    @Override
    public final ViewHolder onCreateViewHolder(final android.view.ViewGroup viewGroup, final int viewType) {
        if (viewType == R.layout.cell_undo) {
            View view = LayoutInflater.from(this.owner.getActivity()).inflate(R.layout.cell_undo, viewGroup, false);
            return new ItemViewHolder(this, view);
        } else {
            Context viewGroupContext = viewGroup.getContext();
            RecyclerViewCell cell = new RecyclerViewCell(viewGroupContext);
            return new CellHolder(this, cell);

        }
    }

    public final void setSortMode(int mode) {
        // Nothing happens when the mode is already stored, so repeated taps do not rebuild the
        // sorter or re-query.
        if (AppSettings.INSTANCE.getCollectionsSortType2() != mode) {
            KProperty property = AppSettings.delegatedProperties[72];
            AppSettings.setDelegateValue(AppSettings.collectionsSortType2Delegate, AppSettings.INSTANCE, property, mode);
            this.sorter = mode != 0 ? (mode != 1 ? new FileSortComparator(6) : new ItemComparator(0)) : new ItemComparator(1);
            // Mode 2 refreshes through the owner's filterItems; any other mode reruns applySearch
            // with the owner's current query.
            if (mode == 2) {
                this.owner.filterItems(this.owner.searchQuery);
            } else {
                this.applySearch(this.owner.searchQuery);
            }
        }
    }

    public final void applySearch(String searchText) {
        owner.cancelAllPending();

        // Release the queries of the previous search and reset the query list.
        ArrayList prevQueries = this.queries;
        // Removing the listeners stops results of an old search from reaching this adapter after a
        // newer one starts.
        for (RealmResults query : (ArrayList<RealmResults>)prevQueries) {
            query.removeAllChangeListeners();
        }
        prevQueries.clear();

        Realm realm = DatabaseHelper.getRealm();
        String currentFolderUuid = owner.hierarchyAdapter.getCurrentFolderUuid();

        // Build three realm queries (bookmarks, tracks, folders) depending on
        // whether we have a non-empty search string.
        RealmResults bookmarksQ;
        RealmResults tracksQ;
        RealmResults foldersQ;

        // The search text is not part of the Realm queries; it only travels to the listeners. A
        // non-empty text widens the scope beyond the current folder's direct children, and with no
        // current folder it covers every bookmark, track and folder.
        if (searchText.length() > 0) {
            if (currentFolderUuid == null) {
                RealmQuery<ModelBookmark> bq = realm.where(ModelBookmark.class);
                bookmarksQ = bq.findAllAsync();

                RealmQuery<ModelTrack> tq = realm.where(ModelTrack.class);
                tracksQ = tq.findAllAsync();

                RealmQuery<ModelFolder> fq = realm.where(ModelFolder.class);
                foldersQ = fq.findAllAsync();
            } else {
                // Restrict the queries to the folder uuids collected for the current folder.
                String[] treeFolders = DatabaseHelper.collectFolderUuids(realm, currentFolderUuid);

                RealmQuery<ModelBookmark> bq = realm.where(ModelBookmark.class);
                bq.in("folderUuid", treeFolders);
                bookmarksQ = bq.findAllAsync();

                RealmQuery<ModelTrack> tq = realm.where(ModelTrack.class);
                tq.in("folderUuid", treeFolders);
                tracksQ = tq.findAllAsync();

                RealmQuery<ModelFolder> fq = realm.where(ModelFolder.class);
                fq.in("folderUuid", treeFolders);
                foldersQ = fq.findAllAsync();
            }
        } else {
            // Without search text, only direct children of the current folder match; a null uuid
            // matches records whose folderUuid is null.
            RealmQuery<ModelBookmark> bq = realm.where(ModelBookmark.class);
            bq.equalTo("folderUuid", currentFolderUuid);
            bookmarksQ = bq.findAllAsync();

            RealmQuery<ModelTrack> tq = realm.where(ModelTrack.class);
            tq.equalTo("folderUuid", currentFolderUuid);
            tracksQ = tq.findAllAsync();

            RealmQuery<ModelFolder> fq = realm.where(ModelFolder.class);
            fq.equalTo("folderUuid", currentFolderUuid);
            foldersQ = fq.findAllAsync();
        }

        // Register the three asynchronous queries.
        queries.add(bookmarksQ);
        queries.add(tracksQ);
        queries.add(foldersQ);

        searchState = 3;

        // The last argument tells each listener which query it serves: 0 for bookmarks, 1 for
        // tracks, 2 for folders.
        bookmarksQ.addChangeListener(new SearchResultsListener(this, searchText, owner, 0));
        tracksQ.addChangeListener(new SearchResultsListener(this, searchText, owner, 1));
        foldersQ.addChangeListener(new SearchResultsListener(this, searchText, owner, 2));

        owner.updateEmptyState();
    }

    public final void repositionItem(FolderItem item) {
        int oldIndex = this.items.indexOf(item);
        if (oldIndex >= 0) {
            this.items.remove(oldIndex);
            // The item is removed first so the search runs over the other items. A negative result
            // r encodes the insertion point as -r - 1, so r = -3 inserts at index 2; a hit on an
            // equal item inserts at that item's index.
            int newIndex = Collections.binarySearch(this.items, item, sorter);
            if (newIndex < 0) {
                newIndex = -newIndex - 1;
            }

            this.items.add(newIndex, item);
            // When the sort position is unchanged, the item goes back where it was and no move is
            // reported.
            if (newIndex != oldIndex) {
                notifyItemMoved(oldIndex, newIndex);
            }
        }
    }

    /**
     * Finds the first item whose uuid equals the given id and reports that row as changed; a null
     * id or no match does nothing.
     */
    public final void removeItemById(String sidekick) {
        if(sidekick == null) {
            return;
        }

        int i = 0;
        for (Object o : this.items) {
            String id = ((SortableItem)o).uuid;
            if(Objects.equals(id, sidekick)) {
               this.notifyItemChanged(i);
               return;
            }
            i++;
        }
    }
}
