/*
 * Builds and drives the data backup settings screen: a row for the backups directory, a button
 * that creates a new backup, and one row per backup file found in that directory. loadItems reads
 * the directory from AppSettings and lists it through the document tree API when it opens, falling
 * back to plain file listing for file URIs. onItemLongClick binds each backup row, showing a share
 * action in mode 1 and a selection checkbox otherwise. Deleting a selected row removes the backup,
 * or for the directory row resets the stored path to "auto" and rebuilds the list.
 */
package app.settings;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.SparseArray;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;
import com.garvobex.galileo.viewholders.RecyclerViewCell;
import com.garvobex.galileo.views.ToolbarView;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import app.actions.BaseActivity;
import app.actions.LambdaDispatcher;
import app.boarding.BaseSelectionFragment;
import app.callbacks.TaggedCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import app.utils.DialogUtils;
import app.documents.TreeDocumentFile;
import app.documents.DocumentNode;
import kotlin.jvm.internal.Intrinsics;
import app.map.AppSettings;
import app.map.UnitFormatter;
import app.provider.ContentQueries;
import kotlin.reflect.KProperty;
import sorting.FileSortComparator;
import kotlin.text.StringsKt;
import app.ui.ItemViewHolder;
import app.ui.ListItem;
import app.ui.details.ActionClickListener;
import app.ui.details.ActionLongClickListener;
import app.ui.details.BikeTypeClickListener;
import kotlin.collections.CollectionsKt;

public final class DataBackupFragment extends BaseSelectionFragment {
    public static final int NONE;
    /**
     * Launcher for the system directory picker; BackupClickListener action 0 starts it, and
     * TaggedCallback kind 2 receives the result.
     */
    public final androidx.activity.result.ActivityResultLauncher directoryPicker;

    static {
        NONE = 0;
    }

    public DataBackupFragment() {
        super(0);
        // Registered in the constructor because AndroidX only allows registerForActivityResult
        // before the fragment is created; registering later throws IllegalStateException.
        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
        directoryPicker = registerForActivityResult(contract, (androidx.activity.result.ActivityResultCallback) new TaggedCallback(2, this));
    }

    /**
     * Rebuilds the rows and reapplies the toolbar. It does nothing when the fragment has no host
     * or its host is not a MainActivity, for example after detaching.
     */
    public final void refreshItems() {
        androidx.fragment.app.FragmentActivity host = getActivity();
        MainActivity mainActivity;
        if (host instanceof MainActivity) {
            mainActivity = (MainActivity) host;
        } else {
            mainActivity = null;
        }
        if (mainActivity == null) {
            return;
        }
        getAdapter().setItems(loadItems(mainActivity));
        showToolbar(true);
    }

    /** refreshItems under the name the backup-finished callback (z_2 kind 2) calls. */
    public final void updateList() {
        refreshItems();
    }

    @Override
    public final void showToolbar(boolean z) {
        // The base class prepares the toolbar first; only the title is set here.
        super.showToolbar(z);
        androidx.fragment.app.FragmentActivity host = getActivity();
        boolean isMainActivity = host instanceof MainActivity;
        String string = null;
        Context context;
        if (isMainActivity) {
            context = (MainActivity) host;
        } else {
            context = null;
        }
        // With no MainActivity host the title becomes null, and with no toolbar view yet nothing
        // is set at all.
        if (context != null) {
            string = context.getString(R.string.data_backup);
        }
        ToolbarView toolbarView = this.toolbar;
        if (toolbarView != null) {
            toolbarView.setTitleText(string);
        }
    }

    @Override
    public final ArrayList loadItems(BaseActivity baseActivity) {
        // Row order is fixed: separator, directory row, separator, create-backup button,
        // separator, then the backups, so the list always has at least five rows.
        ListItem[] firstItems = new ListItem[1];
        ListItem separator = DialogUtils.createSeparatorItem();
        int i = 0;
        firstItems[0] = separator;
        ArrayList attachments = kotlin.collections.CollectionsKt.arrayListOf(firstItems);
        // Below API 29 file access needs the storage permissions. The request is fired and the
        // method carries on without waiting for the answer, so this build uses whatever access is
        // already granted.
        if (Build.VERSION.SDK_INT < 29) {
            baseActivity.requestPermissionsWithCallback(
                    new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                    3000, new LambdaDispatcher(9, this));
        }
        Uri backupsUri = AppSettings.INSTANCE.getBackupsUri(baseActivity);
        TreeDocumentFile documentFile = null;
        // Any failure to open the tree leaves documentFile null, which sends the listing below to
        // the file-scheme fallback.
        try {
            documentFile = DocumentNode.fromTreeUri(baseActivity, backupsUri);
        } catch (Exception exception) {}
        // The "auto" value marks the directory row. isSelectable and canDelete look for it under
        // key 18.
        ListItem directoryItem = new ListItem(0, baseActivity.getString(R.string.backup_directory), null, null, "auto", 13);
        String name;
        // The row shows the document's display name, or failing that the URI's last path segment;
        // for a file URI ending in /Backups that is Backups.
        if (documentFile == null || (name = documentFile.getName()) == null) {
            name = backupsUri.getLastPathSegment();
        }
        // Key 4 holds the detail text, 10 the accessory icon, 19 the click listener
        SparseArray sparseArray = directoryItem.extras;
        // An empty or missing name removes the detail entry, so the row shows no detail text at
        // all.
        if (name != null && name.length() != 0) {
            sparseArray.put(4, name);
        } else {
            sparseArray.remove(4);
        }
        sparseArray.put(10, R.drawable.chevron);
        // Tapping the directory row opens the directory picker (action 0).
        sparseArray.put(19, new BackupClickListener(this, 0));
        attachments.add(directoryItem);
        attachments.add(DialogUtils.createSeparatorItem());
        String string = baseActivity.getString(R.string.backup_my_collections);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        // Action 1, like any non-zero action, starts a new backup job.
        attachments.add(DialogUtils.createButtonItem(string, new BackupClickListener(this, 1)));
        attachments.add(DialogUtils.createSeparatorItem());
        // Only names ending in .gbackup2 are kept, compared case-sensitively, so backup.GBACKUP2
        // is skipped; every other entry in the directory is ignored.
        if (documentFile != null) {
            ArrayList backups = new ArrayList<>();
            DocumentNode[] documentNodes = documentFile.listFiles();
            int length = documentNodes.length;
            for (; i < length; i++) {
                DocumentNode documentNode = documentNodes[i];
                String name2 = documentNode.getName();
                if (name2 != null && StringsKt.endsWith(name2, ".gbackup2", false)) {
                    backups.add(documentNode);
                }
            }
            // Sorting is skipped for zero or one entry, since the order cannot change.
            if (backups.size() > 1) {
                CollectionsKt.sortWith(backups, new FileSortComparator(4));
            }
            for (DocumentNode documentNode : (ArrayList<DocumentNode>) backups) {
                // Each row carries the DocumentNode itself as its value, which onItemLongClick,
                // isSelectable and canDelete later read back from the extras.
                attachments.add(new ListItem(0, null, null, null, documentNode, 15));
            }
        } else if (Intrinsics.areEqual(backupsUri.getScheme(), "file")) {
            String path = backupsUri.getPath();
            if (path != null) {
                File file = new File(path);
                ArrayList backups = new ArrayList<>();
                // listFiles returns null when the path is not a readable directory, which yields
                // no rows.
                File[] files = file.listFiles();
                if (files != null) {
                    int length = files.length;
                    for (; i < length; i++) {
                        File file2 = files[i];
                        String name3 = file2.getName();
                        Intrinsics.checkNotNullExpressionValue(name3, "getName(...)");
                        if (StringsKt.endsWith(name3, ".gbackup2", false)) {
                            backups.add(file2);
                        }
                    }
                }
                if (backups.size() > 1) {
                    // Comparator kind 5 is used here for File objects, and kind 4 above for
                    // DocumentNode objects.
                    CollectionsKt.sortWith(backups, new FileSortComparator(5));
                }
                for (File file2 : (ArrayList<File>) backups) {
                    attachments.add(new ListItem(0, null, null, null, file2, 15));
                }
            }
        }
        return attachments;
    }

    @Override
    public final ItemViewHolder createViewHolder(int viewType, LayoutInflater layoutInflater, RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        Intrinsics.checkNotNullParameter(recyclerView, "parent");
        return null;
    }

    @Override
    public final boolean onItemLongClick(RecyclerViewCell recyclerViewCell, ListItem listItem) {
        Intrinsics.checkNotNullParameter(listItem, "item");
        Context context = recyclerViewCell.getContext();
        if (context == null) {
            return false;
        }
        // Key 18 holds the backup itself: a File or a DocumentNode
        SparseArray sparseArray = listItem.extras;
        Object value = sparseArray.get(18);
        boolean isFile = value instanceof File;
        DocumentNode documentNode = null;
        File file;
        if (isFile) {
            file = (File) value;
        } else {
            file = null;
        }
        Object value2 = sparseArray.get(18);
        if (value2 instanceof DocumentNode) {
            documentNode = (DocumentNode) value2;
        }
        String name;
        String relativeDate;
        String fileSizeString;
        Uri uri;
        // File rows read date, size and URI from the file system; document rows query the content
        // provider instead.
        if (file != null) {
            name = file.getName();
            Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
            Locale locale = UnitFormatter.usLocale;
            relativeDate = UnitFormatter.formatRelativeDate(file.lastModified());
            fileSizeString = UnitFormatter.formatFileSize(file.length());
            uri = Uri.fromFile(file);
            Intrinsics.checkNotNullExpressionValue(uri, "fromFile(...)");
        } else {
            if (documentNode == null) {
                return false;
            }
            name = documentNode.getName();
            if (name == null) {
                // A document without a display name is shown as No name.
                name = "No name";
            }
            Locale locale = UnitFormatter.usLocale;
            // A DocumentNode of any other type makes this cast throw ClassCastException.
            TreeDocumentFile documentFile = (TreeDocumentFile) documentNode;
            Context documentContext = documentFile.context;
            int kind = documentFile.type;
            long lastModified;
            switch (kind) {
                case 0:
                    // last_modified and _size are the standard DocumentsContract column names for
                    // modification time and byte size.
                    lastModified = ContentQueries.queryLong(documentContext, documentFile.uri, "last_modified");
                    break;
                default:
                    lastModified = ContentQueries.queryLong(documentContext, documentFile.uri, "last_modified");
                    break;
            }
            relativeDate = UnitFormatter.formatRelativeDate(lastModified);
            Context sizeContext = documentFile.context;
            long size;
            switch (kind) {
                case 0:
                    size = ContentQueries.queryLong(sizeContext, documentFile.uri, "_size");
                    break;
                default:
                    size = ContentQueries.queryLong(sizeContext, documentFile.uri, "_size");
                    break;
            }
            fileSizeString = UnitFormatter.formatFileSize(size);
            uri = documentNode.getUri();
            Intrinsics.checkNotNullExpressionValue(uri, "getUri(...)");
        }
        RecyclerViewCell.applyTitle(recyclerViewCell, name, 0, 14);
        recyclerViewCell.setDetailTextBottom(relativeDate + " (" + fileSizeString + ")");
        int mode = this.mode;
        int backgroundColor = R.color.colorPrimary;
        // Mode 1 shows a share accessory and routes a tap with the backup's URI. In any other mode
        // the checkbox icon and the background mirror whether the row is in selectedItems, and a
        // tap is routed with the row itself.
        if (mode == 1) {
            recyclerViewCell.setAccessory(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_share),
                    R.color.accent_color, new BikeTypeClickListener(this, file, uri, 3));
            recyclerViewCell.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorPrimary));
            recyclerViewCell.setOnClickListener(new ActionClickListener(this, 17, uri));
        } else {
            boolean contains = selectedItems.contains(listItem);
            RecyclerViewCell.applyIcon(recyclerViewCell,
                    androidx.core.content.ContextCompat.getDrawable(context,
                    contains ? R.drawable.ic_check_box
                    : R.drawable.ic_check_box_blank), R.color.accent_color, 4);
            recyclerViewCell.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context,
                    contains ? R.color.selected_item : backgroundColor));
            recyclerViewCell.setOnClickListener(new ActionClickListener(this, 18, listItem));
        }
        // Attached in every mode, with the row as its argument.
        recyclerViewCell.setOnLongClickListener(new ActionLongClickListener(this, 2, listItem));
        return true;
    }

    @Override
    public final boolean isSelectable(ListItem listItem) {
        Intrinsics.checkNotNullParameter(listItem, "item");
        SparseArray sparseArray = listItem.extras;
        if (!(sparseArray.get(18) instanceof File) && !(sparseArray.get(18) instanceof DocumentNode)) {
            return Intrinsics.areEqual(sparseArray.get(18), "auto") && !Intrinsics.areEqual(AppSettings.INSTANCE.getBackupsPath2(), "auto");
        }
        return true;
    }

    @Override
    public final boolean canDelete(ListItem listItem) {
        Intrinsics.checkNotNullParameter(listItem, "item");
        SparseArray sparseArray = listItem.extras;
        Object value = sparseArray.get(18);
        boolean isFile = value instanceof File;
        DocumentNode documentNode = null;
        File file;
        if (isFile) {
            file = (File) value;
        } else {
            file = null;
        }
        if (file != null) {
            file.delete();
        }
        Object value2 = sparseArray.get(18);
        if (value2 instanceof DocumentNode) {
            documentNode = (DocumentNode) value2;
        }
        if (documentNode != null) {
            documentNode.delete();
        }
        if (Intrinsics.areEqual(sparseArray.get(18), "auto")) {
            AppSettings instance = AppSettings.INSTANCE;
            instance.getClass();
            KProperty property = AppSettings.properties[78];
            AppSettings.setValue(AppSettings.backupsPath, instance, property, "auto");
            // Rebuilt at once because both the directory row and the backup list depend on the
            // path just reset.
            refreshItems();
        }
        return true;
    }
}
