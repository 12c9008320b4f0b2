/*
 * Builds the catalogue of map layers, keyed by name in insertion order. The static block indexes
 * FileType entries by extension. The constructor first moves files out of each storage directory's
 * Imported and RasterCache subfolders into the directory itself. It then registers three remote
 * vector layers, three overlay sources and a fixed list of tile-URL sources, and finally one
 * source per group of local files with a known extension. The three getters split the layers into
 * overlay, raster and vector lists, each ordered first by the saved name order from AppSettings
 * and then by a comparator for the rest.
 */
package app.map2;

import app.map.AppSettings;
import com.garvobex.galileo.GalileoApp;
import com.garvobex.galileo.R;
import com.garvobex.galileo.data.DataSourceFactory;
import com.garvobex.galileo.data.MSData;
import com.garvobex.galileo.data.MapSource;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.enums.EnumEntries;
import kotlin.io.FilesKt;
import kotlin.text.StringsKt;

public final class MapLayerRegistry {
    public static MapLayerRegistry instance;
    /**
     * Keyed by source name. A later put with an existing name replaces that source but keeps its
     * original position in iteration order.
     */
    public final LinkedHashMap<String, MapSource> layers;
    public final MapSource vectorMapLayer;
    public final MapSource outdoorHikeLayer;
    public final MapSource outdoorBikeLayer;
    /**
     * Maps each FileType entry's extension field to that entry. If two entries share an
     * extension, the later one wins.
     */
    public static final LinkedHashMap layersByKey;

    static {
        EnumEntries list = FileType.entries;
        // Sizes the map so that every FileType entry fits without rehashing, with 16 as the
        // smallest capacity.
        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(list, 10));
        LinkedHashMap linkedHashMap = new LinkedHashMap(capacity < 16 ? 16 : capacity);
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            FileType alder = (FileType) iterator.next();
            linkedHashMap.put(alder.extension, alder);
        }
        layersByKey = linkedHashMap;
    }

    public MapLayerRegistry(GalileoApp galileoApp) {
        Intrinsics.checkNotNullParameter(galileoApp, "app");
        this.layers = new LinkedHashMap();
        String string = galileoApp.getString(R.string.vector_city);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        // Each remote vector layer gets an internal name, a localized title from resources and an
        // emoji icon.
        this.vectorMapLayer = DataSourceFactory.createRemote("VectorMap", string, "\uD83C\uDFD8");
        String string2 = galileoApp.getString(R.string.vector_outdoor_hike);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
        this.outdoorHikeLayer = DataSourceFactory.createRemote("OutdoorHikeMap", string2, "\uD83E\uDD7E");
        String string3 = galileoApp.getString(R.string.vector_outdoor_bike);
        Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
        this.outdoorBikeLayer = DataSourceFactory.createRemote("OutdoorBikeMap", string3, "\uD83D\uDEB2");
        // First pass over the storage directories, which flattens legacy subfolders. Layer files
        // are collected in a second pass further down.
        ArrayList<File> mapDirectories = (ArrayList<File>) app.utils.ViewUtils.storageDirs(galileoApp);
        for (File directory : mapDirectories) {
            // Files in Imported whose lowercased extension is a key of layersByKey move up into
            // the parent directory. The delete at the end succeeds only if the folder is empty by
            // then.
            File directory2 = new File(directory, "Imported");
            if (directory2.exists() && directory2.isDirectory()) {
                String[] importedNames = directory2.list();
                // list returns null on an I/O error. The continue then also skips the RasterCache
                // step for this directory.
                if (importedNames == null) {
                    continue;
                }
                for (String next : importedNames) {
                    try {
                        Map map = layersByKey;
                        Intrinsics.checkNotNull(next);
                        String extension = kotlin.io.FilesKt.getExtension(new File(next));
                        if (extension != null) {
                            Locale locale = Locale.ROOT;
                            Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
                            // Lowercasing with Locale.ROOT makes the match independent of the
                            // device language. For example, an "ABC" extension is looked up as
                            // "abc".
                            extension = extension.toLowerCase(locale);
                            Intrinsics.checkNotNullExpressionValue(extension, "this as java.lang.String).toLowerCase(locale)");
                        } else {
                            extension = null;
                        }
                        // renameTo reports failure by returning false, and that result is not
                        // checked. A thrown error is caught per file, so one bad entry does not
                        // stop the loop.
                        if (map.containsKey(extension)) {
                            new File(directory2, next).renameTo(new File((File) directory, next));
                        }
                    } catch (Throwable th) {
                        kotlin.ResultKt.createFailure(th);
                    }
                }
                directory2.delete();
            }
            // Only files whose extension is exactly "db" are moved out of RasterCache. This check
            // is case-sensitive, unlike the Imported pass.
            File file = new File(directory, "RasterCache");
            if (file.exists() && file.isDirectory()) {
                String[] cacheNames = file.list();
                if (cacheNames == null) {
                    continue;
                }
                for (String str : cacheNames) {
                    Intrinsics.checkNotNull(str);
                    if (Intrinsics.areEqual(kotlin.io.FilesKt.getExtension(new File(str)), "db")) {
                        try {
                            new File(file, str).renameTo(new File((File) directory, str));
                        } catch (Throwable th) {
                            kotlin.ResultKt.createFailure(th);
                        }
                    }
                }
                file.delete();
            }
        }
        // Layers are inserted in a fixed sequence: vector layers, then overlays, then tile-URL
        // sources, then local files. This is the map's own iteration order, and the getters
        // reorder from it.
        this.layers.put(this.vectorMapLayer.name, this.vectorMapLayer);
        this.layers.put(this.outdoorHikeLayer.name, this.outdoorHikeLayer);
        this.layers.put(this.outdoorBikeLayer.name, this.outdoorBikeLayer);
        MSData.Companion companion = MSData.Companion;
        // Each overlay gets its own MSData with the overlay flag set. getOverlayLayers selects on
        // that flag, and getRasterLayers and getVectorLayers both exclude it.
        MSData create = companion.create(null);
        create.setOverlay(true);
        String string4 = galileoApp.getString(R.string.contour_lines);
        Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
        MapSource mapSource = new MapSource(5, "ElevationLines", string4, "\u26F0", null, false, true, null, null, create, null, 1456);
        this.layers.put(mapSource.name, mapSource);
        MSData create2 = companion.create(null);
        create2.setOverlay(true);
        String string5 = galileoApp.getString(R.string.hillshades);
        Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
        MapSource mapSource2 = new MapSource(6, "Hillshades", string5, "\uD83C\uDFD4", null, false, true, null, null, create2, null, 1456);
        this.layers.put(mapSource2.name, mapSource2);
        MSData create3 = companion.create(null);
        create3.setOverlay(true);
        String string6 = galileoApp.getString(R.string.slopes);
        Intrinsics.checkNotNullExpressionValue(string6, "getString(...)");
        MapSource mapSource3 = new MapSource(7, "Slopes", string6, "\uD83C\uDF0B", null, false, true, null, null, create3, null, 1456);
        this.layers.put(mapSource3.name, mapSource3);
        // The URL templates use {$z}, {$x} and {$y} placeholders. Arrays with a, b and c hosts
        // list the same path on three servers.
        MapSource create4 = DataSourceFactory.create("OpenStreetMap", null, null, false, new String[]{"http://a.tile.openstreetmap.org/{$z}/{$x}/{$y}.png", "http://b.tile.openstreetmap.org/{$z}/{$x}/{$y}.png", "http://c.tile.openstreetmap.org/{$z}/{$x}/{$y}.png"}, false, 102);
        this.layers.put(create4.name, create4);
        MapSource create5 = DataSourceFactory.create("OpenBusMap", "\uD83D\uDE8C", null, false, new String[]{"http://tileserver.memomaps.de/tilegen/{$z}/{$x}/{$y}.png"}, false, 100);
        this.layers.put(create5.name, create5);
        MapSource create6 = DataSourceFactory.create("Humanitarian OSM", null, "OpenStreetMap", false, new String[]{"http://a.tile.openstreetmap.fr/hot/{$z}/{$x}/{$y}.png", "http://b.tile.openstreetmap.fr/hot/{$z}/{$x}/{$y}.png", "http://c.tile.openstreetmap.fr/hot/{$z}/{$x}/{$y}.png"}, false, 98);
        this.layers.put(create6.name, create6);
        // Besides the tile coordinates, this template carries a {$wikimapia_server} placeholder in
        // the host name.
        MapSource create7 = DataSourceFactory.create("Wikimapia", null, null, false, new String[]{"http://i{$wikimapia_server}.wikimapia.org/?x={$x}&y={$y}&zoom={$z}&r=0&type=map&lng=0"}, false, 102);
        this.layers.put(create7.name, create7);
        // The USGS templates put {$y} before {$x} in the path, unlike the other sources here.
        MapSource create8 = DataSourceFactory.create("USGS - Satellite", "\uD83D\uDEF0", "USGS", false, new String[]{"http://basemap.nationalmap.gov/ArcGIS/rest/services/USGSImageryOnly/MapServer/tile/{$z}/{$y}/{$x}"}, false, 96);
        this.layers.put(create8.name, create8);
        MapSource create9 = DataSourceFactory.create("USGS - Satellite+", "\uD83D\uDEF0", "USGS", false, new String[]{"http://basemap.nationalmap.gov/ArcGIS/rest/services/USGSImageryTopo/MapServer/tile/{$z}/{$y}/{$x}"}, false, 96);
        this.layers.put(create9.name, create9);
        MapSource create10 = DataSourceFactory.create("USGS - Topo", "\uD83C\uDFD4", "USGS", false, new String[]{"http://basemap.nationalmap.gov/ArcGIS/rest/services/USGSTopo/MapServer/tile/{$z}/{$y}/{$x}"}, false, 96);
        this.layers.put(create10.name, create10);
        // Every source created with true as the fourth argument points at the tilecache host, with
        // one path segment per style.
        MapSource create11 = DataSourceFactory.create("OpenCycleMap", "\uD83D\uDEB2", "Thunderforest", true, new String[]{"https://tilecache.example/opencyclemap/{$z}/{$x}/{$y}"}, false, 96);
        this.layers.put(create11.name, create11);
        MapSource create12 = DataSourceFactory.create("HERE Hybrid", "\uD83D\uDEF0", "HERE", true, new String[]{"https://tilecache.example/here_hybrid/{$z}/{$x}/{$y}"}, false, 96);
        this.layers.put(create12.name, create12);
        MapSource create13 = DataSourceFactory.create("Outdoors", "\uD83E\uDD7E", "Thunderforest", true, new String[]{"https://tilecache.example/outdoors/{$z}/{$x}/{$y}"}, false, 96);
        this.layers.put(create13.name, create13);
        MapSource create14 = DataSourceFactory.create("Transport", "\uD83D\uDE8C", "Thunderforest", true, new String[]{"https://tilecache.example/transport/{$z}/{$x}/{$y}"}, false, 96);
        this.layers.put(create14.name, create14);
        MapSource create15 = DataSourceFactory.create("Transport Dark", "\uD83D\uDE8E", "Thunderforest", true, new String[]{"https://tilecache.example/transport-dark/{$z}/{$x}/{$y}"}, false, 96);
        this.layers.put(create15.name, create15);
        MapSource create16 = DataSourceFactory.create("Landscape", "\uD83C\uDFD4", "Thunderforest", true, new String[]{"https://tilecache.example/landscape/{$z}/{$x}/{$y}"}, false, 96);
        this.layers.put(create16.name, create16);
        MapSource create17 = DataSourceFactory.create("Mobile Atlas", null, "Thunderforest", true, new String[]{"https://tilecache.example/mobile-atlas/{$z}/{$x}/{$y}"}, false, 98);
        this.layers.put(create17.name, create17);
        MapSource create18 = DataSourceFactory.create("Neighbourhood", null, "Thunderforest", true, new String[]{"https://tilecache.example/neighbourhood/{$z}/{$x}/{$y}"}, false, 98);
        this.layers.put(create18.name, create18);
        MapSource create19 = DataSourceFactory.create("CyclOSM", "\uD83D\uDEB2", "cyclosm.org", false, new String[]{"https://a.tile-cyclosm.openstreetmap.fr/cyclosm/{$z}/{$x}/{$y}.png", "https://b.tile-cyclosm.openstreetmap.fr/cyclosm/{$z}/{$x}/{$y}.png", "https://c.tile-cyclosm.openstreetmap.fr/cyclosm/{$z}/{$x}/{$y}.png"}, false, 96);
        this.layers.put(create19.name, create19);
        // The only source here created with true as the sixth argument.
        MapSource create20 = DataSourceFactory.create("OpenSeaMap", "\u26F5\uFE0F", null, false, new String[]{"http://tiles.openseamap.org/seamark/{$z}/{$x}/{$y}.png"}, true, 68);
        this.layers.put(create20.name, create20);
        // Groups matching files from all directories by the key StringsKt.substringBeforeLast derives from the file
        // name. Same-key files from different directories therefore end up in one set and produce
        // one layer. The LinkedHashSet keeps the order in which files were found.
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        // storageDirs is called again, so this scan runs after the moves above and also picks up
        // the files just moved out of the subfolders.
        Iterator<File> it = ((ArrayList<File>) app.utils.ViewUtils.storageDirs(galileoApp)).iterator();
        while (it.hasNext()) {
            File folder = it.next();
            String[] folderContent = folder.list();
            // An unreadable directory is treated as empty, not skipped.
            if (folderContent == null) {
                folderContent = new String[0];
            }
            int length = folderContent.length;
            for (int i = 0; i < length; i++) {
                String fileName = folderContent[i];
                if (fileName != null) {
                    File file2 = new File(folder, fileName);
                    // A name without a dot yields an empty extension, which matches only if
                    // layersByKey holds an empty key.
                    String fileExtension = FilesKt.getExtension(file2);
                    Locale locale2 = Locale.ROOT;
                    Intrinsics.checkNotNullExpressionValue(locale2, "ROOT");
                    String lowerCase = fileExtension.toLowerCase(locale2);
                    Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(locale)");
                    Map map2 = layersByKey;
                    if (map2.containsKey(lowerCase)) {
                        String name2 = file2.getName();
                        Intrinsics.checkNotNullExpressionValue(name2, "name");
                        // Only the last extension is dropped. For example, "alps.map.db" gives the
                        // key "alps.map", and a name with no dot is used whole.
                        String baseName = StringsKt.substringBeforeLast(name2, '.', name2);
                        Set set = (Set) linkedHashMap.get(baseName);
                        if (set == null) {
                            File[] fileArr = {file2};
                            LinkedHashSet linkedHashSet = new LinkedHashSet(MapsKt.mapCapacity(1));
                            linkedHashSet.add(fileArr[0]);
                            linkedHashMap.put(baseName, linkedHashSet);
                        } else {
                            set.add(file2);
                        }
                    }
                }
            }
        }
        for (Map.Entry next2 : (Set<Map.Entry>) linkedHashMap.entrySet()) {
            // A group that fromFiles turns into null is dropped. A returned source whose name
            // matches an existing layer replaces that layer.
            MapSource fromFiles = DataSourceFactory.fromFiles((String) next2.getKey(), (Set) next2.getValue());
            if (fromFiles != null) {
                this.layers.put(fromFiles.name, fromFiles);
            }
        }
    }

    /**
     * Overlay layers come first in the saved order from getMapSourcesOrder2, then any unlisted
     * ones, appended after passing through CollectionsKt.sortedWith. Saved names that aren't overlays are
     * skipped.
     */
    public final ArrayList<MapSource> getOverlayLayers() {
        ArrayList layers2 = new ArrayList();
        Map overlays = new LinkedHashMap();
        for (Map.Entry<String, MapSource> entry : this.layers.entrySet()) {
            if (entry.getValue().msData.isOverlay()) {
                overlays.put(entry.getKey(), entry.getValue());
            }
        }
        // Each saved name is removed from this copy when it is used, so a layer is listed at most
        // once even if the saved order repeats a name or names a layer of another kind.
        Map remaining = MapsKt.toMutableMap(overlays);
        Iterator<String> it = AppSettings.INSTANCE.getMapSourcesOrder2().iterator();
        while (it.hasNext()) {
            MapSource remove = (MapSource) remaining.remove(it.next());
            if (remove != null) {
                layers2.add(remove);
            }
        }
        // Layers missing from the saved order are appended after the saved ones, sorted by the
        // given comparator.
        layers2.addAll((Collection) CollectionsKt.sortedWith((Iterable) remaining.values(), new x.h_2(3)));
        return layers2;
    }

    /**
     * Raster layers are the non-overlay layers whose type is not 2. They are ordered the same way
     * as in getOverlayLayers: saved order first, then the sorted remainder.
     */
    public final ArrayList<MapSource> getRasterLayers() {
        ArrayList layers2 = new ArrayList();
        Map rasters = new LinkedHashMap();
        for (Map.Entry<String, MapSource> entry : this.layers.entrySet()) {
            if (entry.getValue().type == 2 || entry.getValue().msData.isOverlay()) {
                continue;
            }
            rasters.put(entry.getKey(), entry.getValue());
        }
        Map remaining = MapsKt.toMutableMap(rasters);
        Iterator<String> it = AppSettings.INSTANCE.getMapSourcesOrder2().iterator();
        while (it.hasNext()) {
            MapSource remove = (MapSource) remaining.remove(it.next());
            if (remove != null) {
                layers2.add(remove);
            }
        }
        layers2.addAll((Collection) CollectionsKt.sortedWith((Iterable) remaining.values(), new x.h_2(3)));
        return layers2;
    }

    /**
     * Vector layers are the non-overlay layers of type 2. For example, with saved order [B, X, A]
     * and vectors A, B and C, the result is B, A, then C. X is skipped because it is not a vector
     * layer here.
     */
    public final ArrayList<MapSource> getVectorLayers() {
        ArrayList layers2 = new ArrayList();
        Map vectors = new LinkedHashMap();
        for (Map.Entry<String, MapSource> entry : this.layers.entrySet()) {
            if (entry.getValue().type == 2 && !entry.getValue().msData.isOverlay()) {
                vectors.put(entry.getKey(), entry.getValue());
            }
        }
        Map remaining = MapsKt.toMutableMap(vectors);
        Iterator<String> it = AppSettings.INSTANCE.getMapSourcesOrder2().iterator();
        while (it.hasNext()) {
            MapSource remove = (MapSource) remaining.remove(it.next());
            if (remove != null) {
                layers2.add(remove);
            }
        }
        layers2.addAll((Collection) CollectionsKt.sortedWith((Iterable) remaining.values(), new x.h_2(3)));
        return layers2;
    }
}
