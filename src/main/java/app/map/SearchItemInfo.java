/*
 * Record of a searchable item's name, enabled flag, icon name, description and sort order, all set
 * once in the constructor.
 */
package app.map;

public class SearchItemInfo {
    public final String description;
    public final boolean enabled;
    public final String iconName;
    public final String name;
    public final int sortOrder;

    /**
     * The arguments come in the order name, enabled, icon name, description, sort order, which
     * differs from the order the fields are declared in.
     */
    public SearchItemInfo(String str, boolean z, String str2, String str3, int i) {
        this.name = str;
        this.enabled = z;
        this.iconName = str2;
        this.description = str3;
        this.sortOrder = i;
    }
}
