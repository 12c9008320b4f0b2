package app.map;

import android.os.Parcel;
import android.os.Parcelable;
import kotlin.jvm.internal.Intrinsics;

/**
 * Parcelable record of a speed value over a time interval, with an id. Start time, end time and
 * speed are exposed through TimeRange, where the speed is returned by getScale.
 */
public final class SpeedSample implements Parcelable, TimeRange {
    public static final Parcelable.Creator<SpeedSample> CREATOR =
            new android.support.v4.media.a_2(21);

    public final int id;
    public long startTime;
    public long endTime;
    public float speed;

    public SpeedSample(int id, long startTime, long endTime, float scale) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.speed = scale;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public float getScale() {
        return speed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeInt(this.id);
        out.writeLong(this.startTime);
        out.writeLong(this.endTime);
        out.writeFloat(this.speed);
    }
}
