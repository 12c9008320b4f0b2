/*
 * Parcelable snapshot of a download made of a timestamp and up to three optional SpeedSample
 * parts. The TimeRange methods sum one field over the parts that are present, counting a missing
 * part as zero, and getDownloaded and getTotal return the start and end sums. writeToParcel writes
 * the timestamp, then for each part a presence int followed by the part's own data, so the reading
 * side has to consume them in that same order.
 */
package app.map;

import android.os.Parcel;
import android.os.Parcelable;
import kotlin.jvm.internal.Intrinsics;

public final class DownloadProgress implements Parcelable, TimeRange {
    public static final Parcelable.Creator<DownloadProgress> CREATOR = new android.support.v4.media.a_2(22);
    /**
     * The parts are mutable and may be null; every getter here checks for null before reading one.
     */
    public SpeedSample first;
    public SpeedSample second;
    public SpeedSample third;
    public final long timestamp;

    public DownloadProgress(long j, SpeedSample speedSample, SpeedSample speedSample2, SpeedSample speedSample3) {
        this.timestamp = j;
        this.first = speedSample;
        this.second = speedSample2;
        this.third = speedSample3;
    }

    @Override // app.map.TimeRange
    public final long getStartTime() {
        SpeedSample speedSample = this.first;
        // Example: start times 100 and 50 with no third part give 150.
        long j = speedSample != null ? speedSample.startTime : 0L;
        SpeedSample speedSample2 = this.second;
        long j2 = j + (speedSample2 != null ? speedSample2.startTime : 0L);
        SpeedSample speedSample3 = this.third;
        return j2 + (speedSample3 != null ? speedSample3.startTime : 0L);
    }

    @Override // app.map.TimeRange
    public final long getEndTime() {
        SpeedSample speedSample = this.first;
        long j = speedSample != null ? speedSample.endTime : 0L;
        SpeedSample speedSample2 = this.second;
        long j2 = j + (speedSample2 != null ? speedSample2.endTime : 0L);
        SpeedSample speedSample3 = this.third;
        return j2 + (speedSample3 != null ? speedSample3.endTime : 0L);
    }

    @Override // app.map.TimeRange
    public final float getScale() {
        SpeedSample speedSample = this.first;
        // Speeds add the same way: 1.5 and 2.0 with no third part give 3.5.
        float f = speedSample != null ? speedSample.speed : 0.0f;
        SpeedSample speedSample2 = this.second;
        float f2 = f + (speedSample2 != null ? speedSample2.speed : 0.0f);
        SpeedSample speedSample3 = this.third;
        return f2 + (speedSample3 != null ? speedSample3.speed : 0.0f);
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Index 0 to 2 picks a sample; any other index returns null.
     */
    // Each part's start and end time carry its downloaded and total byte counts, so these sums
    // are the map's downloaded and total bytes.
    public final long getDownloaded() {
        return getStartTime();
    }

    public final long getTotal() {
        return getEndTime();
    }

    public final SpeedSample getPart(int i) {
        // Any index other than 0, 1 or 2 gives null instead of throwing.
        if (i != 0) {
            if (i != 1) {
                return i != 2 ? null : this.third;
            }
            return this.second;
        }
        return this.first;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "out");
        // The timestamp always comes first, before any part flags.
        parcel.writeLong(this.timestamp);
        // each optional part is preceded by a presence flag
        SpeedSample speedSample = this.first;
        if (speedSample == null) {
            // A 0 flag is written with nothing after it, so the reader must check the flag before
            // reading a part.
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            speedSample.writeToParcel(parcel, i);
        }
        SpeedSample speedSample2 = this.second;
        if (speedSample2 == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            speedSample2.writeToParcel(parcel, i);
        }
        SpeedSample speedSample3 = this.third;
        if (speedSample3 == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            speedSample3.writeToParcel(parcel, i);
        }
    }
}
