/*
 * Holds a navigation target of one of three kinds: a list of places to visit, a map relation to
 * follow, or a named track to follow, each made by its own constructor. The editing methods copy
 * the point list, change the copy and pass it to the list constructor, which renumbers real points
 * and names later current-location points. Entries reporting isSpecial mark empty slots; they stay
 * in the list but are not counted in placeCount. writeToParcel and writeToStream both write the
 * kind ordinal first and then kind-specific fields, in the order RoutePointCreator reads them
 * back.
 */
package app.location;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import app.utils.DialogUtils;
import kotlin.jvm.internal.Intrinsics;
import app.map.AppSettings;
import app.map.UnitFormatter;

import globus.glmap.GLMapRelation;
import globus.glmap.GLMapValue;
import globus.glmap.GLMapViewRenderer;
import globus.glmap.MapGeoPoint;
import globus.glmap.MapPoint;
import globus.glroute.GLRoute;

import app.utils.ViewUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class NavigationRoute implements Parcelable {

    /**
     * Parcelable creator that Android finds under the name CREATOR; the same class also reads the
     * format written by writeToStream.
     */
    public static final RoutePointCreator CREATOR = new RoutePointCreator();

    public final List<RoutePoint> points;
    /**
     * Number of non-special points, counted by the list constructor and 0 for the other two kinds.
     * legIndexOf compares it with a route's leg count.
     */
    public final int placeCount;
    public final RouteMode kind;
    public final int mode;
    public final String name;
    public final GLMapRelation relation;
    public final boolean followed;
    public final boolean reversed;
    /**
     * The only mutable field. The readers set it after construction, and both serializers write
     * it, but equals and hashCode ignore it.
     */
    public boolean closed;

    public NavigationRoute(GLMapRelation relation, boolean followed) {
        this.points = CollectionsKt.emptyList();
        this.placeCount = 0;
        this.kind = RouteMode.FollowRelation;
        this.mode = 0;
        this.name = null;
        this.relation = relation;
        this.followed = followed;
        this.reversed = false;
    }

    /**
     * Adds routePoint next to the anchor routePoint2, or, with a null anchor, at the first
     * placeholder slot. If no position is found, the list is unchanged but is still rebuilt and
     * renumbered through the list constructor.
     */
    public final NavigationRoute replacePoint(RoutePoint routePoint, RoutePoint routePoint2) {
        ArrayList arrayList = new ArrayList(this.points);
        int indexOf;
        if (routePoint2 == null) {
            // Without an anchor the point goes to the first placeholder slot.
            Iterator it = arrayList.iterator();
            indexOf = 0;
            while (true) {
                if (!it.hasNext()) {
                    indexOf = -1;
                    break;
                } else if (((RoutePoint) it.next()).isSpecial()) {
                    break;
                } else {
                    indexOf++;
                }
            }
        } else {
            indexOf = arrayList.indexOf(routePoint2);
        }
        if (indexOf >= 0) {
            // A list of exactly two placeholders does not grow: the placeholder at indexOf is
            // replaced.
            if (arrayList.size() == 2 && ((RoutePoint) arrayList.get(0)).isSpecial() && ((RoutePoint) arrayList.get(1)).isSpecial()) {
                arrayList.set(indexOf, routePoint);
            } else if (arrayList.size() == 2 && indexOf == 1) {
                // In a two-entry list, an anchor at index 1 gets the new point after it, so [A, B]
                // with anchor B becomes [A, B, P]. Every other case inserts before the anchor, so
                // [A, X, B] becomes [A, X, P, B].
                arrayList.add(routePoint);
            } else {
                arrayList.add(indexOf, routePoint);
            }
        }
        return new NavigationRoute(arrayList, this.mode, this.reversed, this.name);
    }

    /**
     * Replaces each entry that is the same object as routePoint (identity, not equals) with
     * routePoint2, so an equal but distinct point is left in place.
     */
    public final NavigationRoute swapPoint(RoutePoint routePoint, RoutePoint routePoint2) {
        ArrayList arrayList = new ArrayList();
        for (RoutePoint routePoint3 : (List<RoutePoint>) this.points) {
            if (routePoint3 == routePoint) {
                routePoint3 = routePoint2;
            }
            arrayList.add(routePoint3);
        }
        Iterator it2 = arrayList.iterator();
        Object special;
        while (true) {
            if (!it2.hasNext()) {
                special = null;
                break;
            }
            special = it2.next();
            if (((RoutePoint) special).isSpecial()) {
                break;
            }
        }
        // Keep a placeholder in the list when none is left.
        if (special == null) {
            if (arrayList.isEmpty()) {
                // An empty list gets its placeholder at index 0. Otherwise it goes to index 1, so
                // [A, B] becomes [A, placeholder, B].
                arrayList.add(0, new RoutePoint(0.0d, 0.0d, "", -2147483646, false, 16));
            } else {
                arrayList.add(1, new RoutePoint(0.0d, 0.0d, "", -2147483647, false, 16));
            }
        }
        return new NavigationRoute(arrayList, this.mode, this.reversed, this.name);
    }

    public final NavigationRoute removePoint(RoutePoint routePoint) {
        ArrayList arrayList = new ArrayList(this.points);
        int indexOf = arrayList.indexOf(routePoint);
        if (indexOf >= 0) {
            // Lists of two or fewer entries never shrink. The removed entry becomes a placeholder,
            // with one form used at index 0 and another at any other index.
            if (arrayList.size() <= 2) {
                arrayList.set(indexOf, indexOf == 0 ? new RoutePoint(0.0d, 0.0d, "", -2147483646, false, 16) : new RoutePoint(0.0d, 0.0d, "", Integer.MIN_VALUE, false, 16));
            } else {
                arrayList.remove(indexOf);
                // When a removal leaves two entries and the last one reports isEnd, that entry is
                // also replaced. For example, [A, X, B] losing X gives [A, placeholder] if B is an
                // end.
                if (arrayList.size() == 2 && ((RoutePoint) CollectionsKt.last(arrayList)).isEnd()) {
                    arrayList.set(arrayList.size() - 1, new RoutePoint(0.0d, 0.0d, "", Integer.MIN_VALUE, false, 16));
                }
            }
        }
        return new NavigationRoute(arrayList, this.mode, this.reversed, this.name);
    }

    /**
     * Returns the first match in list order, not the closest point. Current-location points and
     * placeholders are never hit, and null means nothing lies inside the radius.
     */
    public final RoutePoint findPointNear(MapPoint mapPoint, GLMapViewRenderer gLMapViewRenderer) {
        // Hit radius is 30 display units converted to map units.
        MapPoint delta = gLMapViewRenderer.convertDisplayDeltaToInternal(new MapPoint(30.0d, 0.0d));
        // The radius is the length of the converted vector, so it follows the renderer's current
        // scale.
        double hypot = Math.hypot(delta.x, delta.y);
        for (RoutePoint routePoint : (List<RoutePoint>) this.points) {
            if (!routePoint.isCurrentLocation && !routePoint.isSpecial()) {
                MapPoint d = MapPoint.CreateFromGeoCoordinates(routePoint.lat, routePoint.lon);
                double d2 = mapPoint.x;
                double d3 = mapPoint.y;
                // Both positions are compared in internal map coordinates, after the route point
                // is converted from latitude and longitude.
                if (Math.hypot(d2 - d.x, d3 - d.y) < hypot) {
                    return routePoint;
                }
            }
        }
        return null;
    }

    /**
     * Gives the index of the route leg that ends at routePoint by counting the non-special points
     * before it. It returns -1 for the first point, for a placeholder, for a point not in the
     * list, or when the route's leg count differs from placeCount - 1.
     */
    public final int legIndexOf(GLRoute gLRoute, RoutePoint routePoint) {
        int legIndex;
        if (!routePoint.isSpecial() && gLRoute.getNumberOfLegs() == this.placeCount - 1) {
            legIndex = 0;
            for (RoutePoint routePoint2 : (List<RoutePoint>) this.points) {
                if (Intrinsics.areEqual(routePoint2, routePoint)) {
                    // Example: for [S, placeholder, P1, P2] with a two-leg route, S and P1 raise
                    // the count to 2 before P2 matches, so P2 gives leg 1 and S gives -1.
                    return legIndex != 0 ? legIndex - 1 : -1;
                } else if (!routePoint2.isSpecial()) {
                    legIndex++;
                }
            }
        }
        return -1;
    }

    /**
     * List kind. Placeholders are kept unchanged, and every other point gets its position among
     * the non-special points as its index, starting at 0. Mode and reversed are stored as given,
     * an empty name becomes null, and closed starts false.
     */
    public NavigationRoute(List list, int i, boolean z4, String str) {
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator it = list.iterator();
        int i2 = 0;
        while (true) {
            String string = null;
            if (!it.hasNext()) {
                break;
            }
            RoutePoint routePoint = (RoutePoint) it.next();
            if (routePoint.isSpecial()) {
                arrayList.add(routePoint);
            } else {
                // The first real point, and any point that is not a current location, only gets
                // the new index. A current location later in the list also gets a readable name.
                if (!routePoint.isCurrentLocation || i2 == 0) {
                    routePoint = RoutePoint.copy(routePoint, 0.0d, 0.0d, null, i2, 23);
                } else {
                    // A current-location point after the start is named by geocoding its coordinates.
                    double d = routePoint.lat;
                    double d2 = routePoint.lon;
                    MapGeoPoint mapGeoPoint = new MapGeoPoint(d, d2);
                    GLMapValue gLMapValue = DialogUtils.lookupAddress(mapGeoPoint, AppSettings.getLocaleSettings2()).name;
                    if (gLMapValue != null) {
                        string = gLMapValue.getString();
                    }
                    // The address is looked up a second time only when the first lookup gave no
                    // name. When both give nothing or an empty string, the formatted coordinates
                    // are used as the name.
                    if (string == null) {
                        GLMapValue addressValue = DialogUtils.lookupAddress(new MapGeoPoint(d, d2), AppSettings.getLocaleSettings2()).address;
                        if (addressValue != null) {
                            string = addressValue.getString();
                        }
                    }
                    routePoint = RoutePoint.copy(routePoint, 0.0d, 0.0d, string != null && string.length() != 0 ? string : UnitFormatter.formatCurrentCoordinates(d, d2), i2, 3);
                }
                arrayList.add(routePoint);
                i2++;
            }
        }
        this.points = arrayList;
        this.placeCount = i2;
        this.kind = RouteMode.VisitPlaces;
        this.mode = i;
        this.name = str == null || str.length() == 0 ? null : str;
        this.relation = null;
        this.followed = false;
        this.reversed = z4;
    }

    public NavigationRoute(String str, boolean z4) {
        this.points = CollectionsKt.emptyList();
        this.placeCount = 0;
        this.kind = RouteMode.FollowTrack;
        this.mode = 0;
        this.name = str;
        this.relation = null;
        this.followed = z4;
        this.reversed = false;
    }

    /**
     * With exactly two entries, the first is returned even if it is a placeholder. Otherwise the
     * result is the first non-special point, or null for an empty list or one that holds only
     * placeholders.
     */
    public final RoutePoint firstPoint() {
        Object obj;
        List list = this.points;
        if (list.size() == 2) {
            return (RoutePoint) CollectionsKt.first(list);
        }
        Iterator it = list.iterator();
        while (true) {
            if (it.hasNext()) {
                obj = it.next();
                if (!((RoutePoint) obj).isSpecial()) {
                    break;
                }
            } else {
                obj = null;
                break;
            }
        }
        return (RoutePoint) obj;
    }

    public final RoutePoint lastPoint() {
        Object obj;
        List list = this.points;
        if (list.size() == 2) {
            return (RoutePoint) CollectionsKt.last(list);
        }
        ListIterator listIterator = list.listIterator(list.size());
        while (true) {
            if (listIterator.hasPrevious()) {
                obj = listIterator.previous();
                if (!((RoutePoint) obj).isSpecial()) {
                    break;
                }
            } else {
                obj = null;
                break;
            }
        }
        return (RoutePoint) obj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Compares mode, reversed, name and points only; kind, relation, followed and closed are not
     * compared. Two relation routes therefore always compare equal, since their compared fields
     * are fixed by the relation constructor.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof NavigationRoute)) {
            return false;
        }
        NavigationRoute navigationRoute = (NavigationRoute) obj;
        return this.mode == navigationRoute.mode && this.reversed == navigationRoute.reversed && Intrinsics.areEqual(this.name, navigationRoute.name) && Intrinsics.areEqual(this.points, navigationRoute.points);
    }

    public int hashCode() {
        // Uses the same fields as equals. 1231 and 1237 are the values Boolean.hashCode gives for
        // true and false.
        int i = (this.mode * 31) + (this.reversed ? 1231 : 1237);
        String str = this.name;
        int i2 = (str != null ? (i * 31) + str.hashCode() : i) * 31;
        return this.points.hashCode() + i2;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The kind ordinal goes first so createFromParcel can pick its branch, and the field order
        // after it must match that reader exactly.
        parcel.writeInt(this.kind.ordinal());
        RouteMode routeMode = this.kind;
        if (routeMode == RouteMode.VisitPlaces) {
            parcel.writeInt(this.points.size());
            Iterator it = this.points.iterator();
            while (it.hasNext()) {
                // Points are written as nested parcelables; the reader drops any that come back
                // null.
                parcel.writeParcelable((RoutePoint) it.next(), 0);
            }
            parcel.writeString(this.name);
            parcel.writeInt(this.mode);
            parcel.writeInt(this.reversed ? 1 : 0);
            parcel.writeInt(this.closed ? 1 : 0);
        } else if (routeMode == RouteMode.FollowRelation) {
            GLMapRelation gLMapRelation = this.relation;
            // A missing relation is written as a null string.
            parcel.writeString(gLMapRelation != null ? gLMapRelation.asJSON() : null);
            parcel.writeInt(this.followed ? 1 : 0);
        } else {
            parcel.writeString(this.name);
            parcel.writeInt(this.followed ? 1 : 0);
        }
    }

    /**
     * Writes the same layout as writeToParcel, with two differences: each point is flattened into
     * lat, lon, name, index and the current-location flag, and flags are booleans rather than
     * ints. readRouteFromStream reads them back in this order.
     */
    public final void writeToStream(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeInt(this.kind.ordinal());
        RouteMode routeMode = this.kind;
        if (routeMode == RouteMode.VisitPlaces) {
            dataOutputStream.writeInt(this.points.size());
            for (RoutePoint routePoint : (List<RoutePoint>) this.points) {
                dataOutputStream.writeDouble(routePoint.lat);
                dataOutputStream.writeDouble(routePoint.lon);
                app.utils.ViewUtils.writeString(dataOutputStream, routePoint.name);
                dataOutputStream.writeInt(routePoint.index);
                dataOutputStream.writeBoolean(routePoint.isCurrentLocation);
            }
            app.utils.ViewUtils.writeString(dataOutputStream, this.name);
            dataOutputStream.writeInt(this.mode);
            dataOutputStream.writeBoolean(this.reversed);
            dataOutputStream.writeBoolean(this.closed);
        } else if (routeMode == RouteMode.FollowRelation) {
            GLMapRelation gLMapRelation = this.relation;
            app.utils.ViewUtils.writeString(dataOutputStream, gLMapRelation != null ? gLMapRelation.asJSON() : null);
            dataOutputStream.writeBoolean(this.followed);
        } else {
            app.utils.ViewUtils.writeString(dataOutputStream, this.name);
            dataOutputStream.writeBoolean(this.followed);
        }
    }
}
