package app.charts;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import changes.ChangeSet;

import collectionutils.ArrayUtils;

import com.garvobex.galileo.models.ModelBookmark;

import io.realm.RealmModel;
import io.realm.s0_2;

import recycler.LayoutController;

import support.Checks;

/**
 * Keeps the category chooser in step with its bookmark.
 */
public final class BookmarkChangeListener implements s0_2 {
    public final CategoryChooserFragment fragment;

    public BookmarkChangeListener(CategoryChooserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void h(RealmModel realmModel, ChangeSet set) {
        ModelBookmark modelBookmark = (ModelBookmark) realmModel;
        int initialValue = CategoryChooserFragment.initialValue;
        CategoryChooserFragment fragment = this.fragment;
        // A deleted bookmark closes the chooser and skips all other handling.
        if (set != null && set.deleted) {
            fragment.closeFragment();
            return;
        }
        // With no change set or no field list, the selection is always updated.
        String[] changedFields = set != null ? (String[]) set.changedFields : null;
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
            Checks.throwUninitializedProperty("adapter");
            throw null;
        }
        Integer[] categories = adapter.getPositionToCategory();
        // Read before selectCategory, so the scroll target matches the category stored on the
        // bookmark.
        int position = ArrayUtils.indexOf(modelBookmark.getCategory(), categories);
        CategoryAdapter categoryAdapter = fragment.adapter;
        if (categoryAdapter == null) {
            Checks.throwUninitializedProperty("adapter");
            throw null;
        }
        // Redraws both the previously selected cell and the new one.
        categoryAdapter.selectCategory(modelBookmark.getCategory());
        RecyclerView rv = fragment.recyclerView;
        // There is no scroll before onViewCreated has set recyclerView.
        if (rv != null && !rv.x) {
            LayoutController layoutManager = rv.o;
            // Without a layout manager, only the scroll is skipped; the selection is already
            // updated.
            if (layoutManager == null) {
                Log.e("RecyclerView", "Cannot smooth scroll without a LayoutManager set. Call setLayoutManager with a non-null argument.");
                return;
            }
            layoutManager.smoothScrollToPosition(rv, position);
        }
    }
}
