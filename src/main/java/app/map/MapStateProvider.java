/*
 * Two lazily computed values share this function class, chosen by kind. Kind 0 answers whether
 * background GL loading is enabled, and kind 1 builds a lookup from bookmark icon name to its
 * position in MapIcons.icons. The two static instances fix those kinds, and any kind other than 0
 * takes the map branch.
 */
package app.map;

import android.os.Build;

import app.analytics.EventCategory;
import app.config.RemoteConfig;
import app.config.RemoteConfig.Companion;

import java.util.LinkedHashMap;
import java.util.Map;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;

public final class MapStateProvider extends Lambda implements Function0 {
    public static final MapStateProvider glLoadCheck = new MapStateProvider(0);
    public static final MapStateProvider markerNameMap = new MapStateProvider(1);
    public final int kind;

    @Override
    public Object invoke() {
        int _colCOUNT = this.kind;
        boolean _value = false;
        switch (_colCOUNT) {
            case 0 -> {
                // Below API level 29 the result is false without consulting remote config.
                if (Build.VERSION.SDK_INT < 29) {
                    return _value ? Boolean.TRUE : Boolean.FALSE;
                } else {
                    Companion _category = RemoteConfig.Companion;
                    RemoteConfig category = RemoteConfig.instance;
                    if (!category.isInitialized()) {
                        return _value ? Boolean.TRUE : Boolean.FALSE;
                    } else {
                        RemoteConfig remoteConfig = category;
                        if (remoteConfig != null) {
                            // The first reader triggers the load on demand; the values map is then
                            // read under the config's lock.
                            if (!remoteConfig.loaded) {
                                remoteConfig.load();
                            }

                            Object osavedEdit;
                            synchronized (remoteConfig.lock) {
                                Map values = remoteConfig.values;
                                // A missing key or a null values map yields null, which leaves the
                                // result false.
                                osavedEdit = values != null ? values.get("background-gl-load") : null;
                            }

                            // any value other than Boolean false enables it
                            if (osavedEdit != null && (!(osavedEdit instanceof Boolean) || (Boolean) osavedEdit)) {
                                _value = true;
                            }
                        }
                        return _value ? Boolean.TRUE : Boolean.FALSE;
                    }
                }
            }
            default -> {
                IntRange srObj = new IntRange(0, MapIcons.icons.length - 1);
                // Capacity is sized from the icon count and then raised to at least 16.
                int size = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(srObj, 10));
                if (size < 16) size = 16;
                Map map = new LinkedHashMap(size);
                IntIterator iterator = srObj.iterator();
                while (iterator.hasNext()) {
                    int elem = ((Number) iterator.next()).intValue();
                    // Keys are icon enum names and values their array index, so with three icons
                    // the values are 0, 1 and 2 in array order; a repeated name would keep the
                    // later index.
                    map.put(MapIcons.icons[elem].icon.name(), elem);
                }
                return map;
            }
        }
    }

    public MapStateProvider(int i) {
        super(0);
        this.kind = i;
    }
}
