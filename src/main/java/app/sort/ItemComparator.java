/*
 * Orders items for listing. Both kinds place folders ahead of other items. Kind 0 then orders by
 * ascending score; any other kind orders newest first by date, where a folder's date is the latest
 * of its date, created and modified times. Ties in either case go to the superclass comparison.
 */
package app.sort;

import com.garvobex.galileo.models.FolderItem;

import sorting.FileSortComparator;

import kotlin.jvm.internal.Intrinsics;

public final class ItemComparator extends FileSortComparator {
    public final int kind;

    public ItemComparator(int kind) {
        super(6);
        this.kind = kind;
    }

    @Override // sorting.FileSortComparator
    public final int compareItems(SortableItem s1, SortableItem s2) {
        // Kind 0 sorts by score; every other value takes the date branch.
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(s1, "item1");
                Intrinsics.checkNotNullParameter(s2, "item2");
                boolean firstIsFolder = s1 instanceof FolderItem;
                if (firstIsFolder && !(s2 instanceof FolderItem)) {
                    return -1;
                }
                if (!firstIsFolder && (s2 instanceof FolderItem)) {
                    return 1;
                }
                // Example: scores 0.5 and 0.7 give a difference of -0.2, so the first item sorts
                // earlier. Only an exact zero difference falls through to the superclass.
                double scoreDiff = s1.score - s2.score;
                if (scoreDiff == 0.0d) {
                    return super.compareItems(s1, s2);
                }
                return scoreDiff > 0.0d ? 1 : -1;
            default:
                Intrinsics.checkNotNullParameter(s1, "item1");
                Intrinsics.checkNotNullParameter(s2, "item2");
                long date1 = s1.date;
                long date2 = s2.date;
                if (s1 instanceof FolderItem) {
                    if (!(s2 instanceof FolderItem)) {
                        return -1;
                    }
                    // Example: a folder with date 10, created 5 and modified 30 counts as 30.
                    // Against a folder counting as 20, the difference is 10 > 0, so this method
                    // returns -1 and the first folder sorts earlier.
                    long max = Math.max(date1, ((FolderItem) s1).createdDate);
                    date1 = Math.max(max, ((FolderItem) s1).modifiedDate);
                    date2 = Math.max(Math.max(date2, ((FolderItem) s2).createdDate), ((FolderItem) s2).modifiedDate);
                } else if (s2 instanceof FolderItem) {
                    return 1;
                }
                long diff = date1 - date2;
                // The signs are inverted relative to the score branch, giving descending order, so
                // newer items come first.
                return diff == 0 ? super.compareItems(s1, s2) : diff > 0 ? -1 : 1;
        }
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // Both branches delegate identically; the kind is checked again inside compareItems.
        switch (this.kind) {
            case 0:
                return compareItems((SortableItem) obj, (SortableItem) obj2);
            default:
                return compareItems((SortableItem) obj, (SortableItem) obj2);
        }
    }
}
