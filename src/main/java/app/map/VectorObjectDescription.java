/*
 * A value holding a map icon, a tint integer and optional title and description GLMapValues in
 * final fields, with field-by-field equality, a matching hash and a readable string form.
 */
package app.map;

import globus.glmap.GLMapValue;

import kotlin.jvm.internal.Intrinsics;

public final class VectorObjectDescription {
    public final MapIcon icon;
    public final int iconTint;
    public final GLMapValue title;
    public final GLMapValue descr;
    public VectorObjectDescription(MapIcon mapIcon, int i, GLMapValue gLMapValue, GLMapValue gLMapValue2) {
        Intrinsics.checkNotNullParameter(mapIcon, "icon");
        this.icon = mapIcon;
        this.iconTint = i;
        this.title = gLMapValue;
        this.descr = gLMapValue2;
    }
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VectorObjectDescription)) {
            return false;
        }
        VectorObjectDescription vectorObjectDescription = (VectorObjectDescription) obj;
        // The icon is compared by reference, while title and descr use null-safe equality, so two
        // null titles match.
        if (this.icon != vectorObjectDescription.icon || this.iconTint != vectorObjectDescription.iconTint || !Intrinsics.areEqual(this.title, vectorObjectDescription.title) || !Intrinsics.areEqual(this.descr, vectorObjectDescription.descr)) {
            return false;
        }
        return true;
    }
    public final int hashCode() {
        // Uses the usual 31-multiplier hash with nulls counted as 0. For example, tint 5, icon
        // hash 2 and a null title and descr give (5 + 62) * 31 = 2077, then 2077 * 31 = 64387.
        int hashCode = (this.iconTint + (this.icon.hashCode() * 31)) * 31;
        GLMapValue gLMapValue = this.title;
        int hashCode2 = (hashCode + (gLMapValue == null ? 0 : gLMapValue.hashCode())) * 31;
        GLMapValue gLMapValue2 = this.descr;
        return hashCode2 + (gLMapValue2 != null ? gLMapValue2.hashCode() : 0);
    }
    public final String toString() {
        // The tint is shown wrapped as AndroidColor(color=N) rather than as a bare number.
        StringBuilder alpha = new StringBuilder("AndroidColor(color=");
        alpha.append(this.iconTint);
        alpha.append(")");
        return "GLMapVectorObjectDescription(icon=" + this.icon + ", iconTint=" + ((Object) alpha) + ", title=" + this.title + ", descr=" + this.descr + ")";
    }
}
