/*
 * Parcelable request carrying a header, two flags, a count and two optional int arrays, written as
 * numbered fields in a fixed order.
 */
package app.playservices;

import android.os.Parcel;
import android.os.Parcelable;

import app.creators.ParcelCreator;
import app.parcel.ParcelableBase;

public final class ConnectionRequest extends ParcelableBase {
    public static final Parcelable.Creator<ConnectionRequest> CREATOR = new ParcelCreator(10);

    public final DetailFragment header;

    public final boolean active;

    public final boolean visible;

    public final int[] idsPrimary;

    public final int count;

    public final int[] idsSecondary;

    public ConnectionRequest(DetailFragment header, boolean active, boolean visible, int[] idsPrimary, int count, int[] idsSecondary) {
        this.header = header;
        this.active = active;
        this.visible = visible;
        this.idsPrimary = idsPrimary;
        this.count = count;
        this.idsSecondary = idsSecondary;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The value returned here goes to the closing call at the end, so every field write must
        // sit between the two.
        int start = io.sentry.util.b_2.q2(parcel, 20293);
        io.sentry.util.b_2.l2(parcel, 1, this.header, flags);
        io.sentry.util.b_2.s2(parcel, 2, 4);
        // Booleans go out as ints, 1 for true and 0 for false.
        parcel.writeInt(this.active ? 1 : 0);
        io.sentry.util.b_2.s2(parcel, 3, 4);
        parcel.writeInt(this.visible ? 1 : 0);
        int[] primary = this.idsPrimary;
        // A null array writes nothing, so field 4 is simply absent; a non-null one gets its own
        // opening and closing pair around writeIntArray.
        if (primary != null) {
            int primaryStart = io.sentry.util.b_2.q2(parcel, 4);
            parcel.writeIntArray(primary);
            io.sentry.util.b_2.r2(parcel, primaryStart);
        }
        io.sentry.util.b_2.s2(parcel, 5, 4);
        parcel.writeInt(this.count);
        int[] secondary = this.idsSecondary;
        // Same rule as the primary array, under field number 6.
        if (secondary != null) {
            int secondaryStart = io.sentry.util.b_2.q2(parcel, 6);
            parcel.writeIntArray(secondary);
            io.sentry.util.b_2.r2(parcel, secondaryStart);
        }
        io.sentry.util.b_2.r2(parcel, start);
    }
}
