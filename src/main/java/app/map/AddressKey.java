/*
 * Builds a hashable key from a search category and an array of address values. Equality and
 * hashing both use the array's contents rather than its identity, so two keys built from separate
 * but equal arrays match.
 */
package app.map;

import globus.glmap.GLMapValue;
import globus.glsearch.GLSearchCategory;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class AddressKey {
    public final GLMapValue[] addressInfo;
    public final GLSearchCategory category;

    public AddressKey(GLSearchCategory category, GLMapValue[] addressInfo) {
        Intrinsics.checkNotNullParameter(addressInfo, "addressInfo");
        this.category = category;
        this.addressInfo = addressInfo;
    }

    @Override
    public final boolean equals(Object obj) {
        // The categories must be equal, and a null category matches only a null one. The addressInfo arrays
        // are compared element by element.
        if (obj instanceof AddressKey) {
            GLSearchCategory category = this.category;
            if (Intrinsics.areEqual(category, ((AddressKey) obj).category)) {
                return Arrays.equals(this.addressInfo, ((AddressKey) obj).addressInfo);
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        GLSearchCategory category = this.category;
        // Adds the array's content hash to the category's hash, or to 0 for a null category. Equal
        // keys therefore always give equal sums, as equals requires.
        return Arrays.hashCode(this.addressInfo) + (category != null ? category.hashCode() : 0);
    }
}
