/*
 * Parcelable carrier for a Location plus bearing, speed, average speed and altitude. writeToParcel
 * writes the location first and then the four floats in that order, and any reader of the parcel
 * must follow it.
 */
package app.location;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.a_2;

import kotlin.jvm.internal.Intrinsics;

/**
 * A fix with its bearing, speed, average speed and altitude carried alongside as floats.
 */
public final class LocationUpdate implements Parcelable {

    public static final Parcelable.Creator<LocationUpdate> CREATOR = new a_2(17);

    public final float averageSpeed;

    public final float altitude;

    public final float bearing;

    public final Location location;

    public final float speed;

    /**
     * Float arguments are bearing, speed, averageSpeed and altitude, in that order; a null
     * location is rejected.
     */
    public LocationUpdate(Location location, float f, float f2, float f3, float f4) {
        Intrinsics.checkNotNullParameter(location, "location");
        this.location = location;
        this.bearing = f;
        this.speed = f2;
        this.averageSpeed = f3;
        this.altitude = f4;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "out");
        // The location is written as a nested parcelable using the caller's flags.
        parcel.writeParcelable(this.location, i);
        parcel.writeFloat(this.bearing);
        parcel.writeFloat(this.speed);
        parcel.writeFloat(this.averageSpeed);
        parcel.writeFloat(this.altitude);
    }
}
