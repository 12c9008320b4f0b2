package sorting;

import app.documents.DocumentNode;
import app.sort.SortableItem;

import java.io.File;
import java.util.Comparator;

/**
 * The base of the item comparators: compareItems, which subclasses call for items that their own
 * order leaves equal, orders by name (ignoring case), then by uuid. Used on its own, order picks
 * what is sorted: 4 backups in a document tree (by name, last first), 5 backup files (newest
 * first), 10 queued event files (oldest first, the order they were written), else list items.
 */
public class FileSortComparator implements Comparator {
    public final int order;

    public FileSortComparator(int order) {
        this.order = order;
    }

    public int compareItems(SortableItem s1, SortableItem s2) {
        int byName = String.CASE_INSENSITIVE_ORDER.compare(s1.name != null ? s1.name : "", s2.name != null ? s2.name : "");
        if (byName != 0) {
            return byName;
        }
        return (s1.uuid != null ? s1.uuid : "").compareTo(s2.uuid != null ? s2.uuid : "");
    }

    @Override
    public int compare(Object o1, Object o2) {
        switch (order) {
            case 4:
                return String.valueOf(((DocumentNode) o2).getName()).compareTo(String.valueOf(((DocumentNode) o1).getName()));
            case 5:
                return Long.compare(((File) o2).lastModified(), ((File) o1).lastModified());
            case 10:
                return Long.compare(((File) o1).lastModified(), ((File) o2).lastModified());
            default:
                return compareItems((SortableItem) o1, (SortableItem) o2);
        }
    }
}
