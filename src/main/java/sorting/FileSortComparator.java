package sorting;

import app.sort.SortableItem;

import java.util.Comparator;

/**
 * The base of the item comparators: compareItems, which subclasses call for items that their own
 * order leaves equal, orders by name (ignoring case), then by uuid.
 */
public abstract class FileSortComparator implements Comparator {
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
}
