/*
 * Rebuilds a MapSelection from a parcel in the order writeToParcel used: the flag byte, then the
 * JSON and text strings for the first point, then the same pair for the second.
 * DialogUtils.parseQuery turns each pair back into a query.
 */
package app.map2;

import android.os.Parcel;
import android.os.Parcelable;

import app.utils.DialogUtils;

import kotlin.jvm.internal.Intrinsics;

public final class MapSelectionCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        MapSelection mapSelection = new MapSelection();
        mapSelection.enabled = parcel.readByte() != 0;
        // Java evaluates arguments left to right, so the first readString returns the JSON and the
        // second the text, matching the write order.
        mapSelection.firstPoint = DialogUtils.parseQuery(parcel.readString(), parcel.readString());
        mapSelection.secondPoint = DialogUtils.parseQuery(parcel.readString(), parcel.readString());
        return mapSelection;
    }

    @Override
    public final Object[] newArray(int i) {
        // Used by the Parcelable machinery to create typed arrays of the given length.
        return new MapSelection[i];
    }
}
