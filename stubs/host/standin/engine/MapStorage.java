// Stand-in for the native map engine (libglmap is not available here): where the engine keeps
// downloaded data sets (the maps folder it writes to and the folders it reads from), and the
// state of each region's data sets read from those folders: a file written with an older version
// than the catalogue's needs an update.
package standin.engine;

import globus.glmap.GLMapInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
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
            boolean all = true, any = false, resume = false, progress = false, update = false;
            for (MapCatalogue.Region leaf : r.leaves()) {
                int s = state(leaf, set);
                progress |= s == GLMapInfo.State.IN_PROGRESS;
                resume |= s == GLMapInfo.State.NEED_RESUME;
                update |= s == GLMapInfo.State.NEED_UPDATE;
                any |= s == GLMapInfo.State.DOWNLOADED || s == GLMapInfo.State.NEED_UPDATE;
                all &= s == GLMapInfo.State.DOWNLOADED || s == GLMapInfo.State.NEED_UPDATE;
            }
            if (progress)
                return GLMapInfo.State.IN_PROGRESS;
            if (resume)
                return GLMapInfo.State.NEED_RESUME;
            if (any && all)
                return update ? GLMapInfo.State.NEED_UPDATE : GLMapInfo.State.DOWNLOADED;
            return GLMapInfo.State.NOT_DOWNLOADED;
        }
        if (downloads.containsKey(key(r.id, set)))
            return GLMapInfo.State.IN_PROGRESS;
        File f = file(r, set);
        if (f != null)
            return version(f) < current(r).version[set] ? GLMapInfo.State.NEED_UPDATE : GLMapInfo.State.DOWNLOADED;
        if (partial(r, set) != null)
            return GLMapInfo.State.NEED_RESUME;
        return GLMapInfo.State.NOT_DOWNLOADED;
    }

    /**
     * The region as the catalogue last read lists it (a map info may outlive a list update).
     */
    private static MapCatalogue.Region current(MapCatalogue.Region r) {
        MapCatalogue.Region now = MapCatalogue.byId(r.id);
        return now != null ? now : r;
    }

    /**
     * The version a data set's file was written with, from its first line ("map <id> set <n>
     * version <v> ..."); 0 when it names none.
     */
    static int version(File f) {
        try (BufferedReader in = new BufferedReader(new FileReader(f, StandardCharsets.UTF_8))) {
            String[] words = String.valueOf(in.readLine()).split(" ");
            for (int i = 0; i + 1 < words.length; i++) {
                if (words[i].equals("version"))
                    return Integer.parseInt(words[i + 1]);
            }
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
        return 0;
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
