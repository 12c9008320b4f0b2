/*
 * No-argument callback bound to a MapSourcesFragment that updates its list after a settings
 * change, chosen by kind. Kind 0 reloads all data; kind 1 swaps the stored selected map source for
 * the current setting and passes the rows of the old and new sources to the adapter's removeItem;
 * any other kind replaces the enabled overlay set and does the same for each overlay name whose
 * enabled state changed.
 */
package app.settings;

import kotlin.jvm.internal.Lambda;
import app.map.AppSettings;
import kotlin.jvm.functions.Function0;
import app.ui.ListItem;
import app.ui.MapSourcesFragmentAdapter;
import com.garvobex.galileo.data.MapSource;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class ItemRemovalTask extends Lambda implements Function0 {
    public final int kind;
    public final MapSourcesFragment owner;

    public ItemRemovalTask(MapSourcesFragment owner, int kind) {
        super(0);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        // Every kind runs the same runTask and returns Unit, so the kind only matters inside
        // runTask.
        switch (this.kind) {
            case 0:
                runTask();
                return unit;
            case 1:
                runTask();
                return unit;
            default:
                runTask();
                return unit;
        }
    }

    public final void runTask() {
        int kind = this.kind;
        MapSourcesFragment owner = this.owner;
        switch (kind) {
            case 0:
                owner.reloadData();
                return;
            case 1:
                // The previous selection is read before being replaced, so both the old and the
                // new source rows can be handed to the adapter.
                MapSource oldMapSource = owner.selectedSource;
                AppSettings appSettings = AppSettings.INSTANCE;
                owner.selectedSource = appSettings.getMapSource();
                MapSourcesFragmentAdapter adapter = owner.getAdapter();
                Intrinsics.checkNotNullParameter(oldMapSource, "obj");
                int indexOfTag = adapter.indexOfTag(oldMapSource);
                // getItem is called before the index check, so it receives -1 when the old source
                // has no row; removeItem only runs for a found index.
                ListItem listItem = adapter.getItem(indexOfTag);
                if (indexOfTag >= 0) {
                    adapter.removeItem(indexOfTag, listItem);
                }
                MapSourcesFragmentAdapter adapter2 = owner.getAdapter();
                MapSource newMapSource = owner.selectedSource;
                Intrinsics.checkNotNullParameter(newMapSource, "obj");
                int indexOfTag2 = adapter2.indexOfTag(newMapSource);
                ListItem listItem2 = adapter2.getItem(indexOfTag2);
                if (indexOfTag2 >= 0) {
                    adapter2.removeItem(indexOfTag2, listItem2);
                    return;
                }
                return;
            default:
                // The previous overlay set, replaced on the fragment just below, is consumed by
                // the next loop: each still-enabled name is removed from it.
                HashSet oldOverlays = owner.enabledOverlays;
                AppSettings appSettings2 = AppSettings.INSTANCE;
                HashSet newOverlays = new HashSet((Collection) appSettings2.getEnabledOverlays2());
                owner.enabledOverlays = newOverlays;
                for (String newKey : (HashSet<String>) newOverlays) {
                    // A name absent from the old set was newly enabled; with old {A,B} and new
                    // {B,C}, only C is handled here and {A} is left for the second loop.
                    if (!oldOverlays.remove(newKey)) {
                        Iterator<ListItem> it = owner.getAdapter().items.iterator();
                        int index = 0;
                        while (true) {
                            if (it.hasNext()) {
                                // The row is the first whose extra under key 18 is a MapSource
                                // with this name; reaching the end without a match gives -1.
                                Object obj = it.next().extras.get(18);
                                MapSource mapSource = obj instanceof MapSource ? (MapSource) obj : null;
                                if (Intrinsics.areEqual(mapSource == null ? null : mapSource.name, newKey)) {
                                    break;
                                }
                                index++;
                            } else {
                                index = -1;
                                break;
                            }
                        }
                        ListItem listItem3 = owner.getAdapter().getItem(index);
                        // Here the null check on the fetched item, not the index, decides whether
                        // removeItem runs.
                        if (listItem3 != null) {
                            owner.getAdapter().removeItem(index, listItem3);
                        }
                    }
                }
                // What remains in the old set are names that were disabled, located the same way
                // and handed to removeItem when a row is found.
                for (String key : (HashSet<String>) oldOverlays) {
                    Iterator<ListItem> it2 = owner.getAdapter().items.iterator();
                    int index = 0;
                    while (true) {
                        if (it2.hasNext()) {
                            Object obj2 = it2.next().extras.get(18);
                            MapSource mapSource2 = obj2 instanceof MapSource ? (MapSource) obj2 : null;
                            if (Intrinsics.areEqual(mapSource2 == null ? null : mapSource2.name, key)) {
                                break;
                            }
                            index++;
                        } else {
                            index = -1;
                            break;
                        }
                    }
                    ListItem listItem4 = owner.getAdapter().getItem(index);
                    if (index >= 0) {
                        owner.getAdapter().removeItem(index, listItem4);
                    }
                }
                return;
        }
    }
}
