/*
 * A display item whose identity rests on its values map, compared by content.
 */
package app.map;

import java.util.HashMap;
import kotlin.jvm.internal.Intrinsics;

public final class MapItem extends DisplayItem {
    public HashMap values;

    public MapItem(String text) {
        super(text);
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof MapItem))
            return false;

        boolean res = super.equals(o);
        if (res) {
            res = Intrinsics.areEqual(values, ((MapItem)o).values);
        }
        return res;
    }

    @Override
    public final int hashCode() {
        // values is not set by the constructor and may be null, which hashes to 0; equals treats
        // two null maps as equal.
        return values != null ? values.hashCode() : 0;
    }
}
