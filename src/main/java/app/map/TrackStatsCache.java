/*
 * Size-bounded cache of rendered track data keyed by track state, guarded by a read-write lock.
 * getTrackData looks up under the read lock and serves the track being recorded from the location
 * controller. On a miss it builds the data under the write lock, evicting the oldest entries to
 * stay within maxBytes. evictTrack removes an entry by the track's current key, so it must run
 * before the track's color, visibility or data change. loadTrackStats is separate: it reads stored
 * stats, computing and saving them when they are missing.
 */
package app.map;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.models.ModelTrack;
import com.garvobex.galileo.models.TrackStats;
import com.garvobex.galileo.utils.Common;
import com.garvobex.galileo.utils.LocationServiceConnection;

import globus.glmap.GLMapTrackData;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.ReadLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.WriteLock;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class TrackStatsCache {
    /**
     * Insertion-ordered, so eviction removes the entries added earliest. A lookup does not move an
     * entry.
     */
    public final LinkedHashMap cache = new LinkedHashMap();
    /**
     * Running sum of getByteCount() over all cached entries. Every put and remove adjusts it.
     */
    public int currentBytes;
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Byte limit; eviction keeps currentBytes plus a new entry below it.
     */
    public final int maxBytes;

    // The backup restore's names for the cached entries and their byte total.
    public final LinkedHashMap getEntries() {
        return this.cache;
    }

    /**
     * Returns the byte total, not the number of entries.
     */
    public final int getCount() {
        return this.currentBytes;
    }

    /**
     * Overwrites the byte total without touching the map, so the caller must keep it equal to the
     * entries' sizes.
     */
    public final void setCount(int count) {
        this.currentBytes = count;
    }

    public TrackStatsCache(int maxBytes) {
        this.maxBytes = maxBytes;
    }

    public static String trackCacheKey(ModelTrack modelTrack) {
        int trackColorDisabled;
        if (modelTrack.getVisible()) {
            trackColorDisabled = modelTrack.getColor();
        } else {
            trackColorDisabled = Common.INSTANCE.getTrackColorDisabled();
        }
        byte[] data = modelTrack.getData();
        int dataLength = 0;
        if (data != null) {
            dataLength = data.length;
        }
        // The key changes with color, visibility and data length, e.g. "abc-255-1024". A changed
        // track gets a new key and its old entry stays until evicted.
        return ((String) modelTrack.getUuid()) + "-" + trackColorDisabled + "-" + dataLength;
    }

    public static TrackStats loadTrackStats(MainActivity mainActivity, ModelTrack modelTrack) {
        TrackStats trackStats;
        Intrinsics.checkNotNullParameter(mainActivity, "activity");
        Intrinsics.checkNotNullParameter(modelTrack, "track");
        // The track being recorded gets live stats from the controller, or empty stats when it has
        // none.
        if (Intrinsics.areEqual(modelTrack.getUuid(), mainActivity.getMainController().trackUuid)) {
            TrackStats updateAndGetStats = mainActivity.getMainController().updateAndGetStats();
            return updateAndGetStats == null ? new TrackStats() : updateAndGetStats;
        }
        // Stats stored on the track are preferred. They are recomputed from data and extra only
        // when they cannot be read.
        TrackStats trackStatsFromData = Common.INSTANCE.trackStatsFromData(modelTrack.getStats());
        if (trackStatsFromData == null) {
            byte[] trackStatsDataFromTrackData = Common.INSTANCE.trackStatsDataFromTrackData(modelTrack.getData(), modelTrack.getExtra());
            if (trackStatsDataFromTrackData != null) {
                // Cache the computed stats on the track
                io.realm.Realm realm = modelTrack.getRealm();
                realm.beginTransaction();
                modelTrack.setStats(trackStatsDataFromTrackData);
                realm.commitTransaction();
                trackStatsFromData = Common.INSTANCE.trackStatsFromData(trackStatsDataFromTrackData);
            }
        }
        trackStats = trackStatsFromData;
        // Callers always get a TrackStats object, empty when nothing could be computed.
        return trackStats == null ? new TrackStats() : trackStats;
    }

    public final GLMapTrackData getTrackData(MainActivity mainActivity, ModelTrack modelTrack) {
        GLMapTrackData gLMapTrackData;
        Intrinsics.checkNotNullParameter(mainActivity, "activity");
        Intrinsics.checkNotNullParameter(modelTrack, "track");
        String trackCacheKey = trackCacheKey(modelTrack);
        ReentrantReadWriteLock reentrantReadWriteLock = this.lock;
        ReadLock readLock = reentrantReadWriteLock.readLock();
        readLock.lock();
        try {
            LocationServiceConnection mainController = mainActivity.getMainController();
            String trackUuid = mainController.trackUuid;
            // The track being recorded is served from the controller instead of the cache
            if (trackUuid == null || !StringsKt.startsWith(trackCacheKey, trackUuid, false)) {
                gLMapTrackData = (GLMapTrackData) this.cache.get(trackCacheKey);
            } else {
                gLMapTrackData = mainController.trackData;
            }
        } finally {
            readLock.unlock();
        }
        // A null here can also mean the controller had no data for the recording track; it is then
        // built and cached like any other.
        if (gLMapTrackData == null) {
            // Release held read locks before taking the write lock, restore them afterwards
            ReadLock readLock2 = reentrantReadWriteLock.readLock();
            // A ReentrantReadWriteLock cannot upgrade a read hold to a write lock, so the caller's
            // read holds are released first. A thread that already holds the write lock keeps its
            // read holds, since the write lock is reentrant.
            int readHoldCount = reentrantReadWriteLock.getWriteHoldCount() == 0 ? reentrantReadWriteLock.getReadHoldCount() : 0;
            for (int i = 0; i < readHoldCount; i++) {
                readLock2.unlock();
            }
            WriteLock writeLock = reentrantReadWriteLock.writeLock();
            writeLock.lock();
            try {
                int color = modelTrack.getVisible() ? modelTrack.getColor() : Common.INSTANCE.getTrackColorDisabled();
                // The cache is not re-checked under the write lock. If another thread stored the
                // same key meanwhile, the put below replaces it and subtracts its bytes.
                gLMapTrackData = Common.INSTANCE.trackDataFromData(modelTrack.getData(), modelTrack.getExtra(), color);
                if (gLMapTrackData != null) {
                    int byteCount = gLMapTrackData.getByteCount();
                    // Evict the oldest entries until the new data fits
                    if (this.currentBytes + byteCount > this.maxBytes) {
                        Iterator it = this.cache.entrySet().iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            Map.Entry entry = (Map.Entry) it.next();
                            this.currentBytes -= ((GLMapTrackData) entry.getValue()).getByteCount();
                            it.remove();
                            // The test is strict, and an entry larger than maxBytes empties the
                            // whole cache and is still stored.
                            if (this.currentBytes + byteCount < this.maxBytes) {
                                break;
                            }
                        }
                    }
                    // Replacing an existing key subtracts the old entry's bytes, so the total is
                    // not counted twice.
                    GLMapTrackData previous = (GLMapTrackData) this.cache.put(trackCacheKey, gLMapTrackData);
                    if (previous != null) {
                        this.currentBytes -= previous.getByteCount();
                    }
                    this.currentBytes += byteCount;
                }
            } finally {
                // Read holds are taken back before the write lock is released, which is a
                // permitted downgrade, so the caller leaves with the locks it had.
                for (int i = 0; i < readHoldCount; i++) {
                    readLock2.lock();
                }
                writeLock.unlock();
            }
        }
        return gLMapTrackData;
    }

    /** Drops the track's cached data before the track is rewritten. */
    public final void prepareForUpdate(ModelTrack modelTrack) {
        // Must run while the track still has its old color, visibility and data, because the key
        // is built from them.
        evictTrack(modelTrack);
    }

    public final void evictTrack(ModelTrack modelTrack) {
        ReentrantReadWriteLock reentrantReadWriteLock = this.lock;
        ReadLock readLock = reentrantReadWriteLock.readLock();
        // Read holds are released and restored around the write lock for the same reason as in
        // getTrackData.
        int readHoldCount = reentrantReadWriteLock.getWriteHoldCount() == 0 ? reentrantReadWriteLock.getReadHoldCount() : 0;
        for (int i = 0; i < readHoldCount; i++) {
            readLock.unlock();
        }
        WriteLock writeLock = reentrantReadWriteLock.writeLock();
        writeLock.lock();
        try {
            // A track with no cached entry leaves the map and byte total unchanged.
            GLMapTrackData removed = (GLMapTrackData) this.cache.remove(trackCacheKey(modelTrack));
            if (removed != null) {
                this.currentBytes -= removed.getByteCount();
            }
        } finally {
            for (int i = 0; i < readHoldCount; i++) {
                readLock.lock();
            }
            writeLock.unlock();
        }
    }
}
