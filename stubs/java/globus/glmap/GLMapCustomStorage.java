// Stand-in for the native map engine (libglmap is not available here): a storage the engine can
// keep map files in, other than a plain directory. File handles are whatever the storage returns.
package globus.glmap;

public interface GLMapCustomStorage {
    Object createFile(String name);

    Object createStorage(String name);

    boolean deleteFile(Object file);

    Object findFile(String name);

    String getName(Object file);

    Object[] listFiles();

    int openForReading(Object file);

    int openForWriting(Object file);

    boolean setName(Object file, String name);
}
