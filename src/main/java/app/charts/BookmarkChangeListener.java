/*
 * Keeps the category chooser in step with its bookmark in the Realm database. A deletion closes
 * the chooser. A change that touches the category field, or a notification with no change set,
 * selects the bookmark's current category in the adapter and smooth-scrolls the grid to it.
 * Changes to other fields are ignored.
 */
package app.charts;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import io.realm.ObjectChangeSet;

import kotlin.collections.ArraysKt;

import com.garvobex.galileo.models.ModelBookmark;

import io.realm.RealmModel;
import io.realm.RealmObjectChangeListener;


import kotlin.jvm.internal.Intrinsics;

public final class BookmarkChangeListener implements RealmObjectChangeListener {
    public final CategoryChooserFragment fragment;

    public BookmarkChangeListener(CategoryChooserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChange(RealmModel realmModel, ObjectChangeSet set) {
        ModelBookmark modelBookmark = (ModelBookmark) realmModel;
        int initialValue = CategoryChooserFragment.initialValue;
        CategoryChooserFragment fragment = this.fragment;
        // Reading a deleted Realm object throws, so the method returns right after asking the
        // fragment to close.
        if (set != null && set.isDeleted()) {
            fragment.closeFragment();
            return;
        }
        // With no change set there is no field list, so the check below is skipped and the
        // selection is refreshed unconditionally.
        String[] changedFields = set != null ? set.getChangedFields() : null;
        // Only a change of the category field moves the selection
        if (changedFields != null) {
            boolean contains;
            int length = changedFields.length;
            int i = 0;
            for (; ; ) {
                contains = false;
                if (i >= length) {
                    break;
                }
                String s = changedFields[i];
                if (s.equals("category")) {
                    contains = true;
                    break;
                }
                i++;
            }
            if (!contains) {
                return;
            }
        }
        CategoryAdapter adapter = fragment.adapter;
        if (adapter == null) {
            // throwUninitializedProperty throws, so the throw null after it is never reached.
            Intrinsics.throwUninitializedProperty("adapter");
            throw null;
        }
        Integer[] categories = adapter.getPositionToCategory();
        // A linear search of the same array the adapter shows gives the grid index to scroll to.
        int position = ArraysKt.indexOf(categories, modelBookmark.getCategory());
        CategoryAdapter categoryAdapter = fragment.adapter;
        if (categoryAdapter == null) {
            Intrinsics.throwUninitializedProperty("adapter");
            throw null;
        }
        categoryAdapter.selectCategory(modelBookmark.getCategory());
        RecyclerView rv = fragment.recyclerView;
        // Scrolling is skipped while the view is missing or its layout is suppressed. With no
        // layout manager, it logs the same error RecyclerView itself reports and stops.
        if (rv != null && !rv.isLayoutSuppressed()) {
            RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
            if (layoutManager == null) {
                Log.e("RecyclerView", "Cannot smooth scroll without a LayoutManager set. Call setLayoutManager with a non-null argument.");
                return;
            }
            rv.smoothScrollToPosition(position);
        }
    }
}
