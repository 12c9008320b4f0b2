/*
 * Parcelable description of one action-sheet button. It holds a non-null title, a destructive flag
 * that ActionSheetDialog shows in red instead of the accent colour, and an optional request code.
 */
package actionsheet;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import kotlin.jvm.internal.Intrinsics;

public final class SheetButton implements Parcelable {
    public static final android.os.Parcelable.Creator CREATOR = new android.support.v4.media.a_2(23);
    public final CharSequence title;
    public final boolean destructive;
    public final Integer requestCode;

    public SheetButton(CharSequence charSequence, boolean destructive, Integer requestCode) {
        Intrinsics.checkNotNullParameter(charSequence, "title");
        title = charSequence;
        this.destructive = destructive;
        this.requestCode = requestCode;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "out");
        TextUtils.writeToParcel(title, parcel, flags);
        // Field order is fixed: title, destructive as 1 or 0, then the code marker, and any reader
        // must read in the same order. Example: a destructive button with code 7 writes title, 1,
        // 1, 7.
        parcel.writeInt(destructive ? 1 : 0);
        Integer requestCode = this.requestCode;
        // A missing code is written as a single 0, a present one as 1 followed by the value.
        int value = 0;
        if (requestCode == null) {
            value = 0;
        } else {
            parcel.writeInt(1);
            value = requestCode;
        }
        parcel.writeInt(value);
    }
}
