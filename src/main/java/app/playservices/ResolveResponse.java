/*
 * Parcelable response whose mutable extras, features, version and request fields are set after
 * construction and written as fields 1 to 4.
 */
package app.playservices;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.creators.ParcelCreator;
import app.parcel.ParcelableBase;

public final class ResolveResponse extends ParcelableBase {
    public static final Parcelable.Creator<ResolveResponse> CREATOR = new ParcelCreator(9);

    public Bundle extras;

    public v2.c_2[] features;

    public ConnectionRequest request;
    public int version;

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = io.sentry.util.b_2.q2(parcel, 20293);
        io.sentry.util.b_2.i2(parcel, 1, this.extras);
        // Both the features array and the request at field 4 are written with the caller's flags.
        io.sentry.util.b_2.o2(parcel, 2, this.features, flags);
        io.sentry.util.b_2.s2(parcel, 3, 4);
        parcel.writeInt(this.version);
        io.sentry.util.b_2.l2(parcel, 4, this.request, flags);
        io.sentry.util.b_2.r2(parcel, start);
    }
}
