/*
 * Static front end to the native glmap library. Initialize sets up the native API key, caches and
 * storage paths, and creates the main-thread Handler. The class also keeps the Java-side list of
 * download tasks and the list of state listeners. Native code reports download and map-state
 * changes through the on* methods, which post event objects to that Handler. The dispatch* methods
 * then run the listener callbacks synchronously, and dispatchDownloadTaskFinished also drops the
 * task from the list. Initialize must run before any on* method or postOnMain, because mainHandler
 * is null until then. Both lists are plain ArrayLists with no locking, shared by every caller.
 */
package globus.glmap;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.location.MapStateEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GLMapManager {

    /**
     * Receives events from the notify methods. For a started task, notifyDownloadTaskStarted calls
     * onStartDownloading and then onDownloadProgress on each listener, so a listener always gets
     * one progress call right after the start.
     */
    public interface StateListener {
        void onStateChanged(GLMapInfo map, int state);
        void onStartDownloading(GLMapDownloadTask task);

        void onFinishDownloading(GLMapDownloadTask task);

        void onDownloadProgress(GLMapDownloadTask task);

    }

    public interface ProgressCallback {
        void progress(double fraction);
    }

    public interface TileDownloadProgress {
        boolean onSuccess(long tileId);

        boolean onError(long tileId, GLMapError error);
    }


    public interface ElevationCallback {
        void onFinished(float height);
    }

    public interface MapListUpdateCallback {
        void onFinished(boolean success);
    }

    /**
     * Callback type accepted by the native DownloadDataSet(int, String, GLMapBBox,
     * DownloadCallback) overload, not by the task-based DownloadDataSet.
     */
    public interface DownloadCallback {
         void onProgress( long total, long count, double progress);
         void onFinished(GLMapError error);

    }


    public interface DownloadStatsCallback {
         void onFinished(String path, int dataSets, double size);
    }

    private static final String TAG = "GLMapManager";

    /**
     * Known download tasks. Tasks are added only by DownloadDataSet and DownloadDataSets, and
     * removed only in notifyDownloadTaskFinished. getMapDownloadTasks hands out this list itself,
     * not a copy.
     */
    private static final ArrayList<GLMapDownloadTask> mapDownloadTasks = new ArrayList<>();

    private static final ArrayList<StateListener> stateListeners = new ArrayList<>();

    /**
     * Read paths last applied by SetStorages; null until the first call. Initialize passes this
     * field back in when the API key changes.
     */
    private static Set<Object> customStorages;

    /**
     * Write location last applied by SetStorages: either the caller's object or the absolute path
     * of the default write dir. Null before the first SetStorages call.
     */
    private static Object writeStorage;

    /**
     * Created once in Initialize on the main looper; every on* method and postOnMain posts through
     * it.
     */
    private static Handler mainHandler;

    public static List<GLMapDownloadTask> getMapDownloadTasks() {
        return mapDownloadTasks;
    }

    /**
     * Reuses an existing task for the same map ID and data set, so repeated calls return the same
     * object instead of queuing duplicates.
     */
    public static GLMapDownloadTask DownloadDataSet(GLMapInfo map, int set) {
        GLMapDownloadTask task = getDownloadTask(map.getMapID(), set);
        if (task == null) {
            task = new GLMapDownloadTask(map, set);
            mapDownloadTasks.add(task);
        }
        return task;
    }

    /**
     * datasets is a bitmask, and only bits 0 to 2 are examined; bit i selects data set i. For
     * example, datasets = 5 (binary 101) returns tasks for sets 0 and 2, and any bit above 2 is
     * ignored.
     */
    public static List<GLMapDownloadTask> DownloadDataSets(GLMapInfo map, int datasets) {
        List<GLMapDownloadTask> res = new ArrayList<>();
        for (int i = 0; i < 3; i ++) {
            if (((1 << i) & datasets) != 0) {
                GLMapDownloadTask task = getDownloadTask(map.getMapID(), i);
                if (task == null) {
                    task = new GLMapDownloadTask(map, i);
                    mapDownloadTasks.add(task);
                }
                res.add(task);
            }
        }

        return res;
    }

    /**
     * Among the app's external files dirs, picks the one with the most free space that passes a
     * real write probe. It falls back to getExternalFilesDir(null) and then to the internal files
     * dir, so the result is null only if getFilesDir returns null.
     */
    static private File GetDefaultMapsWriteDir(Context context) {
        File writeDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))  {
            File externalPath = null;
            File[] paths = context.getExternalFilesDirs(null);
            if (paths != null) {
                for (File path : paths) {
                    if (path != null && path.canWrite()) {
                        try {
                            // canWrite can report true while file creation still fails, so a temp
                            // file is created and deleted as the actual test. Any exception
                            // silently skips that path.
                            File tmp = File.createTempFile("test", "file", path);
                            tmp.delete();
                            // A strictly larger free space is needed to replace the current pick,
                            // so on a tie the earlier directory in the array wins.
                            if (externalPath == null || externalPath.getFreeSpace() < path.getFreeSpace()) {
                                externalPath = path;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }

            if (externalPath == null)
                externalPath = context.getExternalFilesDir(null);

            if (externalPath != null) {
                writeDir = externalPath;
            }
        }
        if (writeDir == null)
            writeDir = context.getFilesDir();

        return writeDir;
    }

    /**
     * Starts the native object pool and creates mainHandler only on the first call. The key setup
     * runs only when apiKey differs from the stored one, so a repeat call with the same key
     * returns true and touches nothing. The result is the UpdateCaches result; the SetStorages
     * result is discarded.
     */
    public static boolean Initialize(Context context, String apiKey, ProgressCallback callback) {
        if (GLMapManager.nativeObjectPool == null) {
            GLMapManager.nativeObjectPool = new GLNativeObjectPool();
            GLMapManager.nativeObjectPool.start();
        }


        if (mainHandler == null) {
            Handler main = new Handler(Looper.getMainLooper());
            mainHandler = main;
        }

        boolean result = true;
        if (mApiKey == null || !mApiKey.equals(apiKey)) {
            mApiKey = apiKey;
            // The app name sent to SetApiKey is "package/versionName", for example "a.b/1.0", or
            // just the package name when the package info lookup fails.
            String package_name = context.getPackageName();
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(package_name, 0);
                package_name = String.format("%s/%s", package_name, pi.versionName);
            } catch (PackageManager.NameNotFoundException ignore) {
            }
            SetApiKey(package_name, apiKey);
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            result = UpdateCaches(context.getAssets(), context.getFilesDir().getAbsolutePath(), manager, callback);

            // On the first run both fields are null, so the default write dir and the default read
            // paths are used.
            SetStorages(context, writeStorage, customStorages);
        }

        return result;
    }


    /**
     * When writeStorage is a String, it must accept a temp file, or the method logs, returns false
     * and leaves the previous storages unchanged. Objects of any other type are stored without a
     * probe, and null selects the default write dir. The app's own read paths are always added,
     * then UpdateMapFiles decides the result.
     */
    public static boolean SetStorages(Context context, Object writeStorage, Set<Object> customStorages) {
        if (writeStorage instanceof String) {
            try {
                String path = (String)writeStorage;
                File tmp = File.createTempFile("test", "file", new File(path));
                tmp.delete();
            } catch (Exception e ) {
                Log.e("GLMap", "Failed to create file inside CachesDir", e);
                return false;
            }
        }

        GLMapManager.writeStorage = writeStorage;
        if (writeStorage == null) {
            GLMapManager.writeStorage = GetDefaultMapsWriteDir(context).getAbsolutePath();
        }

        if (customStorages == null) {
            customStorages = getMapsReadPaths(context);
        } else {
            // A caller-supplied set is modified in place and then kept as the stored field, so
            // later changes to that set are shared.
            customStorages.addAll(getMapsReadPaths(context));
        }
        GLMapManager.customStorages = customStorages;

        return UpdateMapFiles(GLMapManager.writeStorage, customStorages.toArray());

    }


    /**
     * Collects every external files dir when media is mounted, including read-only, plus the
     * internal files dir. Because the result is a HashSet of absolute paths, duplicates collapse.
     */
    private static Set<Object> getMapsReadPaths(Context context) {
        Set<Object> customDir = new HashSet<>();


        String mediaState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(mediaState) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(mediaState)) {
            File[] paths = context.getExternalFilesDirs(null);
            if ( paths != null)
                for (File path : paths)
                    if (path != null)
                        customDir.add(path.getAbsolutePath());
        }

        File defaultDir = context.getFilesDir();
        if (defaultDir != null)
            customDir.add(defaultDir.getAbsolutePath());
        return customDir;
    }

    private static   native boolean UpdateMapFiles(Object path, Object[] custom);

    public static void loadLibrary() {
        System.loadLibrary("glmap");
    }


    /**
     * Note the argument order: state comes first here, but mapId comes first in
     * notifyMapStateChanged.
     */
    public static  void dispatchMapStateChanged(int state , long mapId) {
        notifyMapStateChanged(mapId, state);
    }

    /**
     * A listener already present (compared with equals) is not added again, so it gets each event
     * once.
     */
    public static void addStateListener(StateListener listener) {
        if (!stateListeners.contains(listener))
            stateListeners.add(listener);
    }

    public static void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public static void dispatchDownloadTaskFinished(GLMapDownloadTask task) {
        notifyDownloadTaskFinished(task);
    }



    public static void dispatchDownloadTaskProgress(GLMapDownloadTask task) {
        notifyDownloadTaskProgress(task);
    }



    public static void dispatchDownloadTaskStarted(GLMapDownloadTask task) {
        notifyDownloadTaskStarted(task);
    }

    /**
     * Linear scan that returns the first task matching both the map ID and the data set, or null
     * when none matches.
     */
    public static GLMapDownloadTask getDownloadTask(long mapId, int set) {
        for (GLMapDownloadTask task : mapDownloadTasks) {
            if (task.map.getMapID() == mapId && set == task.dataSet)
                return task;
        }
        return null;
    }

    /**
     * dataSets is the same bitmask as in DownloadDataSets; for example, 3 matches tasks for sets 0
     * and 1. Returns null, not an empty list, when nothing matches.
     */
    public static List<GLMapDownloadTask> getDownloadTasks(long mapId, int dataSets) {
        ArrayList<GLMapDownloadTask> res = null;
        for (GLMapDownloadTask task : mapDownloadTasks) {
            if (task.map.getMapID() == mapId && ((1 << task.dataSet) & dataSets) != 0 ) {
                if (res == null)
                    res = new ArrayList<>();
                res.add(task);
            }
        }
        return res;
    }

    /**
     * The task is removed before the listeners run, so a listener that calls getDownloadTask from
     * onFinishDownloading no longer finds it.
     */
    private static void notifyDownloadTaskFinished(GLMapDownloadTask task) {

        mapDownloadTasks.remove(task);

        for (StateListener listener : stateListeners) {
            listener.onFinishDownloading(task);
        }
    }

    private static void notifyDownloadTaskProgress(GLMapDownloadTask task) {

        for (StateListener listener : stateListeners) {
            listener.onDownloadProgress(task);
        }
    }

    private static void notifyDownloadTaskStarted(GLMapDownloadTask task) {
        for (StateListener listener : stateListeners) {
            listener.onStartDownloading(task);
            listener.onDownloadProgress(task);
        }
    }

    /**
     * Events for a map ID that GetMapWithID does not resolve are dropped without notifying anyone.
     */
    private static void notifyMapStateChanged(long mapId,  int state) {
        GLMapInfo map = GetMapWithID(mapId);
        if (map != null) {
            for (StateListener listener : stateListeners) {
                listener.onStateChanged(map, state);
            }
        }
    }

    public static native GLMapInfo[] GetMaps();

    public static native void UpdateMapList(MapListUpdateCallback callback);

    public static native GLMapInfo FindNearestMap(GLMapInfo[] maps, MapPoint point);

    public static native GLMapInfo[] GetChildMaps();

    public static native GLMapInfo GetMapWithID(long id);

    public static native GLMapInfo[] MapsAtPoint(MapPoint point);

    public static native void SortMaps(GLMapInfo[] maps, MapPoint point);

    public static native void DeleteDataSets(GLMapInfo map, int dataSets);

    public static native int GetDownloadedMapsCount();

    public static native void SetDownloadStatsCallback(DownloadStatsCallback callback);

    private static native void SetApiKey(String appName, String apiKey);

    static private native boolean UpdateCaches(AssetManager assets,  String cacheDir, ConnectivityManager manager, ProgressCallback callback);

    public static native  void RemoveDataSet(int dataSet, String path);

    public static native boolean GetTileDownloadingAllowed();

    static public  native void SetTileDownloadingAllowed(boolean enable);

    public native static void SetTileRefreshInterval(long ms);

    public native static long GetTileRefreshInterval();

    public static  native long[] NotCachedVectorTilesAtBBox(GLMapBBox bbox);

    public  native static long[] VectorTilesAtBBox(GLMapBBox bbox);

    public native static float ElevationAtPoint(double lat, double lon);

    public native static void ElevationAtPointAsync(double lat, double lon, ElevationCallback callback);

    public native static void CancelDownloadTask(long id);

    /**
     * The integer tells DownloadTaskEvent which kind of event it carries: 0 for finished, 1 for
     * progress, 2 for started.
     */
    public static void onDownloadTaskFinished(GLMapDownloadTask task) {
        mainHandler.post(new DownloadTaskEvent(task, 0));
    }

    public static void onDownloadTaskProgress(GLMapDownloadTask task) {
        mainHandler.post(new DownloadTaskEvent(task, 1));
    }


    public static void onDownloadTaskStarted(GLMapDownloadTask task) {
        mainHandler.post(new DownloadTaskEvent(task, 2));
    }

    public static void onMapStateChanged(long mapId,  int state) {
        mainHandler.post(new MapStateEvent(mapId, state, 2));
    }



    private  native  static void RunFunctionAndDelete(long func) ;

    public  static void postOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Runs RunFunctionAndDelete with the given handle on the main thread rather than on the
     * calling thread.
     */
    private static  void postFunctionOnMain(long handle) {
        mainHandler.post(() -> RunFunctionAndDelete(handle));
    }

    public static native boolean AddDataSet(int dataSet, GLMapBBox bbox, String path, AssetManager assets, ProgressCallback callback);

    /**
     * Created and started once by the first Initialize call.
     */
    static GLNativeObjectPool nativeObjectPool;

    public native static long DownloadDataSet(int dataset, String path, GLMapBBox bbox, DownloadCallback callback);

    /**
     * API key last applied; Initialize compares against it to skip redundant setup.
     */
    static private String mApiKey;

    static {
        // Loads the native library when the class is first initialized, so the native methods are
        // linked before any of them is called.
        loadLibrary();
    }


    @Deprecated
    public native static void CacheTiles(long[] tiles, TileDownloadProgress progress);

}
