/*
 * Handles a tap by kind, using three untyped slots whose meaning each kind fixes. Each case casts
 * the slots back and returns early when its host activity is gone or its record is no longer
 * valid. The two picker kinds open a single-choice dialog with the current value preselected. They
 * store the choice, refresh the affected row or list, then dismiss the dialog.
 */
package app.ui.details;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.account.DatabaseHelper;
import app.boarding.CellHolder;
import app.boarding.MyCollectionsFragment;
import app.boarding.SearchResultsAdapter;
import app.charts.CategoryChooserFragment;
import app.map.AppSettings;
import app.routeoptions.BicycleOptionsList;
import app.settings.DataBackupFragment;
import app.settings.SettingsFragment;
import app.sort.SortableItem;
import app.ui.ListItem;
import app.utils.ViewUtils;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;
import com.garvobex.galileo.models.ModelBookmark;
import com.garvobex.galileo.models.RealmItem;

import globus.glroute.CostingOptions;

/**
 * Click listener of several rows, told apart by kind: 0 the bookmark's marker icon (opens the
 * category chooser), 1 the bicycle type row (picks the type), 2 a collection row's show/hide
 * accessory, 3 a backup row's share accessory, 4 the theme row (picks the theme).
 */
public final class BikeTypeClickListener implements View.OnClickListener {
    /**
     * Any value other than 0 to 3 runs the theme branch.
     */
    public final int kind;
    /**
     * first is the bookmark (0), the activity (1) or the owning fragment (2, 3 and the theme
     * branch).
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * kind comes last. The objects passed in must have the types the chosen kind casts them to, or
     * onClick throws ClassCastException.
     */
    public BikeTypeClickListener(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    /**
     * Kind 1 with activity, list and options in first, second and third.
     */
    public BikeTypeClickListener(MainActivity activity, BicycleOptionsList list, CostingOptions.Bicycle options) {
        this(activity, list, options, 1);
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                ModelBookmark bookmark = (ModelBookmark) first;
                MainActivity activity = (MainActivity) third;
                // A bookmark that is no longer valid opens nothing.
                if (!bookmark.isValid()) {
                    return;
                }
                CategoryChooserFragment fragment = new CategoryChooserFragment();
                Bundle bundle = new Bundle();
                bundle.putString("_id", bookmark.getUuid());
                fragment.setArguments(bundle);
                activity.addFragment(fragment);
                return;
            }
            case 1: {
                MainActivity activity = (MainActivity) first;
                BicycleOptionsList list = (BicycleOptionsList) second;
                CostingOptions.Bicycle options = (CostingOptions.Bicycle) third;
                // Four bicycle types, indexed 0 to 3. The index is both what bicycleType stores
                // and what the dialog preselects.
                CharSequence[] titles = new CharSequence[4];
                for (int type = 0; type < titles.length; type++) {
                    titles[type] = activity.getString(ViewUtils.bicycleTypeTitle(type));
                }
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.bike_type)
                        .setSingleChoiceItems(titles, options.bicycleType, (dialog, which) -> {
                            // The choice is saved first, then every row of the list is rebuilt
                            // through createItems so the type row shows the new title.
                            options.bicycleType = which;
                            AppSettings.setNavigationBicycleOptions(options);
                            list.adapter.setItems(list.createItems(activity));
                            dialog.dismiss();
                        })
                        .show();
                return;
            }
            case 2: {
                MyCollectionsFragment fragment = (MyCollectionsFragment) first;
                CellHolder holder = (CellHolder) second;
                SearchResultsAdapter adapter = (SearchResultsAdapter) third;
                FragmentActivity host = fragment.getActivity();
                SortableItem item = holder.getItem();
                // Visibility can only be toggled through a MainActivity, so a detached fragment or
                // a holder without an item stops here.
                if (!(host instanceof MainActivity) || item == null) {
                    return;
                }
                // The list item is resolved to its stored record. A missing or invalid record
                // stops here.
                RealmItem realmItem = item.toRealmItem(DatabaseHelper.getRealm());
                if (realmItem == null || !realmItem.isValid()) {
                    return;
                }
                realmItem.toggleVisibility((MainActivity) host);
                // The new state is copied back into the list's item so the rebound row shows it.
                item.visible = realmItem.getVisible();
                // The position is -1 (RecyclerView.NO_POSITION) when the holder is no longer
                // bound, so only a row still on screen is refreshed.
                int position = holder.getBindingAdapterPosition();
                if (position >= 0) {
                    adapter.notifyItemChanged(position);
                }
                return;
            }
            case 3: {
                DataBackupFragment fragment = (DataBackupFragment) first;
                Uri uri = (Uri) third;
                FragmentActivity activity = fragment.getActivity();
                if (activity == null) {
                    return;
                }
                // Shares the backup at uri as a binary stream. The read-grant flag lets the
                // receiving app open that content URI.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("application/octet-stream");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // A null title leaves the chooser with the system's default heading.
                activity.startActivity(Intent.createChooser(intent, null));
                return;
            }
            default: {
                SettingsFragment fragment = (SettingsFragment) first;
                ListItem item = (ListItem) third;
                FragmentActivity activity = fragment.getActivity();
                if (activity == null) {
                    return;
                }
                // Theme 0 follows the system, 1 is light and 2 dark (AppSettings.applyTheme).
                CharSequence[] titles = {activity.getString(R.string.theme_system), activity.getString(R.string.theme_light), activity.getString(R.string.theme_dark)};
                AppSettings settings = AppSettings.INSTANCE;
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.theme)
                        .setSingleChoiceItems(titles, settings.getTheme(), (dialog, which) -> {
                            // The choice (0, 1 or 2) is stored as the theme preference, then the
                            // theme is applied at once and the row's subtitle is updated to match.
                            AppSettings.setIntPreference(AppSettings.themeSetting, settings, AppSettings.delegatedProperties[60], which);
                            settings.applyTheme();
                            item.setSubtitle(titles[which].toString());
                            dialog.dismiss();
                        })
                        .show();
            }
        }
    }
}
