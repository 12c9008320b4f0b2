/*
 * Settings screen listing storage locations: an "auto" row and one row per storage directory,
 * framed by separator rows. onResume subscribes to a settings property and rebuilds the list,
 * while onPause unsubscribes; the floating button opens the system document-tree picker through a
 * launcher created in the constructor. onResult handles two codes: 17 refreshes the adapter, and
 * 18 with a Uri releases that location's persisted access, resetting the storage path to "auto"
 * when it was the current one, then rebuilds the list.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.BaseActivity;
import app.actions.DeferredActionTask;
import app.boarding.BaseListFragment;
import app.callbacks.TaggedCallback;
import kotlin.collections.CollectionsKt;
import androidx.activity.result.contract.ActivityResultContracts;
import app.utils.DialogUtils;
import app.map.AppSettings;
import app.ui.ItemViewHolder;
import app.ui.ListItem;
import app.ui.details.MultiCellHolder;
import app.ui.details.SettingsPropertyRef;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;
import com.garvobex.galileo.viewholders.RecyclerViewCell;
import com.garvobex.galileo.views.ToolbarView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import kotlin.jvm.internal.Intrinsics;

public final class StorageFragment extends BaseListFragment {
    public static final String[] CACHE_SUFFIXES = {".vm", ".vm.timestamp", ".vm.cache", ".rt", ".rt.rt_timestamp", ".elv", ".elv.elv_timestamp"};
    public final ActivityResultLauncher documentTreeLauncher;

    public StorageFragment() {
        super(0);
        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
        // Registration happens in the constructor because AndroidX requires result launchers to be
        // registered before the fragment is created; the TaggedCallback built with tag 3 receives
        // the picker result.
        this.documentTreeLauncher = registerForActivityResult(contract, (androidx.activity.result.ActivityResultCallback) new TaggedCallback(3, this));
    }

    @Override
    public final void onPause() {
        super.onPause();
        AppSettings appSettings = AppSettings.INSTANCE;
        appSettings.getClass();
        // Drops listeners registered with this fragment as owner, pairing with the registration
        // made in onResume.
        AppSettings.removeListeners(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        FragmentActivity fragmentActivity = getActivity();
        MainActivity mainActivity = fragmentActivity instanceof MainActivity ? (MainActivity) fragmentActivity : null;
        // Outside a MainActivity no listener is registered and the current items stay as they are.
        if (mainActivity == null) {
            return;
        }
        DeferredActionTask deferredActionTask = new DeferredActionTask(this, 13, mainActivity);
        AppSettings appSettings = AppSettings.INSTANCE;
        AppSettings.addListenerNoCallback(appSettings, new SettingsPropertyRef(9, appSettings), this, deferredActionTask);
        // Items are rebuilt on every resume so the storage directories listed match the current
        // state.
        getAdapter().setItems(buildStorageItems(mainActivity));
    }

    @Override
    public final void showToolbar(boolean animate) {
        setToolbarVisible(true, animate);
        String title = null;
        FragmentActivity fragmentActivity = getActivity();
        MainActivity mainActivity = fragmentActivity instanceof MainActivity ? (MainActivity) fragmentActivity : null;
        if (mainActivity != null) {
            // title stays null when not hosted by MainActivity, and it is only applied when a
            // toolbar exists.
            title = mainActivity.getString(R.string.maps_storage);
        }
        ToolbarView toolbarView = this.toolbar;
        if (toolbarView != null) {
            toolbarView.setTitleText(title);
        }
    }

    @Override
    public final ArrayList loadItems(BaseActivity baseActivity) {
        return buildStorageItems(baseActivity);
    }

    @Override
    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "v");
        ActivityResultLauncher activityResultLauncher = this.documentTreeLauncher;
        if (view.getId() == R.id.fab) {
            // Only the floating button opens the folder picker; other clicks go to the base
            // handler.
            Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
            activityResultLauncher.launch(intent);
        } else {
            super.onClick(view);
        }
    }

    @Override
    public final void onResult(int code, Object value) {
        if (code == 17) {
            // Code 17 only refreshes the existing items without rebuilding them.
            getAdapter().refresh();
        } else if (code == 18) {
            Uri uri = value instanceof Uri ? (Uri) value : null;
            if (uri == null) {
                return;
            }
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity != null) {
                AppSettings appSettings = AppSettings.INSTANCE;
                // If the released location is the current storage path, the setting falls back to
                // "auto" so it does not keep pointing at a folder whose access is being dropped.
                if (Intrinsics.areEqual(appSettings.getStoragePath2(), uri.toString())) {
                    appSettings.setStoragePath("auto");
                }
                // Mode 3 combines the read and write grant flags, releasing both persisted
                // permissions before the list is rebuilt.
                mainActivity.getContentResolver().releasePersistableUriPermission(uri, 3);
                getAdapter().setItems(buildStorageItems(mainActivity));
            }
        }
    }

    @Override
    public final ItemViewHolder createViewHolder(int viewType, LayoutInflater layoutInflater, RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        Intrinsics.checkNotNullParameter(recyclerView, "parent");
        // Only cell_default rows get a holder here; any other view type returns null.
        if (viewType == R.layout.cell_default) {
            Context context = recyclerView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
            return new MultiCellHolder(this, new RecyclerViewCell(context));
        }
        return null;
    }

    public final ArrayList buildStorageItems(BaseActivity baseActivity) {
        Intrinsics.checkNotNullParameter(baseActivity, "activity");
        ArrayList arrayList = new ArrayList();
        arrayList.add(DialogUtils.createSeparator());
        // The first real row is tagged with the string "auto", the same value onResult writes to
        // the storage path setting.
        arrayList.add(new ListItem(0, null, null, null, "auto", 15));
        ArrayList<File> storageDirs = (ArrayList<File>) app.utils.ViewUtils.storageDirs(baseActivity);
        Iterator<File> it = storageDirs.iterator();
        while (it.hasNext()) {
            File file = it.next();
            // Each storage directory becomes a row tagged with its file Uri; with two directories
            // the list is separator, auto, two rows, separator.
            arrayList.add(new ListItem(0, null, null, null, Uri.fromFile(file), 15));
        }
        arrayList.add(DialogUtils.createSeparator());
        // Guarantees the list ends with a separator row.
        if (((ListItem) CollectionsKt.last(arrayList)).layoutId != R.layout.cell_separator) {
            arrayList.add(DialogUtils.createSeparator());
        }
        return arrayList;
    }
}
