/*
 * Single-argument function whose kind picks one of many unrelated actions on a target object:
 * resuming a continuation, editing bookmarks in Realm, applying a list choice, feeding locations
 * to a recorder, asking remote callbacks for a value, or formatting serializer descriptors. invoke
 * handles most kinds itself. Some kinds go to handleItem, applyChoice or formatEntry, which switch
 * on kind again, so a new kind must be added consistently in both switches. Each branch casts
 * target and the argument to its own types, so the constructor arguments must match the kind.
 */
package app.actions;

import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.fragment.app.FragmentActivity;

import app.account.DatabaseHelper;
import app.account.UserInfoResponse;
import app.boarding.BaseListFragment;
import app.boarding.BaseSelectionFragment;
import app.boarding.MapBaseFragment;
import app.charts.CategoryChooserFragment;
import app.charts.ChartsFragment;
import app.charts.TrackFilterFragment;
import app.location.LocationUpdater;
import app.location.MapDownloadServiceCallback;
import app.map.AppSettings;
import app.map.GeoCoordinate;
import app.map.LicenseChecker;
import app.map.MapColor;
import app.map.OnlineSearch;
import app.settings.DataBackupFragment;
import app.settings.SettingsFragment;
import app.settings.TrackStyleFragment;
import app.ui.ListItem;
import app.ui.details.BookmarkInfoSection;
import app.ui.details.ListController;
import app.ui.details.RouteSetSheet;
import app.utils.DialogUtils;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;
import com.garvobex.galileo.models.BookmarkItem;
import com.garvobex.galileo.models.ModelBookmark;
import com.garvobex.galileo.models.ModelTrack;
import com.garvobex.galileo.services.MapDownloadService;
import com.garvobex.galileo.utils.Common;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import app.account.ResultBox;
import kotlin.ranges.IntRange;
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;
import kotlinx.serialization.descriptors.SerialDescriptorImpl;

public class SettingToggle extends Lambda implements Function1 {
    public final int kind;
    public final Object target;

    /**
     * Target has no fixed type. Each kind casts it differently, for example a Continuation for 0,
     * a BookmarkInfoSection for 1 and a LocationUpdater for 12.
     */
    public SettingToggle(int i, Object obj) {
        super(1);
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        int i = this.kind;
        Object obj2 = this.target;
        MainActivity mainActivity = null;
        switch (i) {
            case 0:
                LicenseChecker licenseChecker = (LicenseChecker) obj;
                Intrinsics.checkNotNullParameter(licenseChecker, "it");
                ((Continuation) obj2).resumeWith(licenseChecker);
                return unit;
            case 1:
                String str = (String) obj;
                Pattern pattern = GeoCoordinate.mgrsPattern;
                // NaN is passed as the default zoom, so a parsed text without a zoom keeps NaN and
                // the bookmark's stored zoom is left alone. A parse failure or a missing bookmark
                // changes nothing.
                GeoCoordinate coordinate = DialogUtils.parseCoordinate(str, Double.NaN);
                ModelBookmark item = ((BookmarkInfoSection) obj2).getItem();
                if (coordinate != null) {
                    if (item != null) {
                        io.realm.Realm realm = item.getRealm();
                        // Latitude, longitude and the optional zoom change inside one Realm
                        // transaction on the bookmark's own Realm, so they are committed together.
                        realm.beginTransaction();
                        item.setLatitude(coordinate.latitude);
                        item.setLongitude(coordinate.longitude);
                        double d = coordinate.zoom;
                        if (!Double.isNaN(d)) {
                            item.setMapZoom(d);
                        }
                        realm.commitTransaction();
                    }
                }
                return unit;
            case 2:
                return handleItem((ListItem) obj);
            case 3:
                applyChoice(((Number) obj).intValue());
                return unit;
            case 4:
                return handleItem((ListItem) obj);
            case 5:
                OnlineSearch onlineSearch = (OnlineSearch) obj;
                ((MapBaseFragment) obj2).processSelection();
                return unit;
            case 6:
                applyChoice(((Number) obj).intValue());
                return unit;
            case 7:
                applyChoice(((Number) obj).intValue());
                return unit;
            case 8:
                applyChoice(((Number) obj).intValue());
                return unit;
            case 9:
                // Only a false result acts, by asking the user to grant backup permissions. The
                // message is shown only when the fragment's host activity is a MainActivity.
                if (!((Boolean) obj).booleanValue()) {
                    FragmentActivity hostActivity = ((DataBackupFragment) obj2).getActivity();
                    if (hostActivity instanceof MainActivity) {
                        mainActivity = (MainActivity) hostActivity;
                    }
                    MainActivity mainActivity2 = mainActivity instanceof MainActivity ? mainActivity : null;
                    if (mainActivity2 != null) {
                        mainActivity2.showMessage(mainActivity2.getString(R.string.grant_backup_permissions));
                    }
                }
                return unit;
            case 10:
                // A Result.Failure value becomes a null profile instead of failing the cast below.
                obj = ResultBox.unbox(obj);
                SettingsFragment settingsFragment = (SettingsFragment) obj2;
                int defaultFlags = SettingsFragment.DEFAULT_FLAGS;
                if (obj instanceof Result.Failure) {
                    obj = null;
                }
                settingsFragment.setProfile((UserInfoResponse) obj);
                return unit;
            case 11:
                int color = ((MapColor) obj).color;
                AppSettings appSettings = AppSettings.INSTANCE;
                KProperty trackColorProperty = AppSettings.delegatedProperties[63];
                // Stores the chosen color as the default track color before refreshing the list,
                // so the refreshed rows read the new value.
                AppSettings.setIntPreference(AppSettings.defaultTrackColorPreference, appSettings, trackColorProperty, color);
                BaseListFragment baseListFragment = (TrackStyleFragment) obj2;
                int styleType = TrackStyleFragment.STYLE_TYPE;
                baseListFragment.getAdapter().refreshLayout(1);
                return unit;
            case 12:
                Location location = (Location) obj;
                // A null location is ignored. The first non-null location flips started and tells
                // the service recording is on, exactly once. After that, every non-null location
                // is passed to processLocation.
                if (location != null) {
                    LocationUpdater locationUpdater = (LocationUpdater) obj2;
                    if (!locationUpdater.started) {
                        locationUpdater.started = true;
                        locationUpdater.service.notifyRecordingState(true);
                    }
                    locationUpdater.service.processLocation(location);
                }
                return unit;
            case 13:
                String str2 = (String) obj;
                Intrinsics.checkNotNullParameter(str2, "name");
                // Asks registered callbacks in index order and returns the "value" entry of the
                // first non-null bundle. On API 33 and above it uses the typed BundleCompat
                // getter. A callback that throws RemoteException is removed. If none answers, null
                // is returned.
                for (int index = 0; index < ((MapDownloadService) obj2).callbacks.size(); index++) {
                    try {
                        Bundle queryBundle = ((MapDownloadServiceCallback) ((MapDownloadService) obj2).callbacks.valueAt(index)).queryBundle(str2);
                        if (queryBundle != null) {
                            return Build.VERSION.SDK_INT >= 33 ? androidx.core.os.BundleCompat.getSerializable(queryBundle, "value", java.io.Serializable.class) : queryBundle.getSerializable("value");
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        ((MapDownloadService) obj2).callbacks.removeAt(index);
                        // the next callback has moved into the removed slot
                        index--;
                    }
                }
                return null;
            case 14:
                Map.Entry entry = (Map.Entry) obj;
                Intrinsics.checkNotNullParameter(entry, "<name for destructuring parameter 0>");
                HashMap hashMap = (HashMap) entry.getValue();
                // Removes the target key from the entry's inner map and returns whether that map
                // is now empty. Empty maps can then be dropped by the caller.
                hashMap.remove(obj2);
                return Boolean.valueOf(hashMap.isEmpty());
            case 15:
                ListController listController = (ListController) obj;
                Intrinsics.checkNotNullParameter(listController, "it");
                // Only the controller equal to target is paused, and the returned Boolean reports
                // whether this one matched.
                boolean areEqual = Intrinsics.areEqual(listController, (ListController) obj2);
                if (areEqual) {
                    listController.onPause();
                }
                return Boolean.valueOf(areEqual);
            case 16:
                // Checks identity against the collection itself, so a collection holding itself
                // prints "(this Collection)" instead of recursing forever in toString.
                return obj == ((kotlin.collections.AbstractCollection) obj2) ? "(this Collection)" : String.valueOf(obj);
            case 17:
                String str3 = (String) obj;
                Intrinsics.checkNotNullParameter(str3, "line");
                // Builds the result from a new StringBuilder, the target string and the incoming
                // line, using a helper from androidx.activity.
                return androidx.activity.h_2.v(new StringBuilder(), (String) obj2, str3);
            case 18:
                IntRange range = (IntRange) obj;
                Intrinsics.checkNotNullParameter(range, "it");
                // IntRange is inclusive at both ends, so target "abcdef" with range 2..4 gives
                // "cde".
                return StringsKt.substring((CharSequence) obj2, range);
            case 19:
                // Formats one descriptor element through formatEntry, which casts target to
                // SerialDescriptorImpl for this kind.
                return formatEntry(((Number) obj).intValue());
            case 20:
                ClassSerialDescriptorBuilder builder = (ClassSerialDescriptorBuilder) obj;
                Intrinsics.checkNotNullParameter(builder, "$this$buildSerialDescriptor");
                Intrinsics.checkNotNullParameter(null, "<set-?>");
/*
                builder.a = null;
                return unit;
throw new UnsupportedOperationException("needs the field a of kotlinx.serialization ClassSerialDescriptorBuilder, an internal with no public API");
*/
            case 21:
                // Same formatting, but target is a PluginGeneratedSerialDescriptor.
                return formatEntry(((Number) obj).intValue());
            default:
                // The list is only null-checked, and every call returns the same target serializer
                // whatever it contains.
                List list = (List) obj;
                Intrinsics.checkNotNullParameter(list, "it");
                return (KSerializer) obj2;
        }
    }

    /**
     * Handles list-item callbacks for kinds 2 and 4 and returns a Boolean. Kind 2 always reports
     * true after deleting. Kind 4 reports whether the item can be deleted.
     */
    public final Boolean handleItem(ListItem listItem) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 2:
                Intrinsics.checkNotNullParameter(listItem, "it");
                DatabaseHelper databaseHelper = DatabaseHelper.INSTANCE;
                Realm realm = DatabaseHelper.getRealm();
                // Deletes the bookmark item inside a transaction on the shared Realm from
                // DatabaseHelper. The ListItem argument is only null-checked.
                realm.beginTransaction();
                ((BookmarkItem) obj).deleteFromRealm(realm);
                realm.commitTransaction();
                return Boolean.TRUE;
            default:
                Intrinsics.checkNotNullParameter(listItem, "it");
                BaseSelectionFragment baseSelectionFragment = (BaseSelectionFragment) obj;
                // In selection mode 0, switches to mode 1 only when none of the adapter's items is
                // selectable. Finding any selectable item stops the scan with the mode unchanged.
                // Either way, canDelete decides the result.
                if (baseSelectionFragment.mode == 0) {
                    Iterator it = baseSelectionFragment.getAdapter().items.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            baseSelectionFragment.setSelectionMode(1);
                            break;
                        }
                        if (baseSelectionFragment.isSelectable((ListItem) it.next())) {
                            break;
                        }
                    }
                }
                return Boolean.valueOf(baseSelectionFragment.canDelete(listItem));
        }
    }

    /**
     * Produces "name: serialName" for element i. For example, an element named id whose descriptor
     * has serial name kotlin.String gives "id: kotlin.String".
     */
    public final String formatEntry(int i) {
        int i2 = this.kind;
        Object obj = this.target;
        switch (i2) {
            case 19:
                SerialDescriptorImpl descriptorImpl = (SerialDescriptorImpl) obj;
                return descriptorImpl.getElementName(i) + ": " + descriptorImpl.getElementDescriptor(i).getSerialName();
            default:
                PluginGeneratedSerialDescriptor generatedDescriptor = (PluginGeneratedSerialDescriptor) obj;
                return generatedDescriptor.getElementName(i) + ": " + generatedDescriptor.getElementDescriptor(i).getSerialName();
        }
    }

    /**
     * Applies an integer choice for kinds 3, 6, 7 and 8, where kind 8 is the default branch. Kind
     * 3 ignores the value.
     */
    public final void applyChoice(int i) {
        Object obj;
        int i2 = this.kind;
        Object obj2 = this.target;
        switch (i2) {
            case 3:
                RouteSetSheet routeSetSheet = (RouteSetSheet) obj2;
                // Fits the map to the route only while the sheet is shown. Otherwise the call does
                // nothing.
                if (routeSetSheet.getShown()) {
                    routeSetSheet.fitMapToRoute(true);
                    return;
                }
                return;
            case 6:
                CategoryChooserFragment categoryChooserFragment = (CategoryChooserFragment) obj2;
                ModelBookmark modelBookmark = categoryChooserFragment.bookmark;
                // With a bookmark, the category is written to it inside a transaction. Without
                // one, the choice becomes the default bookmark category preference. Both paths
                // then store the recent-categories list built by withRecentCategory.
                if (modelBookmark != null) {
                    io.realm.Realm realm = modelBookmark.getRealm();
                    realm.beginTransaction();
                    modelBookmark.setCategory(i);
                    realm.commitTransaction();
                } else {
                    AppSettings settings = AppSettings.INSTANCE;
                    KProperty categoryProperty = AppSettings.delegatedProperties[61];
                    AppSettings.setIntPreference(AppSettings.defaultBookmarkCategoryPreference, settings, categoryProperty, i);
                }
                AppSettings appSettings = AppSettings.INSTANCE;
                ArrayList recentCategories = appSettings.withRecentCategory(i);
                KProperty recentProperty = AppSettings.delegatedProperties[81];
                AppSettings.setListPreference(AppSettings.recentCategoriesPreference, appSettings, recentProperty, recentCategories);
                return;
            case 7:
                ChartsFragment chartsFragment = (ChartsFragment) obj2;
                // The selected type is set before updateTrack and updateTitleAndChart, so both
                // redraws use the new type.
                chartsFragment.selectedType = i;
                chartsFragment.updateTrack(false);
                chartsFragment.updateTitleAndChart();
                return;
            default:
                TrackFilterFragment trackFilterFragment = (TrackFilterFragment) obj2;
                // Choices 2, 3 and 4 map to fixed type colors. Any other choice keeps the track's
                // own color when its type is 0, and otherwise uses the named color 7, which is
                // also used when there is no track.
                if (i == 2) {
                    obj = Integer.valueOf(Common.INSTANCE.trackColorWithType(2));
                } else if (i == 3) {
                    obj = Integer.valueOf(Common.INSTANCE.trackColorWithType(1));
                } else if (i != 4) {
                    ModelTrack modelTrack = trackFilterFragment.getTrack();
                    MapColor mapColor = modelTrack != null ? new MapColor(modelTrack.getColor()) : null;
                    obj = mapColor != null ? Integer.valueOf(Common.INSTANCE.trackColorGetType(mapColor.color) == 0 ? mapColor.color : Common.INSTANCE.trackColorWithName(7)) : Integer.valueOf(Common.INSTANCE.trackColorWithName(7));
                } else {
                    obj = Integer.valueOf(Common.INSTANCE.trackColorWithType(3));
                }
                int intValue = ((Number) obj).intValue();
                // The chosen color is applied to the fragment and the track holder, then the max
                // and map-center stats are recalculated.
                trackFilterFragment.setTrackColor(intValue);
                trackFilterFragment.getTrackHolder().setTrack(trackFilterFragment.getTrack(), trackFilterFragment, intValue);
                trackFilterFragment.updateMaxStats();
                trackFilterFragment.updateMapCenterStats();
                return;
        }
    }
}
