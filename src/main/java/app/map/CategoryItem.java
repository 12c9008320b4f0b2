/*
 * Wraps a search category as a display item whose text is the category's localized name, with
 * equality and hashing tied to the category.
 */
package app.map;

import globus.glmap.GLMapValue;
import globus.glsearch.GLSearchCategory;
import kotlin.jvm.internal.Intrinsics;

public final class CategoryItem extends DisplayItem {
    public final GLSearchCategory category;

    public CategoryItem(GLSearchCategory category) {
        // The name comes from a static helper because super must run before the category field is
        // assigned.
        super(localizedNameOf(category));
        this.category = category;
    }

    private static String localizedNameOf(GLSearchCategory category) {
        GLMapValue value = category.localizedName(
                AppSettings.getLocaleSettings2()
        );
        String name;
        // Falls back to "No Name" when the category has no localized value or that value has no
        // string.
        if (value == null || (name = value.getString()) == null) {
            name = "No Name";
        }
        return name;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof CategoryItem)) {
            return false;
        }

        boolean res = super.equals(o);
        if (res) {
            // Intrinsics.areEqual is null-safe, so two items with null categories compare equal
            // here.
            res = Intrinsics.areEqual(category, ((CategoryItem)o).category);
        }
        return res;
    }

    @Override
    public final int hashCode() {
        return category.hashCode();
    }
}
