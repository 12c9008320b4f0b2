/*
 * Presents the details of one selected bookmark: its list rows (title, coordinates, description,
 * bearing line, creation date), its bottom action bar and its marker on the map. Most entry points
 * first resolve the hosting MainActivity and the live bookmark through getItem, and do nothing
 * when either is missing. Text that depends on current data, namely distance and bearing from the
 * tracked location and the formatted coordinates, is written into each row's extras in
 * onItemRecycled, while bindViewHolder replaces the title icon. Realm change callbacks and
 * attachMap both end in updateMapMarker, so the marker follows edits to the bookmark's position.
 */
package app.ui.details;

import android.location.Location;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentActivity;

import app.actions.DeferredActionTask;
import app.boarding.MapBaseFragment;
import app.dispatch2.ItemInfoBinding;
import app.location.LocationUpdate;
import app.map.MapIcons;
import app.map.UnitFormatter;
import app.map2.BookmarkSelection;
import app.map2.SelectedObject;
import app.ui.CloneableStyleSpan;
import app.ui.ListItem;
import app.ui.TextIconViewHolder;
import app.utils.DialogUtils;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;
import com.garvobex.galileo.models.ModelBookmark;
import com.garvobex.galileo.utils.MapViewHelper;

import globus.glmap.GLMapMarkerLayer;
import globus.glmap.GLMapVectorObjectList;
import globus.glmap.MapGeoPoint;

import io.realm.RealmModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class BookmarkInfoSection extends FolderBasePresenter {
    /**
     * Rows built once in the constructor and reused by every getItems call; onItemRecycled and
     * bindViewHolder tell rows apart by comparing these instances by identity.
     */
    public final ListItem bearingLineItem;
    public final ListItem coordinatesItem;

    public BookmarkInfoSection(MainActivity mainActivity, MapBaseFragment mapBaseFragment, BookmarkSelection bookmarkSelection, boolean flag) {
        super(mainActivity, mapBaseFragment, bookmarkSelection, flag);
        CloneableStyleSpan cloneableStyleSpan = ListItem.STYLE_NORMAL;
        ListItem createIconItem = DialogUtils.createIconItem(mainActivity, R.string.bearing_line, R.drawable.ic_bearing_line, R.color.tableIcon);
        // Extras key 19 gets an object built from the selection; the coordinates row stores its
        // own dispatcher under the same key.
        createIconItem.extras.put(19, new DataBackupFragment(bookmarkSelection));
        this.bearingLineItem = createIconItem;
        // The coordinates row starts with no text; its key-0 text is filled from the bookmark in
        // onItemRecycled.
        ListItem listItem = new ListItem(0, null, Integer.valueOf(R.drawable.ic_coordinates), null, null, 27);
        this.coordinatesItem = listItem;
        SparseArray extras = listItem.extras;
        extras.put(19, new ClickDispatcher(0, this));
        // Keys 10 and 11 carry a copy drawable and the accent colour resource, and key 21 a
        // listener tied to this section and the activity.
        extras.put(10, Integer.valueOf(R.drawable.ic_copy));
        extras.put(11, Integer.valueOf(R.color.accent_color));
        extras.put(21, new ActionClickListener(this, 0, mainActivity));
    }

    @Override
    public final void removeBottomBar() {
        // The superclass runs first, so the bar built below replaces whatever it set up.
        super.removeBottomBar();
        MapBaseFragment mapBaseFragment = this.fragment;
        FragmentActivity fragmentActivity = mapBaseFragment.getActivity();
        MainActivity mainActivity = fragmentActivity instanceof MainActivity ? (MainActivity) fragmentActivity : null;
        if (mainActivity == null) {
            return;
        }
        ModelBookmark item = getItem();
        if (item == null) {
            return;
        }
        ViewGroup container = this.container;
        // When the fragment takes the bookmark onto its own stack, no bar is inflated here.
        if (mapBaseFragment.dispatchToStack(mainActivity, item, container)) {
            return;
        }
        ItemInfoBinding inflate = ItemInfoBinding.inflate(mainActivity.getLayoutInflater(), container);
        inflate.buttonEdit.setVisibility(0);
        inflate.buttonRoute.setVisibility(0);
        ((ImageButton) inflate.buttonVisibility).setImageDrawable(androidx.core.content.ContextCompat.getDrawable(mainActivity, item.getVisible() ? R.drawable.ic_hide : R.drawable.ic_show));
        // All four buttons report to this class's onClick, which handles the view with id btnRoute
        // itself and passes every other click to the superclass.
        inflate.buttonEdit.setOnClickListener(this);
        inflate.buttonRoute.setOnClickListener(this);
        inflate.buttonDelete.setOnClickListener(this);
        inflate.buttonVisibility.setOnClickListener(this);
    }

    @Override
    public final ArrayList getItems() {
        FragmentActivity fragmentActivity = this.fragment.getActivity();
        MainActivity mainActivity = fragmentActivity instanceof MainActivity ? (MainActivity) fragmentActivity : null;
        if (mainActivity == null) {
            return new ArrayList();
        }
        ModelBookmark item = getItem();
        if (item == null) {
            return new ArrayList();
        }
        // Maps changed field names to integer groups; "name" is listed twice with the same value,
        // and mapOf keeps a single entry for it, while latitude and longitude share groups 1 and
        // 3.
        this.propertyPairs = MapsKt.mapOf(new Pair("name", new Integer[]{0}), new Pair("name", new Integer[]{0}), new Pair("descr", new Integer[]{0}), new Pair("category", new Integer[]{0}), new Pair("folderUuid", new Integer[]{2}), new Pair("latitude", new Integer[]{1, 3}), new Pair("longitude", new Integer[]{1, 3}), new Pair("date", new Integer[]{4}));
        CloneableStyleSpan cloneableStyleSpan = ListItem.STYLE_NORMAL;
        String string = mainActivity.getString(R.string.title_created_at);
        Object[] objArr = new Object[1];
        Locale locale = UnitFormatter.usLocale;
        objArr[0] = UnitFormatter.formatDateTime(item.getDate());
        // The date is formatted by UnitFormatter and inserted into the "created at" string
        // resource as its only argument.
        String format = String.format(string, Arrays.copyOf(objArr, 1));
        // Row order is title, coordinates, description, bearing line, date; only the date row is a
        // new object on each call.
        return kotlin.collections.CollectionsKt.arrayListOf(new ListItem[]{this.titleItem, this.coordinatesItem, this.descriptionItem, this.bearingLineItem, DialogUtils.createTextItem(format)});
    }

    @Override
    public final void onItemChanged(io.realm.RealmObject realmObject, io.realm.ObjectChangeSet changeSet) {
        // Marker refresh comes after the superclass handles the change, so it reads the updated
        // bookmark.
        super.onItemChanged(realmObject, changeSet);
        updateMapMarker();
    }

    @Override
    public final ModelBookmark getItem() {
        BookmarkSelection bookmarkSelection;
        SelectedObject selectedObject = this.selection;
        ModelBookmark bookmark = null;
        if (selectedObject instanceof BookmarkSelection) {
            bookmarkSelection = (BookmarkSelection) selectedObject;
        } else {
            bookmarkSelection = null;
        }
        if (bookmarkSelection != null) {
            bookmark = bookmarkSelection.bookmark;
        }
        if (bookmark == null || !bookmark.isValid()) {
            return null;
        }
        return bookmark;
    }

    public final void updateMapMarker() {
        ModelBookmark item = getItem();
        if (item == null) {
            return;
        }
        MapViewHelper mapViewHelper = this.mapHelper;
        // Before attachMap supplies a map helper, marker updates are skipped.
        if (mapViewHelper == null) {
            return;
        }
        GLMapMarkerLayer markerLayer = mapViewHelper.getMarkerLayer();
        if (markerLayer == null) {
            // With no marker layer yet, the bookmark is added as a fresh marker and the in-place
            // update below is skipped.
            mapViewHelper.addMarkers((Collection) kotlin.collections.CollectionsKt.listOf(item), null);
            return;
        }
        GLMapVectorObjectList gLMapVectorObjectList = mapViewHelper.vectorList;
        if (gLMapVectorObjectList == null) {
            return;
        }
        // Otherwise entry 0 of the helper's vector list is moved to the bookmark's coordinates and
        // restyled from it.
        gLMapVectorObjectList.updatePoint(0L, item.getLatitude(), item.getLongitude());
        mapViewHelper.updateVector(gLMapVectorObjectList, 0L, item);
        GLMapMarkerLayer markerLayer2 = mapViewHelper.getMarkerLayer();
        if (markerLayer2 != null) {
            markerLayer2.modify(null, null, false, null);
        }
        // The map selection is refreshed only when this bookmark is the selected one; areEqual
        // also handles a null selectedUuid, which simply does not match.
        if (Intrinsics.areEqual(item.getUuid(), mapViewHelper.selectedUuid)) {
            mapViewHelper.updateSelection();
        }
    }

    @Override
    public final void bindViewHolder(TextIconViewHolder textIconViewHolder, ListItem listItem) {
        super.bindViewHolder(textIconViewHolder, listItem);
        ModelBookmark item = getItem();
        // Only the title row gets the category marker icon; every other row keeps what the
        // superclass bound.
        if (item == null || listItem != this.titleItem) {
            return;
        }
        FragmentActivity fragmentActivity = this.fragment.getActivity();
        MainActivity mainActivity = fragmentActivity instanceof MainActivity ? (MainActivity) fragmentActivity : null;
        if (mainActivity == null) {
            return;
        }
        MapIcons mapIcons = MapIcons.INSTANCE;
        textIconViewHolder.setIcon(MapIcons.createChooserMarker(mainActivity, item.getCategory()), new BikeTypeClickListener(item, this, mainActivity, 0));
    }

    @Override
    public final void onChange(RealmModel model, io.realm.ObjectChangeSet changeSet) {
        // Same path as onItemChanged: forwards to the superclass's handler and then moves the
        // marker.
        super.onItemChanged((io.realm.RealmObject) model, changeSet);
        updateMapMarker();
    }

    @Override
    public final void onItemRecycled(ListItem listItem) {
        super.onItemRecycled(listItem);
        ModelBookmark item = getItem();
        if (item == null) {
            return;
        }
        FragmentActivity fragmentActivity = this.fragment.getActivity();
        MainActivity mainActivity = fragmentActivity instanceof MainActivity ? (MainActivity) fragmentActivity : null;
        if (mainActivity == null) {
            return;
        }
        SparseArray sparseArray = listItem.extras;
        if (listItem == this.bearingLineItem) {
            LocationUpdate locationUpdate = mainActivity.getMainController().trackListener;
            // Without a tracked location the bearing row's extras are left unchanged, so any
            // earlier text stays.
            if (locationUpdate == null) {
                return;
            }
            Locale locale = UnitFormatter.usLocale;
            Location location = locationUpdate.location;
            // Distance and bearing are both measured from the current location to the bookmark,
            // formatted separately and joined with ", ".
            String text = androidx.activity.h_2.B(UnitFormatter.formatLength(new MapGeoPoint(location.getLatitude(), location.getLongitude())
                    .distanceToGeoPoint(item.getGeoLocation())), ", ",
                    UnitFormatter.formatBearing(new MapGeoPoint(location.getLatitude(), location.getLongitude()).bearingAngle(item.getGeoLocation())));
            // Empty or null text removes the key rather than storing an empty string; the same
            // rule applies to the coordinates row below.
            if (text != null && text.length() != 0) {
                sparseArray.put(4, text);
            } else {
                sparseArray.remove(4);
            }
        } else if (listItem == this.coordinatesItem) {
            Locale locale = UnitFormatter.usLocale;
            String text = UnitFormatter.formatCoordinates(item.getLatitude(), item.getLongitude());
            if (text != null && text.length() != 0) {
                sparseArray.put(0, text);
            } else {
                sparseArray.remove(0);
            }
        }
    }

    @Override
    public final void onClick(View view) {
        FragmentActivity fragmentActivity = this.fragment.getActivity();
        MainActivity mainActivity = fragmentActivity instanceof MainActivity ? (MainActivity) fragmentActivity : null;
        if (mainActivity == null) {
            return;
        }
        ModelBookmark item = getItem();
        if (item == null) {
            return;
        }
        // A null view or any id other than btnRoute goes to the superclass.
        if (!(view != null && view.getId() == R.id.btnRoute)) {
            super.onClick(view);
        } else {
            // A route click asks for location permission and passes a DeferredActionTask carrying
            // the bookmark, the code 7 and the activity.
            mainActivity.requestLocationPermission(new DeferredActionTask(item, 7, mainActivity));
        }
    }

    @Override
    public final void attachMap(MapViewHelper mapViewHelper) {
        this.mapHelper = mapViewHelper;
        // Placing the marker right after the helper is stored makes the bookmark appear without
        // waiting for a data change.
        updateMapMarker();
    }
}
