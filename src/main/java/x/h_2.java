package x;

import com.garvobex.galileo.data.MapSource;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * The order of the map layers that the saved order does not list (MapLayerRegistry): by display
 * name. Kind 3 is the only kind its callers create.
 */
public final class h_2 implements Comparator<Object> {
    public final int kind;

    public h_2(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        return ComparisonsKt.compareValues(((MapSource) first).getDisplayName(), ((MapSource) second).getDisplayName());
    }
}
