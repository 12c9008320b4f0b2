/*
 * Singleton selection key for search: every SearchKey equals every other, and the fixed hash keeps
 * hashCode consistent with that.
 */
package app.map2;

public final class SearchKey extends SelectedObject {

    public static final SearchKey INSTANCE = new SearchKey();

    public String toString() {
        return "Search";
    }

    @Override // java.lang.Object
    public boolean equals(Object other) {
        return this == other || (other instanceof SearchKey);
    }

    @Override // java.lang.Object
    public int hashCode() {
        return -454738709;
    }
}
