/*
 * Runs one of four bulk actions over the maps listed by a DownloadMapsFragment when a view is
 * clicked, chosen by the action field. Each branch walks fragment.items, takes the GLMapInfo
 * stored under extras key 18 of each item, and skips items without one. An entry with child maps
 * from getMaps is replaced by those children; otherwise the entry itself is used. Action 0 calls
 * cancelDownload on each map, and every other action calls prepareDownload and ends the whole
 * click at the first map for which it returns false.
 */
package app.settings;

import android.view.View;

import app.map.MapDownloadConnection;
import app.ui.ListItem;
import globus.glmap.GLMapInfo;

import java.util.List;
import java.util.Iterator;
import kotlin.jvm.internal.Intrinsics;

public final class TrackActionClickListener implements View.OnClickListener {

    /**
     * Branch selector: 0 cancels with 7; 1 and 2 prepare with each map's data sets in state 4 and
     * 3; any other value prepares with 7.
     */
    public final int action;

    public final DownloadMapsFragment fragment;
    public final MapDownloadConnection tracker;

    public TrackActionClickListener(DownloadMapsFragment downloadMapsFragment, MapDownloadConnection mapDownloadConnection, int action) {
        this.action = action;
        this.fragment = downloadMapsFragment;
        this.tracker = mapDownloadConnection;
    }

    @Override
    public final void onClick(View view) {
        DownloadMapsFragment fragment = this.fragment;
        MapDownloadConnection tracker = this.tracker;
        switch (this.action) {
            case 0: {
                int initialFlags = DownloadMapsFragment.INITIAL_FLAGS;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(tracker, "$tracker");
                // The list is cast without a check, so an element that is not a ListItem throws
                // ClassCastException here.
                for (ListItem item : (List<ListItem>) fragment.items) {
                    Object extra = item.extras.get(18);
                    GLMapInfo info = extra instanceof GLMapInfo ? (GLMapInfo) extra : null;
                    if (info == null) {
                        continue;
                    }
                    // For example, an entry with three child maps leads to three cancelDownload
                    // calls and none for the entry itself, while an entry whose getMaps is null or
                    // empty is cancelled directly.
                    GLMapInfo[] maps = info.getMaps();
                    if (maps != null && maps.length != 0) {
                        Iterator iterator = kotlin.jvm.internal.ArrayIteratorKt.iterator(maps);
                        while (iterator.hasNext()) {
                            tracker.cancelDownload((GLMapInfo) iterator.next(), 7);
                        }
                    } else {
                        tracker.cancelDownload(info, 7);
                    }
                }
                return;
            }
            case 1: {
                int initialFlags = DownloadMapsFragment.INITIAL_FLAGS;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(tracker, "$tracker");
                // Stops at the first map that cannot be prepared
                for (ListItem item : (List<ListItem>) fragment.items) {
                    Object extra = item.extras.get(18);
                    GLMapInfo info = extra instanceof GLMapInfo ? (GLMapInfo) extra : null;
                    if (info == null) {
                        continue;
                    }
                    GLMapInfo[] maps = info.getMaps();
                    if (maps != null && maps.length != 0) {
                        Iterator iterator = kotlin.jvm.internal.ArrayIteratorKt.iterator(maps);
                        while (iterator.hasNext()) {
                            GLMapInfo map = (GLMapInfo) iterator.next();
                            // The data sets are queried on each child map, not on the parent
                            // entry. Maps prepared before a failing one stay prepared, because
                            // nothing here undoes them.
                            if (!tracker.prepareDownload(map, map.dataSetsWithState(4))) {
                                return;
                            }
                        }
                    } else if (!tracker.prepareDownload(info, info.dataSetsWithState(4))) {
                        return;
                    }
                }
                return;
            }
            case 2: {
                int initialFlags = DownloadMapsFragment.INITIAL_FLAGS;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(tracker, "$tracker");
                for (ListItem item : (List<ListItem>) fragment.items) {
                    Object extra = item.extras.get(18);
                    GLMapInfo info = extra instanceof GLMapInfo ? (GLMapInfo) extra : null;
                    if (info == null) {
                        continue;
                    }
                    GLMapInfo[] maps = info.getMaps();
                    if (maps != null && maps.length != 0) {
                        Iterator iterator = kotlin.jvm.internal.ArrayIteratorKt.iterator(maps);
                        while (iterator.hasNext()) {
                            GLMapInfo map = (GLMapInfo) iterator.next();
                            // Same walk as action 1, but each map is prepared with its data sets
                            // in state 3.
                            if (!tracker.prepareDownload(map, map.dataSetsWithState(3))) {
                                return;
                            }
                        }
                    } else if (!tracker.prepareDownload(info, info.dataSetsWithState(3))) {
                        return;
                    }
                }
                return;
            }
            default: {
                int initialFlags = DownloadMapsFragment.INITIAL_FLAGS;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(tracker, "$tracker");
                for (ListItem item : (List<ListItem>) fragment.items) {
                    Object extra = item.extras.get(18);
                    GLMapInfo info = extra instanceof GLMapInfo ? (GLMapInfo) extra : null;
                    if (info == null) {
                        continue;
                    }
                    GLMapInfo[] maps = info.getMaps();
                    if (maps != null && maps.length != 0) {
                        Iterator iterator = kotlin.jvm.internal.ArrayIteratorKt.iterator(maps);
                        while (iterator.hasNext()) {
                            // Unlike actions 1 and 2, the same constant 7 is passed for every map
                            // instead of a per-map data set query.
                            if (!tracker.prepareDownload((GLMapInfo) iterator.next(), 7)) {
                                return;
                            }
                        }
                    } else if (!tracker.prepareDownload(info, 7)) {
                        return;
                    }
                }
                return;
            }
        }
    }
}
