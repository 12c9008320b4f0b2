/*
 * Presents a folder's details in a bottom sheet over the map: a fixed list of rows, a button bar,
 * and the folder's bookmarks and tracks drawn on the map. getItem re-validates the folder on each
 * access, so each method bails out once the folder is deleted or the activity is gone. attachMap
 * stores the map helper and draws the folder, which also records the box the show-on-map button
 * uses. loadContent registers a Realm change listener that onStop and onPause remove.
 */
package app.ui.details;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.account.DatabaseHelper;
import app.actions.DeferredActionTask;
import actionsheet.SheetLayout;
import app.boarding.GestureCallbacks;
import app.boarding.InputMode;
import app.boarding.MapBaseFragment;
import app.utils.DialogUtils;
import app.dispatch2.ItemInfoBinding;
import app.map.UnitFormatter;
import app.map2.FolderSelection;
import app.ui.ItemViewHolder;
import app.ui.ListItem;
import app.ui.TextIconViewHolder;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;
import com.garvobex.galileo.models.ModelFolder;
import com.garvobex.galileo.utils.MapViewHelper;

import globus.glmap.GLMapBBox;
import globus.glmap.GLMapGesturesDetector;

import io.realm.Realm;

import java.util.ArrayList;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class FolderInfoPresenter extends FolderBasePresenter implements GestureCallbacks {
    /**
     * Set by updateMap. It stays null until a map is attached and the folder has stats, and while
     * it is null the show-on-map button does nothing.
     */
    public @Nullable GLMapBBox mapBox;
    /**
     * A single instance, so the same object that loadContent adds can be removed in onStop.
     */
    public final FolderStatsTransaction changeListener = new FolderStatsTransaction(this);

    public FolderInfoPresenter(@NonNull MainActivity activity, @NonNull MapBaseFragment fragment, @NonNull FolderSelection folder, boolean isInfo) {
        super(activity, fragment, folder, isInfo);
    }

    /**
     * Unregisters the change listener after the base stop logic runs; onPause also routes through
     * here.
     */
    @Override
    public final void onStop() {
        super.onStop();
        DatabaseHelper.getRealm().removeChangeListener(changeListener);
    }

    @NonNull
    @Override
    public final ArrayList<ListItem> getItems() {
        // Returns an empty list when the fragment is not attached to a MainActivity or the folder
        // is no longer valid, so the sheet shows no rows instead of failing.
        FragmentActivity f = fragment.getActivity();
        MainActivity activity = (f instanceof MainActivity) ? (MainActivity) f : null;
        if (activity == null) {
            return new ArrayList<>();
        }
        ModelFolder folder = getItem();
        if (folder == null) {
            return new ArrayList<>();
        }
        iconIdsByField = MapsKt.mapOf(new Pair[] {
                                                 new Pair<String, Integer[]>("name", new Integer[] {0}), new Pair<String, Integer[]>("descr", new Integer[] {0}),
                                                 new Pair<String, Integer[]>("folderUuid", new Integer[] {3}), new Pair<String, Integer[]>("date", new Integer[] {5})
                                         });

        ListItem defaultFolderItem = DialogUtils.createIconItem(activity,
                                                                R.string.collection_default, R.drawable.ic_default_folder);
        // The default-folder row carries its handler, bound to this presenter, under extras key
        // 19.
        defaultFolderItem.extras.put(19, new DefaultFolderAction(this));

        // Row order: title, stats cell, divider, folder row, default-folder row, creation date.
        // The stats cell uses its layout id as its view type, which createViewHolder matches.
        return kotlin.collections.CollectionsKt.arrayListOf(
                new ListItem[] {titleItem, new ListItem(R.layout.cell_folder_stats, null, null, null, null, 30),
                                        DialogUtils.createDivider(),
                                        folderItem,
                                        defaultFolderItem,
                                        DialogUtils.createTextItem(
                                                String.format(activity.getString(R.string.title_created_at), UnitFormatter.formatDateTime(folder.getDate())))});
    }

    @Nullable
    @Override
    public final ModelFolder getItem() {
        // Only a FolderSelection yields a folder, and a deleted folder fails isValid and is
        // treated as absent.
        ModelFolder folder = selection instanceof FolderSelection ? ((FolderSelection) selection).folder : null;
        return (folder != null && folder.isValid())
                ? folder
                : null;
    }

    /**
     * shouldFitBox controls only the camera move; the overlays, mapBox, drawer mode and toolbar
     * are updated regardless. Nothing happens without an activity, an attached map helper, a valid
     * folder and its stats.
     */
    public final void updateMap(boolean shouldFitBox) {
        FragmentActivity f = fragment.getActivity();
        MainActivity activity = (f instanceof MainActivity) ? (MainActivity) f : null;
        if (activity == null) {
            return;
        }
        MapViewHelper helper = this.mapHelper;
        if (helper == null) {
            return;
        }
        ModelFolder folder = getItem();
        if (folder != null) {
            ModelFolder.InnerItemsInfo stats = folder.getInnerItemsInfo();
            if (stats != null) {
                helper.onBookmarksChanged(stats.getBookmarks(), null);
                helper.onTracksChanged(stats.getTracks(), null);

                GLMapBBox bbox = stats.getBBox(activity);
                this.mapBox = bbox;

                boolean shouldShowTracks = !stats.getTracks().isEmpty();
                boolean shouldShowBookmarks = !stats.getBookmarks().isEmpty();
                if (shouldFitBox) {
                    // The two booleans tell the helper which kinds of content exist; for example,
                    // a folder with 3 bookmarks and no tracks passes false, true.
                    helper.moveToBoundingBox(bbox, this.fragment, Float.NaN, Double.NaN, false, shouldShowTracks,
                                         shouldShowBookmarks);
                }
                SheetLayout drawer = this.bottomDrawer;
                if (drawer != null) {
                    // Full screen only when the folder holds neither bookmarks nor tracks
                    boolean fullscreen = !(shouldShowBookmarks || shouldShowTracks);
                    drawer.setFullScreen(fullscreen);
                }
                this.fragment.showToolbar(false);
            }
        }
    }

    @Override
    public final void attachBottomDrawer(@NonNull SheetLayout drawer) {
        // Subscribes to the fragment's gesture callbacks once a drawer is attached; onPause undoes
        // this.
        super.attachBottomDrawer(drawer);
        this.fragment.addListener(this);
    }

    @Override
    public final void bindViewHolder(@NonNull TextIconViewHolder holder, @NonNull ListItem item) {
        super.bindViewHolder(holder, item);

        // Clears any icon the base binding set, so rows in this sheet show no icon.
        holder.setIcon((Integer) null, (Drawable) null);
    }

    @Override
    public final void removeBottomBar() {
        super.removeBottomBar();

        FragmentActivity f = fragment.getActivity();
        MainActivity activity = (f instanceof MainActivity) ? (MainActivity) f : null;
        if (activity == null) {
            return;
        }

        ModelFolder folder = getItem();
        if (folder == null) {
            return;
        }

        // When the fragment handles the folder through its stack, no bar is built here.
        if (this.fragment.dispatchToStack(activity, folder, container)) {
            return;
        }

        final LayoutInflater inflater = activity.getLayoutInflater();
        ItemInfoBinding binding = ItemInfoBinding.inflate(inflater, container);

        ModelFolder.InnerItemsInfo info = folder.getInnerItemsInfo();
        ImageButton button = (ImageButton) binding.firstView;
        // The first button is always hidden, yet it still gets this presenter as its click
        // listener below.
        button.setVisibility(View.GONE);
        button = (ImageButton) binding.secondView;
        // Example: a folder with 0 bookmarks and 2 tracks shows the second button, while an empty
        // folder hides it.
        boolean shouldShow = info.getBookmarks().size() > 0 || info.getTracks().size() > 0;
        int visibility = shouldShow ? View.VISIBLE : View.GONE;
        button.setVisibility(visibility);

        // The third button shows ic_hide while any inner item is visible and ic_show otherwise.
        final @DrawableRes int iconId = info.isSomethingVisible() ? R.drawable.ic_hide : R.drawable.ic_show;
        final Drawable icon = androidx.core.content.ContextCompat.getDrawable(activity, iconId);
        button = (ImageButton) binding.thirdView;
        button.setImageDrawable(icon);

        ((ImageButton) binding.firstView).setOnClickListener(this);
        ((ImageButton) binding.secondView).setOnClickListener(this);
        ((ImageButton) binding.fourthView).setOnClickListener(this);
        ((ImageButton) binding.thirdView).setOnClickListener(this);
    }

    @Override
    public final void onScale(float f) {}

    @Override
    public final void loadContent() {
        // Registers the listener only after the base load, and only when the folder is valid and
        // attached to a Realm.
        super.loadContent();

        ModelFolder folder = this.getItem();
        if (folder != null) {
            Realm realm = folder.getRealm();
            if (realm != null) {
                realm.addChangeListener(changeListener);
            }
        }
    }

    @Override
    public final boolean onScroll2(float distX, float distY) {
        // Scrolls go to the fragment with the fixed codes 6 and 2, and its result decides whether
        // the scroll is consumed.
        return this.fragment.handleMapTap(6, 2, distX, distY);
    }

    @Override
    public final void onModeChanged(@NonNull InputMode mode) {}

    @Override
    public final boolean onFling2(@NonNull GLMapGesturesDetector detector, float velocityX,
                            float velocityY) {
        return false;
    }

    @Override
    public final void onClick(@Nullable View v) {
        // Any view other than showOnMap, including a null view, falls through to the base click
        // handling.
        if (v == null || v.getId() != R.id.showOnMap) {
            super.onClick(v);
            return;
        }
        GLMapBBox bbox = this.mapBox;
        if (bbox == null) {
            return;
        }
        FragmentActivity f = fragment.getActivity();
        MainActivity activity = (f instanceof MainActivity) ? (MainActivity) f : null;
        if (activity == null) {
            return;
        }

        DeferredActionTask action = new DeferredActionTask(activity, 5, bbox);
        activity.runWhenResumed2(action);
    }

    @Nullable
    @Override
    public final ItemViewHolder createViewHolder(int viewType, @NonNull LayoutInflater inflater, @NonNull RecyclerView parent) {
        ItemViewHolder viewHolder = null;
        // Only the stats cell gets a custom holder; every other view type yields null.
        if (viewType == R.layout.cell_folder_stats) {
            View view = inflater.inflate(R.layout.cell_folder_stats, parent, false);
            viewHolder = new FolderVisibilityHolder(this, view);
        }
        return viewHolder;
    }

    @Override
    public final void onPause() {
        // Pausing does everything stopping does and also drops the gesture subscription made in
        // attachBottomDrawer.
        this.onStop();
        this.fragment.removeListener(this);
    }

    @Override
    public final void attachMap(@NonNull MapViewHelper mapHelper) {
        // The helper must be stored first, because updateMap returns early without it; passing
        // true also fits the camera to the folder.
        this.mapHelper = mapHelper;
        this.updateMap(true);
    }
}
