/*
 * Adapts a two-argument Kotlin function into a java.util.Comparator: compare passes both arguments
 * to the function and returns its result as an int via Number.intValue. The kind field only
 * selects a branch, and every branch ends in the same call. Branches 0 to 3 first read a static
 * field of another class and check that the function is not null. The function must return a
 * Number, or the cast throws ClassCastException.
 */
package app.settings;

import app.map.MapStyleFactory;
import com.garvobex.galileo.utils.MapViewHelper;

import java.util.Comparator;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class FunctionComparator implements Comparator {

    public final int kind;

    public final Function2 function;

    /**
     * kind is not validated; any value outside 0 to 3 takes the default branch, which skips the
     * null check.
     */
    public FunctionComparator(Function2 function, int kind) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final int compare(Object first, Object second) {
        int result;
        Function2 function = this.function;
        switch (this.kind) {
            case 0: {
                int initialFlags = DownloadMapsFragment.INITIAL_FLAGS;
                Intrinsics.checkNotNullParameter(function, "$tmp0");
                // A result wider than int, such as a Long, is cut down by intValue to its low 32
                // bits, and those bits alone decide the order.
                result = ((Number) function.invoke(first, second)).intValue();
                break;
            }
            case 1: {
                int initialFlags = DownloadMapsFragment.INITIAL_FLAGS;
                Intrinsics.checkNotNullParameter(function, "$tmp0");
                result = ((Number) function.invoke(first, second)).intValue();
                break;
            }
            case 2: {
                int defaultType = MapFeaturesFragment.DEFAULT_TYPE;
                Intrinsics.checkNotNullParameter(function, "$tmp0");
                result = ((Number) function.invoke(first, second)).intValue();
                break;
            }
            case 3: {
                MapStyleFactory mapStyleFactory = MapViewHelper.styleFactory;
                Intrinsics.checkNotNullParameter(function, "$tmp0");
                result = ((Number) function.invoke(first, second)).intValue();
                break;
            }
            default:
                result = ((Number) function.invoke(first, second)).intValue();
                break;
        }
        return result;
    }
}
