package globus.glmap;

import android.content.res.AssetManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GLMapInfo extends GLNativeObject {
    public static long WorldMapID = 3;

    public GLMapInfo(long ptr) {
        super(ptr);
    }

    public native boolean isCollection();

    public native long getMapID();

    public native GLMapInfo[] getMaps();

    public native String getLocalizedName(GLMapLocaleSettings localeSettings);

    public native double getLat();

    public native double getLon();

    public native MapPoint[][][] getPolygons();

    public native long getSizeOnDisk(@DataSet int set);

    public native long getSizeOnServer(@DataSet int set);

    public native long getTempSize(@DataSet int set);

    public native double distanceToMapBorders(MapPoint p);

    /**
     * Serializes state of a data set
     *
     * @param set data set identifier
     */
    public native byte[] serializeState(@DataSet int set);

    /**
     * Restores serialized state of a data set
     *
     * @param set    data set identifier
     * @param data   serialized state
     * @param assets asset manager
     */
    public native boolean deserializeState(@DataSet int set, byte[] data, AssetManager assets);

    /**
     * Check whether a map contains specified map as a child
     *
     * @param mapId identifier of potential child
     */
    public native boolean haveChild(long mapId);

    public native int dataSetsWithState(@State int state);

    /**
     * The mask combines DataSetMask bits. Each DataSet index n maps to bit 1 << n; for example,
     * MAP | ELEVATION = 5.
     */
    public native boolean haveState(@State int set, @DataSetMask int mask);

    public native
    @State
    int getState(@DataSet int set);

    @Override
    public native long getDisposeFunction();

    @Override
    public boolean equals(Object other) {
        // Identity depends only on the map ID, so two wrappers of the same map are equal and hash
        // alike.
        return ((other instanceof GLMapInfo) && (getMapID() == ((GLMapInfo) other).getMapID()));
    }

    @Override
    public int hashCode() {
        // The long ID is truncated to int. IDs that differ only in the high bits share a hash.
        return (int) getMapID();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
        int REMOVED = 0;
        int NOT_DOWNLOADED = 1;
        int DOWNLOADED = 2;
        int NEED_UPDATE = 3;
        int NEED_RESUME = 4;
        int IN_PROGRESS = 5;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DataSet {
        int MAP = 0;
        int NAVIGATION = 1;
        int ELEVATION = 2;
        /**
         * COUNT is the number of data sets, not a set of its own.
         */
        int COUNT = 3;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DataSetMask {
        int MAP = 1;
        int NAVIGATION = 2;
        int ELEVATION = 4;
        /**
         * ALL combines all three bits: 1 | 2 | 4 = 7.
         */
        int ALL = 7;
    }

}
