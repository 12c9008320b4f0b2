// Stand-in for the native map engine (libglmap is not available here): downloading a region's
// data set from the stand-in map server writes the file into the maps folder (a header naming the
// region and the catalogue's version of the data set, padded to the size the catalogue gives) in
// steps over a short time, reporting progress, the end and the state change through the engine's
// own callbacks. A cancelled download removes its partial file; one cut off by an error keeps it
// and resumes.
package standin.engine;

import globus.glmap.GLMapDownloadTask;
import globus.glmap.GLMapError;
import globus.glmap.GLMapInfo;
import globus.glmap.GLMapManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(GLMapDownloadTask.class)
public class ShadowGLMapDownloadTask {
    static final int CHUNK = 32 * 1024;
    // A map's data set arrives in this many steps, one each STEP_MILLIS, as over a network.
    static final int STEPS = 20;
    static final long STEP_MILLIS = 100;

    static final class Task {
        volatile boolean cancelled;
    }

    @RealObject
    private GLMapDownloadTask real;

    @Implementation
    protected long start(GLMapInfo map, int dataSet) {
        MapCatalogue.Region region = ShadowGLMapInfo.regionOf(map);
        Task task = new Task();
        long handle = Handles.put(task);
        long key = MapStorage.key(region.id, dataSet);
        MapStorage.downloads.put(key, task);
        GLMapDownloadTask owner = real;
        Thread thread = new Thread(() -> {
            GLMapError error = download(owner, region, dataSet, task);
            MapStorage.downloads.remove(key);
            ReflectionHelpers.callInstanceMethod(owner, "finished", ClassParameter.from(GLMapError.class, error));
            GLMapManager.onMapStateChanged(region.id, MapStorage.state(region, dataSet));
            Handles.remove(handle);
        }, "GLMapDownloadTask");
        thread.setDaemon(true);
        thread.start();
        return handle;
    }

    @Implementation
    protected void _cancel(long taskID) {
        Task task = Handles.get(taskID);
        if (task != null)
            task.cancelled = true;
    }

    static GLMapError download(GLMapDownloadTask owner, MapCatalogue.Region region, int set, Task task) {
        long total = region.size[set];
        if (total <= 0)
            return new GLMapError(ShadowGLMapError.HTTP | 404, "No such data set on the server");
        String folder = MapStorage.writePath;
        if (folder == null)
            return ShadowGLMapError.system(GLMapError.EACCES, "No maps folder");
        File target = new File(folder, region.fileName(set));
        File partial = new File(folder, region.fileName(set) + MapCatalogue.PARTIAL);
        byte[] content = content(region, set, total);
        long start = System.nanoTime();
        long done = partial.isFile() ? Math.min(partial.length(), total) : 0;
        long step = (total + STEPS - 1) / STEPS;
        try (FileOutputStream out = new FileOutputStream(partial, true)) {
            while (done < total && !task.cancelled) {
                Thread.sleep(STEP_MILLIS);
                int n = (int) Math.min(step, total - done);
                out.write(content, (int) done, n);
                done += n;
                double seconds = Math.max(1e-3, (System.nanoTime() - start) / 1e9);
                ReflectionHelpers.callInstanceMethod(owner, "updateProgress",
                        ClassParameter.from(int.class, (int) total), ClassParameter.from(int.class, (int) done),
                        ClassParameter.from(float.class, (float) (done / seconds)));
            }
        } catch (IOException e) {
            return ShadowGLMapError.system(GLMapError.ENOSPC, e.getMessage());
        } catch (InterruptedException e) {
            task.cancelled = true;
        }
        if (task.cancelled) {
            partial.delete();
            return ShadowGLMapError.system(GLMapError.ECANCELED, "Cancelled");
        }
        if (!partial.renameTo(target))
            return ShadowGLMapError.system(GLMapError.EACCES, "Cannot move " + partial + " to " + target);
        return null;
    }

    /**
     * What the stand-in server sends for a data set: a line naming the region, data set and its
     * version, padded with zeros to the size.
     */
    static byte[] content(MapCatalogue.Region region, int set, long size) {
        byte[] data = new byte[(int) size];
        double[] b = region.bounds();
        byte[] header = String.format(java.util.Locale.ROOT, "map %d set %d version %d bbox %f %f %f %f\n",
                region.id, set, region.version[set], b[0], b[1], b[2], b[3]).getBytes(StandardCharsets.UTF_8);
        System.arraycopy(header, 0, data, 0, Math.min(header.length, data.length));
        return data;
    }
}
