/*
 * Supplies GLSearch with a category and a location for custom search objects, read from the extras
 * of a ListItem. The icon index at key 14 picks a bookmark icon whose name is looked up among the
 * shared search categories, and keys 15 and 16 give latitude and longitude.
 */
package app.map;

import android.util.SparseArray;

import app.ui.ListItem;

import globus.glmap.MapPoint;
import globus.glsearch.GLSearch;
import globus.glsearch.GLSearchCategories;
import globus.glsearch.GLSearchCategory;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Provides custom object info, such as a category or location.
 */
public final class ObjectInfoProvider implements GLSearch.CustomObjectInfoCallback {
    @Override
    public GLSearchCategory getCustomObjectCategory(Object obj) {
        Intrinsics.checkNotNullParameter(obj, "obj");
        ListItem listItem = null;
        if (obj instanceof ListItem) {
            listItem = (ListItem)obj;
        }
        if (listItem == null) {
            return null;
        }

        GLSearchCategories shared = GLSearchCategories.getShared();
        MapIcons mapIcons = MapIcons.INSTANCE;
        // A missing or non-Integer entry at key 14 counts as index 0.
        Object iconIndexObj = listItem.extras.get(14);
        int iconIndex;
        if (iconIndexObj instanceof Integer) {
            iconIndex = (int) iconIndexObj;
        } else {
            iconIndex = 0;
        }
        BookmarkIcon[] icons = MapIcons.icons;
        // Unknown indexes fall back to the first icon.
        BookmarkIcon icon = (BookmarkIcon) ArraysKt.getOrNull(icons, iconIndex);
        if (icon == null) {
            icon = (BookmarkIcon) ArraysKt.first(icons);
        }
        // The icon's enum name is the lookup key among the shared categories.
        return shared.findByIconName(icon.icon.name());
    }

    @Override
    public MapPoint getCustomObjectLocation(Object obj) {
        Intrinsics.checkNotNullParameter(obj, "obj");
        ListItem listItem = null;
        if (obj instanceof ListItem) {
            listItem = (ListItem)obj;
        }
        if (listItem == null) {
            // Objects that are not ListItem get the point (0, 0) rather than null.
            return new MapPoint(0.0, 0.0);
        }

        SparseArray extras = listItem.extras;
        // Values must be boxed Double; a missing entry or any other type yields 0.0, so an item
        // with no coordinates is placed at latitude 0, longitude 0.
        Object latitudeObj = extras.get(15);
        double latitudeValue;
        if (latitudeObj instanceof Double) {
            latitudeValue = (double) latitudeObj;
        } else {
            latitudeValue = 0.0;
        }
        Object longitudeObj = extras.get(16);
        double longitudeValue;
        if (longitudeObj instanceof Double) {
            longitudeValue = (double) longitudeObj;
        } else {
            longitudeValue = 0.0;
        }

        return MapPoint.CreateFromGeoCoordinates(latitudeValue, longitudeValue);
    }
}
