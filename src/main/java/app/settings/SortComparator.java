/*
 * Provides two Kotlin two-argument compare functions for list fragments, chosen by the type given
 * at construction. Type 0 needs a DownloadMapsFragment and puts ListItems with stored data ahead
 * of those without; any other type needs a MapFeaturesFragment and orders SearchItemInfo entries
 * by their string resource text, ignoring case. Passing a fragment of the other kind throws
 * ClassCastException.
 */
package app.settings;

import app.boarding.BaseListFragment;
import kotlin.jvm.internal.Lambda;
import app.map.SearchItemInfo;
import app.ui.ListItem;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class SortComparator extends Lambda implements Function2 {
    public final int type;
    public final BaseListFragment fragment;

    public SortComparator(BaseListFragment fragment, int type) {
        // two-argument function
        super(2);
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int comparatorType = this.type;
        BaseListFragment baseListFragment = this.fragment;
        switch (comparatorType) {
            case 0:
                ListItem listItem = (ListItem) obj;
                ListItem listItem2 = (ListItem) obj2;
                DownloadMapsFragment downloadMapsFragment = (DownloadMapsFragment) baseListFragment;
                Intrinsics.checkNotNull(listItem);
                int initialFlags = DownloadMapsFragment.INITIAL_FLAGS;
                downloadMapsFragment.getClass();
                boolean hasStoredData = downloadMapsFragment.hasStoredData(listItem);
                Intrinsics.checkNotNull(listItem2);
                // Returns 0 when both items agree, and otherwise -1 when the first has stored
                // data. For example, an item with data against one without gives -1, so the item
                // with data comes first; items inside each group keep their relative order only if
                // the caller's sort is stable.
                return hasStoredData == downloadMapsFragment.hasStoredData(listItem2) ? 0 : hasStoredData ? -1 : 1;
            default:
                SearchItemInfo searchItemInfo = (SearchItemInfo) obj;
                SearchItemInfo searchItemInfo2 = (SearchItemInfo) obj2;
                MapFeaturesFragment mapFeaturesFragment = (MapFeaturesFragment) baseListFragment;
                // sortOrder is used as a string resource id, so the order follows the text in the
                // current locale rather than the numeric id.
                String first = mapFeaturesFragment.getString(searchItemInfo.sortOrder);
                String second = mapFeaturesFragment.getString(searchItemInfo2.sortOrder);
                return Integer.valueOf(first.compareToIgnoreCase(second));
        }
    }
}
