/*
 * Builds a breadcrumb list from the collections root down to one folder. The constructor follows
 * each folder's parent UUID up to the top and reverses the chain. Binding shows a fixed root row
 * at position 0 and then one row per folder. The Realm change listener redraws a row when its
 * folder changes, or returns the fragment to the root once a folder on the path is deleted.
 */
package app.boarding;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.account.DatabaseHelper;

import io.realm.ObjectChangeSet;

import kotlin.collections.ArraysKt;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;
import com.garvobex.galileo.models.ModelFolder;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmObjectChangeListener;

import java.util.ArrayList;
import java.util.Collections;


import kotlin.text.StringsKt;

public final class FolderHierarchyAdapter extends RecyclerView.Adapter implements RealmObjectChangeListener {
    public final MyCollectionsFragment fragment;
    /**
     * Ordered from the top-level folder to the requested one; adapter position p shows folders[p -
     * 1], because position 0 is the root row.
     */
    public final ModelFolder[] folders;

    public FolderHierarchyAdapter(MyCollectionsFragment myCollectionsFragment, String str) {
        this.fragment = myCollectionsFragment;
        ArrayList arrayList = new ArrayList();
        Realm realm = DatabaseHelper.getRealm();
        String str2 = str;
        // Walk up from the given folder to the root, collecting the path.
        while (str2 != null) {
            ModelFolder byUUID = ModelFolder.Companion.findByUUID(str2, realm);
            if (byUUID == null) {
                // An unknown UUID ends the walk and sends the fragment back to the root, but the
                // folders collected so far are still kept.
                MyCollectionsFragment.resetToRoot(myCollectionsFragment);
                break;
            }
            arrayList.add(byUUID);
            str2 = byUUID.getFolderUuid();
        }
        // The walk collects child first, so reversing puts the top-level folder at index 0.
        // Example: C inside B inside A gives [C, B, A], then [A, B, C].
        Collections.reverse(arrayList);
        this.folders = (ModelFolder[]) arrayList.toArray(new ModelFolder[0]);
    }

    @Override // recycler.BaseAdapter
    public final int getItemCount() {
        // One extra row for the root, so an empty path still shows a single row.
        return this.folders.length + 1;
    }

    @Override // recycler.BaseAdapter
    public final void onBindViewHolder(RecyclerView.ViewHolder cellViewHolder, int i) {
        HierarchyViewHolder hierarchyViewHolder = (HierarchyViewHolder) cellViewHolder;
        MyCollectionsFragment myCollectionsFragment = this.fragment;
        MainActivity mainActivity = myCollectionsFragment.getActivity() instanceof MainActivity ? (MainActivity) myCollectionsFragment.getActivity() : null;
        if (mainActivity == null) {
            return;
        }
        // Mode 0 draws white text and arrows; every other mode uses the primary text color.
        boolean z = myCollectionsFragment.mode == 0;
        hierarchyViewHolder.titleView.setTextColor(androidx.core.content.ContextCompat.getColor(mainActivity, z ? R.color.white : R.color.primary_text));
        hierarchyViewHolder.arrowView.setColorFilter(androidx.core.content.ContextCompat.getColor(mainActivity, z ? R.color.white : R.color.primary_text));
        if (i == 0) {
            hierarchyViewHolder.titleView.setText(R.string.my_collections);
            // 8 is View.GONE, so the root row has no arrow; folder rows set 0, View.VISIBLE.
            hierarchyViewHolder.arrowView.setVisibility(8);
            return;
        }
        ModelFolder modelFolder = this.folders[i - 1];
        Resources resources = mainActivity.getResources();
        String displayName = modelFolder.getDisplayName(resources);
        // Line breaks in the display name become spaces; a null name clears the text.
        hierarchyViewHolder.titleView.setText(displayName != null ? StringsKt.replace(displayName, "\n", " ", false) : null);
        hierarchyViewHolder.arrowView.setVisibility(0);
    }

    @Override // io.realm.s0_2
    public final void onChange(RealmModel realmModel, ObjectChangeSet changeSet) {
        ModelFolder modelFolder = (ModelFolder) realmModel;
        if (changeSet == null) {
            return;
        }
        // After a deletion the path is scanned, and the first folder that is no longer valid
        // resets the fragment to the root.
        if (changeSet.isDeleted()) {
            for (ModelFolder modelFolder2 : this.folders) {
                if (!modelFolder2.isValid()) {
                    MyCollectionsFragment.resetToRoot(this.fragment);
                    return;
                }
            }
            return;
        }
        int idx = ArraysKt.indexOf(this.folders, modelFolder);
        if (idx < 0) {
            return;
        }
        // Shifted by one for the root row; changes to folders not on the path are ignored.
        notifyItemChanged(idx + 1);
    }

    @Override // recycler.BaseAdapter
    public final RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup recyclerView, int i) {
        View viewInflate = LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.hierarchy_item, recyclerView, false);
        return new HierarchyViewHolder(this.fragment, viewInflate);
    }

    // UUID of the deepest folder in the path, or null at the root.
    public final String getCurrentFolderUuid() {
        ModelFolder modelFolder = this.folders.length == 0 ? null : this.folders[this.folders.length - 1];
        return modelFolder != null ? modelFolder.getUuid() : null;
    }
}
