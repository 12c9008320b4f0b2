/*
 * Screen where the user picks a category for one bookmark. onCreate builds the adapter and loads
 * the bookmark named by the "_id" argument from Realm. It attaches a BookmarkChangeListener so
 * database changes update or close the screen, and onDestroy detaches it. onViewCreated wires the
 * adapter into the recycler view and sizes the grid, and a configuration change resizes it again.
 * The adapter must exist before the view is created, since every later use throws if it is unset.
 */
package app.charts;

import android.content.res.Configuration;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.account.DatabaseHelper;
import app.actions.LambdaDispatcher;
import app.boarding.BaseFragment;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;
import com.garvobex.galileo.models.ModelBookmark;
import com.garvobex.galileo.views.ToolbarView;

import kotlin.jvm.internal.Intrinsics;

public final class CategoryChooserFragment extends BaseFragment {
    public static final int initialValue = 0;
    public CategoryAdapter adapter;
    /**
     * Null when no bookmark matched the id; then no listener is attached.
     */
    public ModelBookmark bookmark;
    /**
     * Set in onViewCreated and read by the change listener when scrolling to the selection.
     */
    public RecyclerView recyclerView;

    public CategoryChooserFragment() {
        super(R.layout.fragment_rv_container, false);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.adapter = new CategoryAdapter(new LambdaDispatcher(6, this));

        BaseBundle baseBundle = getArguments();

        String bookmarkId = null;
        if (baseBundle != null) {
            // Missing arguments leave the id null, which is passed to the lookup as is.
            bookmarkId = baseBundle.getString("_id");
        }

        ModelBookmark modelBookmark = ModelBookmark.Companion.findByUUID(bookmarkId, DatabaseHelper.getRealm());
        this.bookmark = modelBookmark;
        if (modelBookmark != null) {
            // The listener holds this fragment, so it has to be removed in onDestroy.
            modelBookmark.addChangeListener(new BookmarkChangeListener(this));
        }
    }

    public final void closeFragment() {
        goBack();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ModelBookmark bookmark = this.bookmark;
        if (bookmark != null) {
            // removeAllChangeListeners drops every listener on this Realm object, not only the one
            // added in onCreate.
            bookmark.removeAllChangeListeners();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);

        MainActivity instance = (MainActivity) getActivity();

        if (instance == null) {
            return;
        }
        RecyclerView recyclerView2 = (RecyclerView) view.findViewById(R.id.recyclerView);
        this.recyclerView = recyclerView2;
        CategoryAdapter categoryAdapter = this.adapter;
        if (categoryAdapter == null) {
            Intrinsics.throwUninitializedProperty("adapter");
            throw null;
        }
        recyclerView2.setAdapter(categoryAdapter);
        if (this.adapter == null) {
            Intrinsics.throwUninitializedProperty("adapter");
            throw null;
        }
        CategoryAdapter.setupGrid(recyclerView2, instance);
    }

    @Override
    public final void showToolbar(boolean z) {
        // The parameter is not used; the toolbar is always made visible. It is titled with the
        // bookmark category string when hosted by MainActivity, and with null otherwise.
        setToolbarVisible(true, false);
        FragmentActivity fragment_activity = getActivity();
        MainActivity instance = null;
        if (fragment_activity instanceof MainActivity) {
            instance = (MainActivity) fragment_activity;
        }

        String titleStr = null;
        if (instance != null) {
            titleStr = instance.getString(R.string.bookmark_category);
        }

        ToolbarView toolbarView = this.toolbar;
        if (toolbarView != null) {
            toolbarView.setTitleText(titleStr);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        Intrinsics.checkNotNullParameter(configuration, "newConfig");
        super.onConfigurationChanged(configuration);

        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            return;
        }

        CategoryAdapter categoryAdapter = this.adapter;
        if (categoryAdapter == null) {
            Intrinsics.throwUninitializedProperty("adapter");
            throw null;
        }

        // recyclerView is null if the view was never created, and setupGrid then returns without
        // doing anything.
        CategoryAdapter.setupGrid(this.recyclerView, activity);
    }
}
