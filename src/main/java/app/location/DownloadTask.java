/*
 * Immutable parcelable value holding a map id and a data set number. equals and hashCode both use
 * the two fields. writeToParcel writes the long id before the int, so any reader of the parcel
 * must take them in that order.
 */
package app.location;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.a_2;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadTask implements Parcelable {

    public static final Parcelable.Creator<DownloadTask> CREATOR = new a_2(18);

    public final long mapId;
    public final int dataSet;

    /**
     * Arguments come data set first and map id second, the reverse of the parcel order.
     */
    public DownloadTask(int i, long j) {
        this.mapId = j;
        this.dataSet = i;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DownloadTask)) {
            return false;
        }
        DownloadTask downloadTask = (DownloadTask) obj;
        return this.mapId == downloadTask.mapId && this.dataSet == downloadTask.dataSet;
    }

    @Override
    public final int hashCode() {
        long j = this.mapId;
        // The id's two 32-bit halves are XORed, and the result is combined as 31 times that plus
        // dataSet; mapId 1 with dataSet 2 gives 33.
        return (((int) (j ^ (j >>> 32))) * 31) + this.dataSet;
    }

    @Override
    public final String toString() {
        long j = this.mapId;
        int i = this.dataSet;
        StringBuilder sb = new StringBuilder("DownloadTask(mapID=");
        sb.append(j);
        sb.append(", dataSet=");
        sb.append(i);
        sb.append(")");
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "out");
        parcel.writeLong(this.mapId);
        parcel.writeInt(this.dataSet);
    }
}
