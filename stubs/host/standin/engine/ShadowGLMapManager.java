// Stand-in for the native map engine (libglmap is not available here): the map manager. The map
// list comes from the stand-in map server's catalogue (MapCatalogue); downloaded data sets are
// files in the maps folder; elevation and map tiles have no data here.
package standin.engine;

import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import globus.glmap.GLMapBBox;
import globus.glmap.GLMapError;
import globus.glmap.GLMapInfo;
import globus.glmap.GLMapManager;
import globus.glmap.MapPoint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * State is static and shared by the whole process: UpdateMapFiles hands the folders to MapStorage,
 * settings sit in volatile fields, and lookups, sorts and counts walk the catalogue on each call.
 * UpdateMapList, DownloadDataSet and CacheTiles do their work on daemon threads. Most callbacks
 * here are posted to the main looper, but CacheTiles reports errors on its worker thread, and
 * UpdateCaches and AddDataSet report progress at once on the caller's thread. A download is
 * cancelled by setting the cancelled flag of the task found under its handle.
 */
@Implements(GLMapManager.class)
public class ShadowGLMapManager {
    private static volatile String appName, apiKey, cacheDir;
    private static volatile boolean tileDownloadingAllowed = true;
    private static volatile long tileRefreshInterval;
    private static volatile GLMapManager.DownloadStatsCallback statsCallback;
    // Data sets added from files: path -> data set
    private static final Map<String, Integer> addedDataSets = new ConcurrentHashMap<>();

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    @Implementation
    protected static boolean UpdateMapFiles(Object path, Object[] custom) {
        MapStorage.writePath = path instanceof String ? (String) path : null;
        List<String> read = new ArrayList<>();
        if (custom != null) {
            for (Object o : custom) {
                if (o instanceof String)
                    read.add((String) o);
            }
        }
        MapStorage.readPaths = read;
        GLMapManager.DownloadStatsCallback callback = statsCallback;
        String folder = MapStorage.writePath;
        if (callback != null && folder != null) {
            int count = 0;
            double size = 0;
            for (MapCatalogue.Region r : MapCatalogue.all()) {
                for (int set = 0; set < GLMapInfo.DataSet.COUNT && !r.isCollection(); set++) {
                    File f = MapStorage.file(r, set);
                    if (f != null) {
                        count++;
                        size += f.length();
                    }
                }
            }
            int dataSets = count;
            double total = size;
            post(() -> callback.onFinished(folder, dataSets, total));
        }
        return true;
    }

    @Implementation
    protected static GLMapInfo[] GetMaps() {
        return ShadowGLMapInfo.wrap(MapCatalogue.top());
    }

    /**
     * Fetches the map list from the stand-in server.
     */
    @Implementation
    protected static void UpdateMapList(GLMapManager.MapListUpdateCallback callback) {
        Thread thread = new Thread(() -> {
            boolean ok = MapCatalogue.reload();
            if (callback != null)
                post(() -> callback.onFinished(ok));
        }, "UpdateMapList");
        thread.setDaemon(true);
        thread.start();
    }

    @Implementation
    protected static GLMapInfo FindNearestMap(GLMapInfo[] maps, MapPoint point) {
        GLMapInfo best = null;
        double bestDistance = Double.MAX_VALUE;
        for (GLMapInfo map : maps) {
            double d = map.distanceToMapBorders(point);
            if (d < bestDistance) {
                bestDistance = d;
                best = map;
            }
        }
        return best;
    }

    /**
     * Every region that is not a collection.
     */
    @Implementation
    protected static GLMapInfo[] GetChildMaps() {
        List<MapCatalogue.Region> leaves = new ArrayList<>();
        for (MapCatalogue.Region r : MapCatalogue.top())
            leaves.addAll(r.leaves());
        return ShadowGLMapInfo.wrap(leaves);
    }

    @Implementation
    protected static GLMapInfo GetMapWithID(long id) {
        return ShadowGLMapInfo.wrap(MapCatalogue.byId(id));
    }

    @Implementation
    protected static GLMapInfo[] MapsAtPoint(MapPoint point) {
        List<MapCatalogue.Region> found = new ArrayList<>();
        for (MapCatalogue.Region r : MapCatalogue.all()) {
            // The world map is the overview under every region, not a region at a point: the app keeps it apart (GLMapInfo.WorldMapID).
            if (!r.isCollection() && r.id != GLMapInfo.WorldMapID && r.distanceTo(point) == 0)
                found.add(r);
        }
        // The most detailed map first (smallest area), as the engine answers.
        found.sort(Comparator.comparingDouble(r -> {
            double[] b = r.bounds();
            return Math.abs((Geo.x(b[3]) - Geo.x(b[1])) * (Geo.y(b[2]) - Geo.y(b[0])));
        }));
        return ShadowGLMapInfo.wrap(found);
    }

    /**
     * Nearest to the point first.
     */
    @Implementation
    protected static void SortMaps(GLMapInfo[] maps, MapPoint point) {
        Arrays.sort(maps, Comparator.comparingDouble(m -> m.distanceToMapBorders(point)));
    }

    @Implementation
    protected static void DeleteDataSets(GLMapInfo map, int dataSets) {
        MapCatalogue.Region region = ShadowGLMapInfo.regionOf(map);
        for (MapCatalogue.Region leaf : region.leaves()) {
            for (int set = 0; set < GLMapInfo.DataSet.COUNT; set++) {
                if ((dataSets & (1 << set)) == 0)
                    continue;
                File f = MapStorage.file(leaf, set);
                if (f != null)
                    f.delete();
                File p = MapStorage.partial(leaf, set);
                if (p != null)
                    p.delete();
                GLMapManager.onMapStateChanged(leaf.id, MapStorage.state(leaf, set));
            }
        }
    }

    @Implementation
    protected static int GetDownloadedMapsCount() {
        int count = 0;
        for (MapCatalogue.Region r : MapCatalogue.all()) {
            if (r.isCollection())
                continue;
            for (int set = 0; set < GLMapInfo.DataSet.COUNT; set++) {
                if (MapStorage.file(r, set) != null) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    @Implementation
    protected static void SetDownloadStatsCallback(GLMapManager.DownloadStatsCallback callback) {
        statsCallback = callback;
    }

    @Implementation
    protected static void SetApiKey(String name, String key) {
        appName = name;
        apiKey = key;
    }

    @Implementation
    protected static boolean UpdateCaches(AssetManager assets, String dir, ConnectivityManager manager, GLMapManager.ProgressCallback callback) {
        cacheDir = dir;
        if (callback != null)
            callback.progress(1.0);
        return true;
    }

    @Implementation
    protected static void RemoveDataSet(int dataSet, String path) {
        addedDataSets.remove(path);
    }

    @Implementation
    protected static boolean GetTileDownloadingAllowed() {
        return tileDownloadingAllowed;
    }

    @Implementation
    protected static void SetTileDownloadingAllowed(boolean enable) {
        tileDownloadingAllowed = enable;
    }

    @Implementation
    protected static void SetTileRefreshInterval(long ms) {
        tileRefreshInterval = ms;
    }

    @Implementation
    protected static long GetTileRefreshInterval() {
        return tileRefreshInterval;
    }

    /**
     * No vector tiles are cached here, so all tiles of the box are not cached.
     */
    @Implementation
    protected static long[] NotCachedVectorTilesAtBBox(GLMapBBox bbox) {
        return VectorTilesAtBBox(bbox);
    }

    /**
     * Ids (zoom << 58 | x << 29 | y) of the tiles covering the box at the deepest zoom up to 14
     * that needs at most 4096 tiles.
     */
    @Implementation
    protected static long[] VectorTilesAtBBox(GLMapBBox bbox) {
        if (bbox == null || bbox.size_x < 0)
            return new long[0];
        for (int z = 14; z >= 0; z--) {
            double tile = Geo.WORLD / (1L << z);
            long x0 = (long) Math.floor(bbox.origin_x / tile), x1 = (long) Math.floor((bbox.origin_x + bbox.size_x) / tile);
            long y0 = (long) Math.floor(bbox.origin_y / tile), y1 = (long) Math.floor((bbox.origin_y + bbox.size_y) / tile);
            long count = (x1 - x0 + 1) * (y1 - y0 + 1);
            if (count > 4096 && z > 0)
                continue;
            long[] ids = new long[(int) count];
            int i = 0;
            for (long x = x0; x <= x1; x++)
                for (long y = y0; y <= y1; y++)
                    ids[i++] = ((long) z << 58) | (x << 29) | y;
            return ids;
        }
        return new long[0];
    }

    /**
     * No elevation data here.
     */
    @Implementation
    protected static float ElevationAtPoint(double lat, double lon) {
        return Float.NaN;
    }

    @Implementation
    protected static void ElevationAtPointAsync(double lat, double lon, GLMapManager.ElevationCallback callback) {
        post(() -> callback.onFinished(Float.NaN));
    }

    @Implementation
    protected static void CancelDownloadTask(long id) {
        ShadowGLMapDownloadTask.Task task = Handles.get(id);
        if (task != null)
            task.cancelled = true;
    }

    @Implementation
    protected static void RunFunctionAndDelete(long func) {
        Object f = Handles.get(func);
        Handles.remove(func);
        if (f instanceof Runnable)
            ((Runnable) f).run();
    }

    @Implementation
    protected static boolean AddDataSet(int dataSet, GLMapBBox bbox, String path, AssetManager assets, GLMapManager.ProgressCallback callback) {
        if (path == null || !new File(path).isFile())
            return false;
        addedDataSets.put(path, dataSet);
        if (callback != null)
            callback.progress(1.0);
        return true;
    }

    /**
     * Downloads the data set of the regions the box touches into path, as one file, reporting
     * progress and the end on the main thread.
     */
    @Implementation
    protected static long DownloadDataSet(int dataset, String path, GLMapBBox bbox, GLMapManager.DownloadCallback callback) {
        ShadowGLMapDownloadTask.Task task = new ShadowGLMapDownloadTask.Task();
        long handle = Handles.put(task);
        Thread thread = new Thread(() -> {
            long total = 0;
            StringBuilder header = new StringBuilder();
            for (MapCatalogue.Region r : MapCatalogue.all()) {
                if (r.isCollection() || dataset < 0 || dataset >= GLMapInfo.DataSet.COUNT)
                    continue;
                double[] b = r.bounds();
                GLMapBBox rb = new GLMapBBox();
                rb.addPoint(Geo.internal(b[0], b[1]));
                rb.addPoint(Geo.internal(b[2], b[3]));
                if (bbox != null && rb.intersects(bbox)) {
                    total += r.size[dataset];
                    header.append("map ").append(r.id).append(" set ").append(dataset).append('\n');
                }
            }
            GLMapError error = null;
            if (total == 0) {
                error = new GLMapError(ShadowGLMapError.HTTP | 404, "No data for this area on the server");
            } else {
                byte[] content = new byte[(int) total];
                byte[] h = header.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
                System.arraycopy(h, 0, content, 0, Math.min(h.length, content.length));
                try (FileOutputStream out = new FileOutputStream(path)) {
                    long done = 0;
                    while (done < total) {
                        if (task.cancelled) {
                            error = ShadowGLMapError.system(GLMapError.ECANCELED, "Cancelled");
                            break;
                        }
                        int n = (int) Math.min(ShadowGLMapDownloadTask.CHUNK, total - done);
                        out.write(content, (int) done, n);
                        done += n;
                        long count = done, all = total;
                        post(() -> callback.onProgress(all, count, (double) count / all));
                    }
                } catch (IOException e) {
                    error = ShadowGLMapError.system(GLMapError.ENOSPC, e.getMessage());
                }
            }
            GLMapError result = error;
            Handles.remove(handle);
            post(() -> callback.onFinished(result));
        }, "DownloadDataSet");
        thread.setDaemon(true);
        thread.start();
        return handle;
    }

    /**
     * The stand-in map server has no raster or vector tiles: each tile reports HTTP 404 until the
     * callback asks to stop.
     */
    @Implementation
    protected static void CacheTiles(long[] tiles, GLMapManager.TileDownloadProgress progress) {
        Thread thread = new Thread(() -> {
            for (long tile : tiles) {
                if (!progress.onError(tile, new GLMapError(ShadowGLMapError.HTTP | 404, "No tile data on the server")))
                    break;
            }
        }, "CacheTiles");
        thread.setDaemon(true);
        thread.start();
    }
}
