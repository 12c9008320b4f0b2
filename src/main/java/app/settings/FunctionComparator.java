package app.settings;

import app.map.MapStyleFactory;
import com.garvobex.galileo.utils.MapViewHelper;

import java.util.Comparator;

/**
 * Adapts a two-argument function to Comparator by truncating its Number result with intValue. kind
 * only changes which static field is read first; every kind compares the same way.
 */
public final class FunctionComparator implements Comparator {

    public final int kind;

    public final f6.p_2 function;

    public FunctionComparator(f6.p_2 function, int kind) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final int compare(Object first, Object second) {
        int result;
        f6.p_2 function = this.function;
        switch (this.kind) {
            case 0: {
                int initialFlags = DownloadMapsFragment.INITIAL_FLAGS;
                t5.p_2.r(function, "$tmp0");
                result = ((Number) function.g(first, second)).intValue();
                break;
            }
            case 1: {
                int initialFlags = DownloadMapsFragment.INITIAL_FLAGS;
                t5.p_2.r(function, "$tmp0");
                result = ((Number) function.g(first, second)).intValue();
                break;
            }
            case 2: {
                int defaultType = MapFeaturesFragment.DEFAULT_TYPE;
                t5.p_2.r(function, "$tmp0");
                result = ((Number) function.g(first, second)).intValue();
                break;
            }
            case 3: {
                MapStyleFactory mapStyleFactory = MapViewHelper.styleFactory;
                t5.p_2.r(function, "$tmp0");
                result = ((Number) function.g(first, second)).intValue();
                break;
            }
            default:
                // A result that is not a Number throws ClassCastException here.
                result = ((Number) function.g(first, second)).intValue();
                break;
        }
        return result;
    }
}
