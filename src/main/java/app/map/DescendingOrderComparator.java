/*
 * Two-argument Kotlin function that orders TrackRenderInfo values by timestamp, largest first.
 */
package app.map;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class DescendingOrderComparator extends Lambda implements Function2 {
    public static final DescendingOrderComparator DESCENDING = new DescendingOrderComparator(2);

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = ((TrackRenderInfo) obj).timestamp;
        int i2 = ((TrackRenderInfo) obj2).timestamp;
        // Comparing instead of subtracting avoids int overflow; timestamps 10 and 5 give -1, so 10
        // sorts first.
        if (i > i2) {
            return -1;
        }
        if (i < i2) {
            return 1;
        }
        return 0;
    }

    public DescendingOrderComparator(int arity) {
        super(arity);
    }
}
