/*
 * Dialog button handler that turns a coordinate into a bookmark at the coordinate's own zoom,
 * opens the item detail for the result, sets a plain-text clip on the clipboard and closes the
 * dialog.
 */
package app.map3;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;

import app.map.GeoCoordinate;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.models.ModelBookmark;

import globus.glmap.MapGeoPoint;

import kotlin.jvm.internal.Intrinsics;

public final class CopyCoordinatesClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final GeoCoordinate coordinates;
    public final ClipboardManager clipboard;

    public CopyCoordinatesClickListener(MainActivity mainActivity, GeoCoordinate geoCoordinate, ClipboardManager clipboardManager) {
        this.activity = mainActivity;
        this.coordinates = geoCoordinate;
        this.clipboard = clipboardManager;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity mainActivity = this.activity;
        // Each captured value and the dialog pass a Kotlin null check, which throws before any
        // bookmark is made if one of them is null.
        Intrinsics.checkNotNullParameter(mainActivity, "$activity");
        GeoCoordinate geoCoordinate = this.coordinates;
        Intrinsics.checkNotNullParameter(geoCoordinate, "$coordinates");
        ClipboardManager clipboardManager = this.clipboard;
        Intrinsics.checkNotNullParameter(clipboardManager, "$clipboard");
        Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
        MapGeoPoint mapGeoPoint = new MapGeoPoint(geoCoordinate.latitude, geoCoordinate.longitude);
        double d = geoCoordinate.zoom;
        // Altitude is NaN because only latitude, longitude and zoom are taken from the coordinate.
        ModelBookmark bookmark = mainActivity.createBookmark(mapGeoPoint, d, Double.NaN, null);
        // If creation returned null, a null uuid is still passed to openItemDetail rather than
        // skipping the call.
        MainActivity.openItemDetail(mainActivity, bookmark != null ? bookmark.getUuid() : null, 1);
        clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
        // The dialog closes only after the bookmark and clipboard steps, so an exception in them
        // leaves it open.
        dialogInterface.dismiss();
    }
}
