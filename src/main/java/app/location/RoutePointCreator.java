/*
 * Rebuilds NavigationRoute objects from a Parcel or a DataInputStream, and builds the default
 * route to a chosen coordinate. Both readers take the kind ordinal first, then the fields
 * NavigationRoute wrote for that kind. Any ordinal other than the places or relation kind is read
 * as a track. Places routes are rebuilt through the list constructor, so the stored indices of
 * real points are replaced by fresh numbering, and closed is set afterwards.
 */
package app.location;

import android.os.BadParcelableException;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import app.utils.DialogUtils;
import app.map.AppSettings;
import androidx.core.os.ParcelCompat;

import com.garvobex.galileo.MainActivity;

import globus.glmap.GLMapRelation;

import app.utils.ViewUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;

public final class RoutePointCreator implements Parcelable.Creator {
    /**
     * Builds [start, placeholder, end]. The start is the point for the current location, or a
     * placeholder when none comes back. The end lies at lat/lon and is named by name, or by a name
     * derived from the coordinates when name is null. The routing mode comes from settings.
     */
    public static NavigationRoute buildDefaultRoute(double lat, double lon, String name, MainActivity mainActivity) {
        RoutePoint startPoint = DialogUtils.pointForLocation(mainActivity.getMainController().trackListener, mainActivity);
        if (startPoint == null) {
            startPoint = new RoutePoint(0.0d, 0.0d, "", -2147483646, false, 16);
        }
        RoutePoint endPoint = new RoutePoint(lat, lon, name == null ? DialogUtils.nameForCoordinates(lat, lon) : name, 0, false, 24);
        ArrayList points = kotlin.collections.CollectionsKt.arrayListOf(new RoutePoint[]{startPoint, new RoutePoint(0.0d, 0.0d, "", -2147483647, false, 16), endPoint});
        return new NavigationRoute(points, AppSettings.INSTANCE.getRoutingMode2(), false, null);
    }

    /**
     * Returns null, dropping the whole route, as soon as a point's name reads as null; j is passed
     * unchanged to every string read. A relation that yields no GLMapRelation, or a null track
     * name, throws InvalidParameterException.
     */
    public static NavigationRoute readRouteFromStream(DataInputStream dataInputStream, long j) throws IOException {
        int readInt = dataInputStream.readInt();
        if (readInt == RouteMode.VisitPlaces.ordinal()) {
            int readInt2 = dataInputStream.readInt();
            ArrayList arrayList = new ArrayList();
            for (int i = 0; i < readInt2; i++) {
                double readDouble = dataInputStream.readDouble();
                double readDouble2 = dataInputStream.readDouble();
                String pointName = app.utils.ViewUtils.readString(dataInputStream, j);
                RoutePoint routePoint = null;
                // The index and current-location flag are read only when the name is present.
                if (pointName != null) {
                    routePoint = new RoutePoint(readDouble, readDouble2, pointName, dataInputStream.readInt(), dataInputStream.readBoolean());
                }
                if (routePoint == null) {
                    return null;
                }
                arrayList.add(routePoint);
            }
            String routeName = app.utils.ViewUtils.readString(dataInputStream, j);
            int mode = dataInputStream.readInt();
            boolean reversed = dataInputStream.readBoolean();
            NavigationRoute navigationRoute = new NavigationRoute(arrayList, mode, reversed, routeName);
            // closed was written last and is set only after the route is built, because the
            // constructor does not take it.
            navigationRoute.closed = dataInputStream.readBoolean();
            return navigationRoute;
        } else if (readInt == RouteMode.FollowRelation.ordinal()) {
            // The followed flag is read after parsing, and only when the JSON yields a relation.
            Object createFromJSONOrError = GLMapRelation.createFromJSONOrError(app.utils.ViewUtils.readString(dataInputStream, j));
            GLMapRelation gLMapRelation = createFromJSONOrError instanceof GLMapRelation ? (GLMapRelation) createFromJSONOrError : null;
            if (gLMapRelation != null) {
                return new NavigationRoute(gLMapRelation, dataInputStream.readBoolean());
            }
            throw new InvalidParameterException();
        } else {
            String trackUUID = app.utils.ViewUtils.readString(dataInputStream, j);
            if (trackUUID != null) {
                return new NavigationRoute(trackUUID, dataInputStream.readBoolean());
            }
            throw new InvalidParameterException();
        }
    }

    /**
     * Mirrors readRouteFromStream for parcels, except that a null point is skipped instead of
     * failing the route, so the rebuilt list can be shorter than the stored count.
     */
    @Override // android.os.Parcelable.Creator
    public Object createFromParcel(Parcel parcel) {
        int kind = parcel.readInt();
        if (kind == RouteMode.VisitPlaces.ordinal()) {
            int readInt = parcel.readInt();
            ArrayList arrayList = new ArrayList();
            for (int i = 0; i < readInt; i++) {
                ClassLoader classLoader = RoutePoint.class.getClassLoader();
                Parcelable parcelable;
                // From API 34 the typed read through ParcelCompat is used. Older versions read
                // untyped and check the class by hand, throwing BadParcelableException on a
                // mismatch.
                if (Build.VERSION.SDK_INT >= 34) {
                    parcelable = ParcelCompat.readParcelable(parcel, classLoader, RoutePoint.class);
                } else {
                    parcelable = parcel.readParcelable(classLoader);
                    if (parcelable != null && !RoutePoint.class.isInstance(parcelable)) {
                        throw new BadParcelableException("Parcelable " + String.valueOf(parcelable.getClass())
                                + " is not a subclass of required class " + RoutePoint.class.getName()
                                + " provided in the parameter");
                    }
                }
                RoutePoint routePoint = (RoutePoint) parcelable;
                if (routePoint != null) {
                    arrayList.add(routePoint);
                }
            }
            String routeName = parcel.readString();
            int mode = parcel.readInt();
            boolean reversed = parcel.readInt() != 0;
            NavigationRoute navigationRoute = new NavigationRoute(arrayList, mode, reversed, routeName);
            navigationRoute.closed = parcel.readInt() != 0;
            return navigationRoute;
        } else if (kind == RouteMode.FollowRelation.ordinal()) {
            Object createFromJSONOrError = GLMapRelation.createFromJSONOrError(parcel.readString());
            GLMapRelation gLMapRelation = createFromJSONOrError instanceof GLMapRelation ? (GLMapRelation) createFromJSONOrError : null;
            if (gLMapRelation != null) {
                return new NavigationRoute(gLMapRelation, parcel.readInt() != 0);
            }
            throw new InvalidParameterException();
        } else {
            String readString = parcel.readString();
            if (readString != null) {
                return new NavigationRoute(readString, parcel.readInt() != 0);
            }
            throw new InvalidParameterException();
        }
    }

    @Override // android.os.Parcelable.Creator
    public Object[] newArray(int i) {
        return new NavigationRoute[i];
    }
}
