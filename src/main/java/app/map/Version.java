/*
 * Dotted version string parsed into a list of integers and ordered component by component. A piece
 * that is not a number becomes 0, and when two lists differ in length the shorter one is padded
 * with zeros. So "1.2" compares equal to "1.2.0", and "1.10" is greater than "1.9".
 */
package app.map;

import java.util.ArrayList;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class Version implements Comparable {
    public final ArrayList parts;

    public Version(String str) {
        Intrinsics.checkNotNullParameter(str, "value");
        // Split on "." with no limit; an empty string yields one empty piece, so parts becomes
        // [0].
        Iterable split = (Iterable) StringsKt.split(str, new String[]{"."}, false, 0);
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(split, 10));
        // non-numeric components count as 0
        for (String str2 : (Iterable<String>) split) {
            Integer integerOrNull = StringsKt.toIntOrNull(str2);
            // Example: "2.x.5" gives [2, 0, 5]; negative numbers such as "-1" are kept.
            arrayList.add(Integer.valueOf(integerOrNull != null ? integerOrNull.intValue() : 0));
        }
        this.parts = arrayList;
    }

    @Override // java.lang.Comparable
    public final int compareTo(Object obj) {
        // Any argument that is not a Version fails the cast with ClassCastException.
        return compareParts((Version) obj);
    }

    public final int compareParts(Version version) {
        Integer num;
        Integer num2;
        Intrinsics.checkNotNullParameter(version, "other");
        int iMax = Math.max(this.parts.size(), version.parts.size());
        // missing components compare as 0
        Integer zero = 0;
        for (int i = 0; i < iMax; i++) {
            ArrayList arrayList = this.parts;
            if (i >= 0 && i <= kotlin.collections.CollectionsKt.getLastIndex(arrayList)) {
                num = (Integer) this.parts.get(i);
            } else {
                num = zero;
            }
            int iIntValue = num.intValue();
            ArrayList arrayList2 = version.parts;
            if (i >= 0 && i <= kotlin.collections.CollectionsKt.getLastIndex(arrayList2)) {
                num2 = (Integer) version.parts.get(i);
            } else {
                num2 = zero;
            }
            // The first differing component decides. Example: [1, 2] against [1, 2, 3] compares 0
            // with 3 at index 2 and returns -1.
            int iIntValue2 = Intrinsics.compare(iIntValue, num2.intValue());
            if (iIntValue2 != 0) {
                return iIntValue2;
            }
        }
        return 0;
    }
}
