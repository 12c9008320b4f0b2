/*
 * Parcelable state holding an enabled flag and two optional search points. writeToParcel writes a
 * byte for the flag and then, for each point, its JSON form followed by its text form, writing
 * nulls for an absent point. MapSelectionCreator reads the same five values back in the same
 * order.
 */
package app.map2;

import android.os.Parcel;
import android.os.Parcelable;

import app.map.SearchQuery;

import kotlin.jvm.internal.Intrinsics;

public final class MapSelection implements Parcelable {
    public static final MapSelectionCreator CREATOR = new MapSelectionCreator();
    public boolean enabled;
    public SearchQuery firstPoint;
    public SearchQuery secondPoint;

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // The flag is written as 1 or 0. The reader treats any non-zero byte as true.
        parcel.writeByte(this.enabled ? (byte) 1 : 0);
        SearchQuery firstPoint2 = this.firstPoint;
        // Each point takes two string slots even when it is null, so the reader's positions stay
        // aligned.
        parcel.writeString(firstPoint2 != null ? firstPoint2.toJson() : null);
        SearchQuery firstPoint3 = this.firstPoint;
        parcel.writeString(firstPoint3 != null ? firstPoint3.toText() : null);
        SearchQuery secondPoint2 = this.secondPoint;
        parcel.writeString(secondPoint2 != null ? secondPoint2.toJson() : null);
        SearchQuery secondPoint3 = this.secondPoint;
        parcel.writeString(secondPoint3 != null ? secondPoint3.toText() : null);
    }
}
