/*
 * Builds the rows of a bottom sheet that offers items the user can add back, with the content
 * chosen by the title resource given at construction. It lists map languages not yet in the locale
 * order, hidden overlay sources, hidden online map sources, or navigation modes not in the saved
 * order. Each offered row carries a click listener under key 19 that performs the addition. Every
 * list starts with the title row and ends with a footer.
 */
package app.settings;

import android.content.Context;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;
import com.garvobex.galileo.data.MapSource;

import globus.glmap.GLMapLocaleSettings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import actionsheet.ActionSheetDialogFragment;
import app.utils.DialogUtils;
import kotlin.jvm.internal.Intrinsics;
import app.map.AppSettings;
import app.map.VoiceInstruction;
import app.map.VoiceInstructions;
import app.map2.MapLayerRegistry;
import app.ui.ListItem;
import app.ui.details.ActionClickListener;
import kotlin.collections.CollectionsKt;

public final class SelectionListFragment extends ActionSheetDialogFragment {
    public static final int NONE;
    /**
     * Serves both as the sheet's title and as the switch for which rows are built; a value
     * matching none of the four cases yields only the title and the footer.
     */
    public final int titleResId;

    static {
        NONE = 0;
    }

    public SelectionListFragment(int titleResId) {
        this.titleResId = titleResId;
    }

    @Override
    public final ArrayList createItems(MainActivity mainActivity) {
        ArrayList arrayList = new ArrayList<>();
        int titleResId = this.titleResId;
        arrayList.add(DialogUtils.createTitleItem(this, titleResId));
        if (titleResId == R.string.add_language) {
            // Languages already in the locale order are gathered into a set first, so each valid
            // language is checked in constant time.
            HashSet hashSet = new HashSet<>();
            AppSettings.INSTANCE.getClass();
            String[] order = AppSettings.getLocaleSettings().order;
            Intrinsics.checkNotNullExpressionValue(order, "order");
            CollectionsKt.addAll(hashSet, order);
            Iterable validLanguages = GLMapLocaleSettings.getValidLanguages();
            Intrinsics.checkNotNullExpressionValue(validLanguages, "getValidLanguages(...)");
            for (String language : (Iterable<String>) validLanguages) {
                if (!hashSet.contains(language)) {
                    Context applicationContext = mainActivity.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                    Intrinsics.checkNotNull(language);
                    String title;
                    // The special native entry takes its title from a string resource, a language
                    // with a known voice uses that voice's name, and anything else shows the raw
                    // language code.
                    if (Intrinsics.areEqual(language, "native")) {
                        title = applicationContext.getResources().getString(R.string.language_native);
                        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                    } else {
                        VoiceInstruction voiceInstruction = (VoiceInstruction) VoiceInstructions.voicesByLanguage.get(language);
                        if (voiceInstruction != null) {
                            title = voiceInstruction.name;
                            if (title == null) {
                                title = language;
                            }
                        } else {
                            title = language;
                        }
                    }
                    ListItem listItem = new ListItem(0, title, null, null, null, 29);
                    ActionClickListener actionClickListener = new ActionClickListener(language, 16, this);
                    listItem.extras.put(19, actionClickListener);
                    arrayList.add(listItem);
                }
            }
        } else {
            int i = 0;
            if (titleResId == R.string.add_overlay) {
                Set hiddenSources = AppSettings.INSTANCE.getHiddenSources2();
                MapLayerRegistry mapLayerRegistry = MapLayerRegistry.instance;
                // checkNotNull throws if the layer registry has not been created yet.
                Intrinsics.checkNotNull(mapLayerRegistry);
                // Only overlays whose names are in the hidden set are offered; tapping one runs
                // MapSelectClickListener action 0, which takes the name out of that set.
                for (MapSource source : (ArrayList<MapSource>) mapLayerRegistry.getOverlayLayers()) {
                    if (hiddenSources.contains(source.name)) {
                        String title = source.getDisplayName();
                        ListItem listItem = new ListItem(0, title, null, null, null, 29);
                        MapSelectClickListener listener = new MapSelectClickListener(source, this, 0);
                        listItem.extras.put(19, listener);
                        arrayList.add(listItem);
                    }
                }
            } else if (titleResId == R.string.add_online_map) {
                Set hiddenSources = AppSettings.INSTANCE.getHiddenSources2();
                MapLayerRegistry mapLayerRegistry = MapLayerRegistry.instance;
                Intrinsics.checkNotNull(mapLayerRegistry);
                // Same as the overlays, but over the vector layers and with action 1.
                for (MapSource source : (ArrayList<MapSource>) mapLayerRegistry.getVectorLayers()) {
                    if (hiddenSources.contains(source.name)) {
                        String title = source.getDisplayName();
                        ListItem listItem = new ListItem(0, title, null, null, null, 29);
                        MapSelectClickListener listener = new MapSelectClickListener(source, this, 1);
                        listItem.extras.put(19, listener);
                        arrayList.add(listItem);
                    }
                }
            } else if (titleResId == R.string.add_navigation_mode) {
                List modes = AppSettings.INSTANCE.getNavigationModesOrder2();
                int[] sectionOrder = NavigationSettingsFragment.sectionOrder;
                // Walks the first six entries of NavigationSettingsFragment.sectionOrder, so that
                // array must hold at least six modes. Modes already in the saved order are
                // skipped, which keeps a tap from adding a duplicate.
                for (; i < 6; i++) {
                    int mode = sectionOrder[i];
                    if (!modes.contains(mode)) {
                        ListItem listItem = DialogUtils.createIconItem(mainActivity, app.utils.ViewUtils.routeModeTitle(mode),
                                app.utils.ViewUtils.routeModeIcon(mode), R.color.tableIcon);
                        NavigationModeClickListener listener = new NavigationModeClickListener(mode, this);
                        listItem.extras.put(19, listener);
                        arrayList.add(listItem);
                    }
                }
            }
        }
        // Added for every titleResId, including values that match no case.
        arrayList.add(DialogUtils.createFooterItem());
        return arrayList;
    }
}
