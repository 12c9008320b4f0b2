/*
 * Parcelable holder of map region values that also carries navigation state, read through
 * accessors mapped onto the same fields. writeToParcel writes the fields in the order of the full
 * constructor's parameters, so CREATOR has to read them back in that order. The short constructor
 * builds a mostly empty instance whose NaN defaults and extra point are chosen by a bit mask.
 */
package app.location;

import android.os.Parcel;
import android.os.Parcelable;

import globus.glmap.MapPoint;
import kotlin.jvm.internal.Intrinsics;

public final class MapRegion implements Parcelable {
    public boolean autoUpdate;
    public MapPoint center;
    public static final Parcelable.Creator<MapRegion> CREATOR = new android.support.v4.media.a_2(19);
    public boolean hasBounds;
    public String name;
    public String url;
    public double north;
    public double south;
    public double east;
    public double west;
    public float zoom;
    public double scale;
    public int width;
    public int height;
    public int tileSize;
    public MapPoint origin;
    public RoutePoint extra;
    public int version;

    public MapRegion(boolean hasBounds, boolean autoUpdate, String name, String url, double north, double south, double east, double west, MapPoint center, float zoom, double scale, int width, int height, int tileSize, MapPoint origin, RoutePoint extra, int version) {
        this.hasBounds = hasBounds;
        this.autoUpdate = autoUpdate;
        this.name = name;
        this.url = url;
        this.north = north;
        this.south = south;
        this.east = east;
        this.west = west;
        this.center = center;
        this.zoom = zoom;
        this.scale = scale;
        this.width = width;
        this.height = height;
        this.tileSize = tileSize;
        this.origin = origin;
        this.extra = extra;
        this.version = version;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "out");
        // Booleans are written as the ints 1 and 0.
        parcel.writeInt(this.hasBounds ? 1 : 0);
        parcel.writeInt(this.autoUpdate ? 1 : 0);
        parcel.writeString(this.name);
        parcel.writeString(this.url);
        parcel.writeDouble(this.north);
        parcel.writeDouble(this.south);
        parcel.writeDouble(this.east);
        parcel.writeDouble(this.west);
        // MapPoint values go through Java serialization, so both ends need compatible MapPoint
        // classes.
        parcel.writeSerializable(this.center);
        parcel.writeFloat(this.zoom);
        parcel.writeDouble(this.scale);
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
        parcel.writeInt(this.tileSize);
        parcel.writeSerializable(this.origin);
        RoutePoint routePoint = this.extra;
        // The nullable RoutePoint is preceded by a presence int: 0 and nothing more, or 1 followed
        // by the point's own parcel data. A reader has to check this flag before reading the
        // point.
        if (routePoint == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            routePoint.writeToParcel(parcel, flags);
        }
        parcel.writeInt(this.version);
    }

    /**
     * Mask bits 16, 32, 64 and 128 make north, south, east and west NaN instead of 0.0, bit 512
     * makes zoom NaN, and bit 32768 drops extra to null. For example, mask 48 gives NaN north and
     * south, 0.0 east and west, and keeps extra. All other fields start as false, null or 0.
     */
    public MapRegion(RoutePoint extra, int mask) {
        this(false, false, null, null, (mask & 16) != 0 ? Double.NaN : 0.0d, (mask & 32) != 0 ? Double.NaN : 0.0d, (mask & 64) != 0 ? Double.NaN : 0.0d, (mask & 128) != 0 ? Double.NaN : 0.0d, null, (mask & 512) != 0 ? Float.NaN : 0.0f, 0.0d, 0, 0, 0, null, (mask & 32768) != 0 ? null : extra, 0);
    }

    // The navigation state under the names the map screen reads it by (RouteNavigator fills it).

    /** Index of the current target point, that is the number of targets already passed. */
    public final int getPassedTargetCount() {
        return version;
    }

    /**
     * The route flag is kept in the autoUpdate field.
     */
    public final boolean isOnRoute() {
        return autoUpdate;
    }

    /** The location snapped onto the route. */
    public final MapPoint getRoutePoint() {
        return center;
    }

    /** The route's bearing at that point. */
    public final float getRouteBearing() {
        return zoom;
    }

    /** The file the trip is recorded into during navigation. */
    public final String getFilePath() {
        return url;
    }

    /** The number of points recorded into that file. */
    public final int getPointCount() {
        return tileSize;
    }
}
