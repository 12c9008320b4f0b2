/*
 * Holds a status code with an optional message as a parcelable value, with equality, hashing and
 * text built from those two fields; writeToParcel writes the code, then the message, between an
 * opening call and a matching closing call.
 */
package app.playservices;

import android.os.Parcel;
import android.os.Parcelable;

import app.creators.ParcelCreator;
import app.parcel.ParcelableBase;

public final class ApiStatus extends ParcelableBase {
    public static final Parcelable.Creator<ApiStatus> CREATOR = new ParcelCreator(3);

    public final String message;
    public final int statusCode;

    public ApiStatus(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ApiStatus)) {
            return false;
        }
        ApiStatus apiStatus = (ApiStatus) obj;
        // Two statuses are equal only when their codes match and the helper comparison of their
        // messages also succeeds.
        return apiStatus.statusCode == this.statusCode && io.sentry.util.b_2.a0(apiStatus.message, this.message);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = io.sentry.util.b_2.q2(parcel, 20293);
        io.sentry.util.b_2.s2(parcel, 1, 4);
        parcel.writeInt(this.statusCode);
        io.sentry.util.b_2.m2(parcel, 2, this.message);
        io.sentry.util.b_2.r2(parcel, start);
    }

    public final int hashCode() {
        // Hashing only the code stays consistent with equals, because equal statuses always share
        // a code.
        return this.statusCode;
    }

    public final String toString() {
        // Code 8 with message "done" gives "8:done"; a null message prints as "8:null".
        return this.statusCode + ":" + this.message;
    }
}
