/*
 * A selection with no state and one shared instance. Every MapSelect equals every other, so the
 * constant hash and the fixed string keep equals, hashCode and toString consistent.
 */
package app.map2;

public final class MapSelect extends SelectedObject {
    public static final MapSelect instance = new MapSelect();

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof MapSelect;
    }

    public final int hashCode() {
        return -1673293995;
    }

    public final String toString() {
        return "MapSelect";
    }
}
