/*
 * Parcelable route point with coordinates, a display name, an index and a current-location flag.
 * The index also serves as a marker: the three smallest int values denote start, end and transit
 * points, and 0 to 35 yield a one-character label. Equality depends on which category a point
 * falls in rather than on every field. The mask-taking constructor and copy fill unset fields from
 * defaults or from an existing point.
 */
package app.location;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.a_2;

import app.utils.DialogUtils;

import kotlin.jvm.internal.Intrinsics;

public final class RoutePoint implements Parcelable {

    public static final Parcelable.Creator<RoutePoint> CREATOR = new a_2(20);

    public final double lat;
    public final double lon;

    public final String name;

    public final int index;
    public final boolean isCurrentLocation;

    public RoutePoint(double lat, double lon, String name, int index,
                      boolean isCurrentLocation) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.lat = lat;
        this.lon = lon;
        this.name = name;
        this.index = index;
        this.isCurrentLocation = isCurrentLocation;
    }

    /**
     * Each set bit in the mask keeps the source point's value instead of the argument: 1 lat, 2
     * lon, 4 name, 8 index. isCurrentLocation has no argument, so bit 16 copies it and otherwise
     * it becomes false; mask 30 replaces only lat.
     */
    public static RoutePoint copy(RoutePoint routePoint, double d, double d2, String name, int i, int i2) {
        if ((i2 & 1) != 0) {
            d = routePoint.lat;
        }
        double d3 = d;
        if ((i2 & 2) != 0) {
            d2 = routePoint.lon;
        }
        double d4 = d2;
        if ((i2 & 4) != 0) {
            name = routePoint.name;
        }
        String str = name;
        if ((i2 & 8) != 0) {
            i = routePoint.index;
        }
        int i3 = i;
        boolean z = (i2 & 16) != 0 ? routePoint.isCurrentLocation : false;
        Intrinsics.checkNotNullParameter(str, "name");
        return new RoutePoint(d3, d4, str, i3, z);
    }

    // Digits for the first ten points, then letters starting at 'A'.
    public final String getLabel() {
        int i = this.index;
        // Index 12 gives 12 + 65 - 10 = 67, which is 'C'. Negative indexes, the special ones
        // included, and anything from 36 up give a single space.
        return 0 <= i && i < 10 ? String.valueOf(i) : 10 <= i && i < 36 ? new String(new char[]{(char) ((i + 65) - 10)}) : " ";
    }

    // Special points are marked by reserved negative index values.
    public final boolean isSpecial() {
        return isStart() || isTransit() || isEnd();
    }

    public final boolean isStart() {
        // -2147483646 is Integer.MIN_VALUE + 2; end uses MIN_VALUE + 1 and transit uses MIN_VALUE
        // itself, so no label index from 0 up can collide with them.
        return this.index == -2147483646;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public final boolean isEnd() {
        return this.index == -2147483647;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof RoutePoint)) {
            return false;
        }
        // A current-location point equals only another current-location point, whatever the
        // coordinates.
        if (this.isCurrentLocation || ((RoutePoint) obj).isCurrentLocation) {
            return this.isCurrentLocation && ((RoutePoint) obj).isCurrentLocation;
        }
        // Special points match by kind alone, so two start points are equal even at different
        // coordinates.
        if (isSpecial() || ((RoutePoint) obj).isSpecial()) {
            return (isStart() && ((RoutePoint) obj).isStart()) || (isEnd() && ((RoutePoint) obj).isEnd()) || (isTransit() && ((RoutePoint) obj).isTransit());
        }
        // Ordinary points compare by coordinates only; name and index are ignored.
        return this.lat == ((RoutePoint) obj).lat && this.lon == ((RoutePoint) obj).lon;
    }

    public final boolean isTransit() {
        return this.index == Integer.MIN_VALUE;
    }

    public final int hashCode() {
        // Fixed hashes 0 to 3 for current-location and special points keep hashCode consistent
        // with equals, which ignores their coordinates.
        if (this.isCurrentLocation) {
            return 0;
        }
        if (isStart()) {
            return 1;
        }
        if (isEnd()) {
            return 2;
        }
        if (isTransit()) {
            return 3;
        }
        long doubleToLongBits = Double.doubleToLongBits(this.lat);
        int i = (int) (doubleToLongBits ^ (doubleToLongBits >>> 32));
        long doubleToLongBits2 = Double.doubleToLongBits(this.lon);
        return (i * 31) + ((int) (doubleToLongBits2 ^ (doubleToLongBits2 >>> 32)));
    }

    public final String toString() {
        double d = this.lat;
        double d2 = this.lon;
        String str = this.name;
        int i = this.index;
        boolean z = this.isCurrentLocation;
        StringBuilder sb = new StringBuilder("RoutePoint(lat=");
        sb.append(d);
        sb.append(", lon=");
        sb.append(d2);
        sb.append(", name=");
        sb.append(str);
        sb.append(", index=");
        sb.append(i);
        sb.append(", isCurrentLocation=");
        sb.append(z);
        sb.append(")");
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "out");
        parcel.writeDouble(this.lat);
        parcel.writeDouble(this.lon);
        parcel.writeString(this.name);
        parcel.writeInt(this.index);
        parcel.writeInt(this.isCurrentLocation ? 1 : 0);
    }

    public RoutePoint(double d, double d2, String name, int i, boolean z, int i2) {
        // Mask bit 4 replaces the name with the formatted coordinates, so name may be null in that
        // case; bit 8 gives index 0 and bit 16 gives false.
        this(d, d2, (i2 & 4) != 0 ? DialogUtils.formatCoordinates(d, d2) : name, (i2 & 8) != 0 ? 0 : i, (i2 & 16) != 0 ? false : z);
    }
}
