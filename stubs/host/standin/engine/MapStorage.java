// Stand-in for the native map engine (libglmap is not available here): where the engine keeps
// downloaded data sets (the maps folder it writes to and the folders it reads from), and the
// state of each region's data sets read from those folders.
package standin.engine;

import globus.glmap.GLMapInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class MapStorage {
    static volatile String writePath;
    static volatile List<String> readPaths = new ArrayList<>();
    // Running downloads by region id * COUNT + data set.
    static final Map<Long, ShadowGLMapDownloadTask.Task> downloads = new ConcurrentHashMap<>();

    private MapStorage() {
    }

    static long key(long mapId, int set) {
        return mapId * GLMapInfo.DataSet.COUNT + set;
    }

    private static List<File> folders() {
        List<File> out = new ArrayList<>();
        if (writePath != null)
            out.add(new File(writePath));
        for (String p : readPaths) {
            File f = new File(p);
            if (!out.contains(f))
                out.add(f);
        }
        return out;
    }

    static File file(MapCatalogue.Region r, int set) {
        for (File folder : folders()) {
            File f = new File(folder, r.fileName(set));
            if (f.isFile())
                return f;
        }
        return null;
    }

    static File partial(MapCatalogue.Region r, int set) {
        if (writePath == null)
            return null;
        File f = new File(writePath, r.fileName(set) + MapCatalogue.PARTIAL);
        return f.isFile() ? f : null;
    }

    static int state(MapCatalogue.Region r, int set) {
        if (r.isCollection()) {
            boolean all = true, any = false, resume = false, progress = false;
            for (MapCatalogue.Region leaf : r.leaves()) {
                int s = state(leaf, set);
                progress |= s == GLMapInfo.State.IN_PROGRESS;
                resume |= s == GLMapInfo.State.NEED_RESUME;
                any |= s == GLMapInfo.State.DOWNLOADED;
                all &= s == GLMapInfo.State.DOWNLOADED;
            }
            if (progress)
                return GLMapInfo.State.IN_PROGRESS;
            if (resume)
                return GLMapInfo.State.NEED_RESUME;
            return any && all ? GLMapInfo.State.DOWNLOADED : GLMapInfo.State.NOT_DOWNLOADED;
        }
        if (downloads.containsKey(key(r.id, set)))
            return GLMapInfo.State.IN_PROGRESS;
        if (file(r, set) != null)
            return GLMapInfo.State.DOWNLOADED;
        if (partial(r, set) != null)
            return GLMapInfo.State.NEED_RESUME;
        return GLMapInfo.State.NOT_DOWNLOADED;
    }

    static long sizeOnDisk(MapCatalogue.Region r, int mask) {
        long total = 0;
        for (MapCatalogue.Region leaf : r.leaves()) {
            for (int set = 0; set < GLMapInfo.DataSet.COUNT; set++) {
                File f = (mask & (1 << set)) != 0 ? file(leaf, set) : null;
                if (f != null)
                    total += f.length();
            }
        }
        return total;
    }

    static long tempSize(MapCatalogue.Region r, int mask) {
        long total = 0;
        for (MapCatalogue.Region leaf : r.leaves()) {
            for (int set = 0; set < GLMapInfo.DataSet.COUNT; set++) {
                File f = (mask & (1 << set)) != 0 ? partial(leaf, set) : null;
                if (f != null)
                    total += f.length();
            }
        }
        return total;
    }

    static long sizeOnServer(MapCatalogue.Region r, int mask) {
        long total = 0;
        for (MapCatalogue.Region leaf : r.leaves()) {
            for (int set = 0; set < GLMapInfo.DataSet.COUNT; set++) {
                if ((mask & (1 << set)) != 0)
                    total += leaf.size[set];
            }
        }
        return total;
    }
}
