/*
 * Base for text-labelled items: any two DisplayItems with equal displayText are equal, whatever
 * their subclass, and each subclass supplies its own hashCode.
 */
package app.map;

import kotlin.jvm.internal.Intrinsics;

public abstract class DisplayItem {
    public final String displayText;

    public DisplayItem(String str) {
        Intrinsics.checkNotNullParameter(str, "displayText");
        this.displayText = str;
    }

    public boolean equals(Object obj) {
        DisplayItem displayItem = obj instanceof DisplayItem ? (DisplayItem) obj : null;
        return Intrinsics.areEqual(this.displayText, displayItem != null ? displayItem.displayText : null);
    }

    public abstract int hashCode();
}
