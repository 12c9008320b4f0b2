/*
 * Builds the vector map style for the current screen. It collects parser options in a map:
 * selected relations, downloaded maps, the outdoor style variant, feature flags, car mode and dark
 * theme. It then parses the style file of the active map source, read through the activity's
 * assets. In dark theme the parsed style also gets a tint function.
 */
package app.map;

import android.content.res.AssetManager;

import app.actions.MultiEventListener;
import app.map2.MapLayerRegistry;
import app.map2.FileType;
import app.map2.SourceFile;

import com.garvobex.galileo.MainActivity;

import globus.glmap.GLMapInfo;
import globus.glmap.GLMapManager;
import globus.glmap.GLMapRelation;
import globus.glmap.GLMapStyleParser;
import globus.glmap.GLMapValue;
import globus.glmap.GLMapVectorCascadeStyle;

import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Iterator;
import kotlin.jvm.internal.Intrinsics;

public final class MapStyleFactory {
    public static GLMapVectorCascadeStyle buildStyle(MainActivity mainActivity, boolean darkTheme, boolean carMode, Set<String> set, GLMapRelation[] relations) {
        Intrinsics.checkNotNullParameter(mainActivity, "activity");
        Intrinsics.checkNotNullParameter(set, "features");
        // Insertion-ordered map of option name to value that is handed to GLMapStyleParser.
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        String str = "";
        String str2 = str;
        if (relations != null) {
            Iterator iterator = kotlin.jvm.internal.ArrayIteratorKt.iterator(relations);
            while (iterator.hasNext()) {
                GLMapValue valueForKey = ((GLMapRelation) iterator.next()).valueForKey("osm_id");
                String osmId = null;
                if (valueForKey != null) {
                    osmId = valueForKey.getString();
                }
                // Relations without an osm_id, or with an empty one, are skipped. The others are
                // comma-joined: IDs 5 and 7 give "relation[osm_id=5],relation[osm_id=7]".
                if (!(osmId == null || osmId.length() == 0)) {
                    if (str2.length() > 0) {
                        str2 = str2 + ",";
                    }
                    str2 = str2 + "relation[osm_id=" + osmId + "]";
                }
            }
        }
        linkedHashMap.put("SelectedRelations", str2);
        GLMapInfo[] childMaps = GLMapManager.GetChildMaps();
        Intrinsics.checkNotNullExpressionValue(childMaps, "GetChildMaps(...)");
        int length = childMaps.length;
        int i = 0;
        while (i < length) {
            GLMapInfo gLMapInfo = childMaps[i];
            long mapID = gLMapInfo.getMapID();
            // Maps with nothing on disk for the argument 1, and the world map, are left out. Each
            // other map adds a negated ID, so map 42 becomes "[osm_id=-42]".
            if (gLMapInfo.getSizeOnDisk(1) <= 0 || mapID == GLMapInfo.WorldMapID) {
                i++;
            } else {
                if (str.length() > 0) {
                    str = str + ",";
                }
                str = str + "[osm_id=-" + mapID + "]";
                i++;
            }
        }
        String str4 = str;
        linkedHashMap.put("DownloadedMaps", str4);
        String mapSourceId = AppSettings.INSTANCE.getMapSource().getId();
        MapLayerRegistry mapLayerRegistry = MapLayerRegistry.instance;
        Intrinsics.checkNotNull(mapLayerRegistry);
        // Only the outdoor hike and bike layers set Style and SubStyle. Other map sources set
        // neither here.
        if (Intrinsics.areEqual(mapSourceId, mapLayerRegistry.outdoorHikeLayer.getId())) {
            linkedHashMap.put("Style", "Outdoor");
            linkedHashMap.put("SubStyle", "Hike");
        } else {
            MapLayerRegistry mapLayerRegistry2 = MapLayerRegistry.instance;
            Intrinsics.checkNotNull(mapLayerRegistry2);
            if (Intrinsics.areEqual(mapSourceId, mapLayerRegistry2.outdoorBikeLayer.getId())) {
                linkedHashMap.put("Style", "Outdoor");
                linkedHashMap.put("SubStyle", "Bike");
            }
        }
        if (carMode) {
            // In car mode only the Car and BuildingName features pass through, and only if they
            // are in the requested set.
            for (String str5 : new String[]{"Car", "BuildingName"}) {
                if (set.contains(str5)) {
                    linkedHashMap.put(str5, "1");
                }
            }
            // This runs after the outdoor check, so car mode replaces a Hike or Bike sub-style
            // with Car.
            linkedHashMap.put("SubStyle", "Car");
        } else {
            for (String put : set) {
                // Outside car mode, every requested feature is turned on with the value "1".
                linkedHashMap.put(put, "1");
            }
        }
        if (darkTheme) {
            linkedHashMap.put("Theme", "Dark");
        }
        SourceFile sourceFile = (SourceFile) AppSettings.INSTANCE.getMapSource().files.get(FileType.STYLE);
        AssetManager assets = mainActivity.getAssets();
        Intrinsics.checkNotNullExpressionValue(assets, "getAssets(...)");
        // With no STYLE file in the map source, the loader gets null for its file and still
        // receives the asset manager.
        StyleResourceLoader styleResourceLoader = new StyleResourceLoader(sourceFile != null ? sourceFile.file : null, assets);
        GLMapStyleParser parser = new GLMapStyleParser(styleResourceLoader);
        parser.setOptions(linkedHashMap, Boolean.FALSE);
        GLMapVectorCascadeStyle glMapVectorCascadeStyle = parser.parseFromResources();
        // parseFromResources can return null; the tint is applied only to a parsed style.
        if (darkTheme && glMapVectorCascadeStyle != null) {
            glMapVectorCascadeStyle.setTintFunction(new MultiEventListener(3), "-dark");
        }
        return glMapVectorCascadeStyle;
    }
}
