/*
 * Keeps the app's persistent settings as static state stored in SharedPreferences, with an
 * in-memory cache and change listeners for each setting. Each setting pairs a Setting (storage key
 * and default) with an entry of delegatedProperties, and that entry's name is the key for both
 * valueCache and listeners. A read checks the cache first, then the overrides function, then
 * prefs, then the default, and caches what it finds. A write puts the value in the cache, saves it
 * to prefs, then runs that name's listeners. Doubles are kept as long bits, lists as JSON arrays,
 * the locale order as a comma-joined string and routing options as JSON; prefs must be set before
 * the first uncached read or any write.
 */
package app.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.garvobex.galileo.data.MapSource;
import com.garvobex.galileo.utils.Common;

import globus.glmap.GLMapLocaleSettings;
import globus.glmap.MapPoint;
import globus.glroute.CostingOptions;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;

import org.json.JSONArray;
import org.json.JSONException;

import app.account.DatabaseHelper;
import app.map2.MapLayerRegistry;
import app.ui.details.SettingsPropertyRef;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.EmptySet;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.CallableReference;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.jvm.internal.markers.KMutableList;
import kotlin.text.StringsKt;

/**
 * All state is static, so every accessor, static or on INSTANCE, works on the same cache,
 * listeners and prefs. The instance methods exist so callers can pass INSTANCE along with a
 * property reference, the same shape the typed static getters and setters take.
 */
public class AppSettings {
    public static Throwable initError;
    public static boolean settingsLoaded;
    /**
     * Backing store for every cache miss and every write. getPrefs throws while this is still
     * null, so it must be assigned before any setting is read for the first time or written.
     */
    public static SharedPreferences prefs;
    /**
     * Optional lookup called on each cache miss, before prefs, with the storage key. A result of
     * the wrong type for that setting, for example a String for an int setting, is ignored and
     * prefs are read instead. Because it is consulted only on a miss, a new override takes effect
     * for an already cached setting only after refresh clears valueCache.
     */
    public static Function1 overrides;
    /**
     * Property references indexed 0 to 81. Each accessor picks its entry by a fixed index and uses
     * that entry's name as its cache and listener key, so inserting or reordering entries would
     * shift every index used by the accessors below.
     */
    public static final KProperty[] delegatedProperties;
    public static final AppSettings INSTANCE;
    public static final PoiCategory[] poiCategories;
    /**
     * Names of the categories whose enabledByDefault flag is set. The set also serves as the
     * default value of enabledMapOptionsSetting.
     */
    public static final HashSet defaultPoiCategoryNames;
    public static final HashSet allPoiCategoryNames;
    /**
     * Maps a setting name to a HashMap from owner key to callback. The owner key lets one caller
     * replace its own callback for a name, and lets removeListeners drop all of one owner's
     * callbacks across every name at once.
     */
    public static final HashMap listeners;
    /**
     * Maps a property name to the last value read or written for it. Entries are boxed values of
     * the setting's Java type, and each getter ignores an entry whose type does not match,
     * treating it as a miss.
     */
    public static final HashMap valueCache;
    public static final Setting disableToastsSetting;
    public static final Setting devSettingsVisibleSetting;
    public static final Setting gpuModeSetting;
    public static final Setting enableOpenGLBackgroundLoadingSetting;
    public static final Setting disableClusteringSetting;
    public static final Setting gestureDistanceDisabledSetting;
    public static final Setting gestureMoveBookmarkDisabledSetting;
    public static final Setting useFusedLocationProviderSetting;
    public static final Setting useGoogleServicesSetting;
    public static final Setting headingSensorSetting;
    public static final Setting showAzimuthAndDistanceSetting;
    public static final Setting exportNameDatePrefixSetting;
    public static final Setting exportNameAllowSpacesSetting;
    public static final Setting exportGPXEnableRTESetting;
    public static final Setting migrationVersionSetting;
    /**
     * These settings are stored under keys that differ from their field names (see the static
     * block). The keys are what sits on the device, so renaming one would leave the saved value
     * behind and fall back to the default.
     */
    public static final Setting afterExpireTimestampSetting;
    public static final Setting expireTimestampSetting;
    public static final Setting activeProductIDSetting;
    public static final Setting dateSignSetting;
    public static final Setting userTokenSetting;
    public static final Setting cachedUserInfoSetting;
    public static final Setting leaveReviewShownSetting;
    public static final Setting xiaomiBatterySaverShownSetting;
    public static final Setting ttsEnabledSetting;
    public static final Setting ttsLocaleSetting;
    public static final Setting navigationModeSetting;
    public static final Setting navigationModesOrderSetting;
    public static final Setting navigationAutoZoomSetting;
    public static final Setting routingModeSetting;
    public static final Setting recordTripsSetting;
    public static final Setting recordTripsFolderUUIDSetting;
    public static final Setting navigationAutoOptionsSetting;
    public static final Setting navigationBicycleOptionsSetting;
    public static final Setting navigationMotorcycleOptionsSetting;
    public static final Setting navigationTruckOptionsSetting;
    public static final Setting navigationPedestrianRotateModeSetting;
    public static final Setting navigationPedestrianOptionsSetting;
    public static final Setting navigationStraightRotateModeSetting;
    public static final Setting navigationStraightShowOriginalRouteSetting;
    public static final Setting mapSourceNameSetting;
    public static final Setting prevMapSourceNameSetting;
    public static final Setting onlineMapsWifiOnlySetting;
    public static final Setting mapSourcesOrderSetting;
    public static final Setting enabledOverlaysSetting;
    public static final Setting hiddenSourcesSetting;
    public static final Setting storagePathSetting;
    public static final Setting tileUpdateTimeSetting;
    public static final Setting mapZoomSetting;
    public static final Setting mapAngleSetting;
    public static final Setting mapCenterSetting;
    public static final Setting showCoordinatesSetting;
    public static final Setting showZoomButtonsSetting;
    public static final Setting showTripComputerSetting;
    public static final Setting showDirectionArrowsSetting;
    public static final Setting bearingLineBookmarkUuidSetting;
    public static final Setting lastRecordedTrackUuidSetting;
    public static final Setting newUIEnabledSetting;
    public static final Setting showRoutingButtonSetting;
    public static final Setting showMapSourceButtonSetting;
    public static final Setting mapSourceSelectedTabSetting;
    public static final Setting themeSetting;
    public static final Setting defaultBookmarkCategorySetting;
    public static final Setting defaultFolderUUIDSetting;
    public static final Setting defaultTrackColorSetting;
    public static final Setting defaultTrackDistanceFilterSetting;
    public static final Setting defaultTrackAccuracyFilterSetting;
    public static final Setting newColorSchemeEnabledSetting;
    public static final Setting coordinatesFormatSetting;
    public static final Setting fontScaleSetting;
    public static final Setting enabledMapOptionsSetting;
    /**
     * Only a key is kept for the locale settings; getLocaleSettings builds their default itself,
     * from the device language.
     */
    public static final SettingKey localeSettingsKey;
    public static final Setting mapDownloadSortTypeSetting;
    public static final Setting collectionsSortTypeSetting;
    public static final Setting disableAutoLockSetting;
    public static final Setting runCountSetting;
    public static final Setting appAnalyticsSendSetting;
    public static final Setting crashReportingEnabledSetting;
    public static final Setting navigationStatsSendSetting;
    public static final Setting backupsPathSetting;
    public static final Setting realmStateSetting;
    public static final Setting syncEnabledSetting;
    public static final Setting recentCategoriesSetting;

    static {
        KProperty[] properties = new KProperty[82];
        // The boxed 0, 1 and 2 are reused below as defaults for several int settings and as
        // entries of the default navigation mode order.
        Integer zero = 0;
        PropertyReference1Impl disableToastsReference = new PropertyReference1Impl(AppSettings.class, "disableToasts", "getDisableToasts()Z", 0);
        Reflection.property1(disableToastsReference);
        properties[0] = disableToastsReference;
        PropertyReference1Impl devSettingsVisibleReference = androidx.activity.h_2.o(AppSettings.class, "devSettingsVisible", "getDevSettingsVisible()Z");
        Integer one = 1;
        properties[1] = devSettingsVisibleReference;
        PropertyReference1Impl gpuModeReference = androidx.activity.h_2.o(AppSettings.class, "gpuMode", "getGpuMode()Ljava/lang/String;");
        Integer two = 2;
        properties[2] = gpuModeReference;
        properties[3] = androidx.activity.h_2.o(AppSettings.class, "enableOpenGLBackgroundLoading",
                "getEnableOpenGLBackgroundLoading()Z");
        properties[4] = androidx.activity.h_2.o(AppSettings.class, "disableClustering", "getDisableClustering()Z");
        properties[5] = androidx.activity.h_2.o(AppSettings.class, "gestureDistanceDisabled", "getGestureDistanceDisabled()Z");
        properties[6] = androidx.activity.h_2.o(AppSettings.class, "gestureMoveBookmarkDisabled", "getGestureMoveBookmarkDisabled()Z");
        properties[7] = androidx.activity.h_2.o(AppSettings.class, "useFusedLocationProvider", "getUseFusedLocationProvider()Z");
        properties[8] = androidx.activity.h_2.o(AppSettings.class, "useGoogleServices", "getUseGoogleServices()Z");
        properties[9] = androidx.activity.h_2.o(AppSettings.class, "headingSensor", "getHeadingSensor()I");
        properties[10] = androidx.activity.h_2.o(AppSettings.class, "showAzimuthAndDistance", "getShowAzimuthAndDistance()Z");
        properties[11] = androidx.activity.h_2.o(AppSettings.class, "exportNameDatePrefix", "getExportNameDatePrefix()Z");
        properties[12] = androidx.activity.h_2.o(AppSettings.class, "exportNameAllowSpaces", "getExportNameAllowSpaces()Z");
        properties[13] = androidx.activity.h_2.o(AppSettings.class, "exportGPXEnableRTE", "getExportGPXEnableRTE()Z");
        properties[14] = androidx.activity.h_2.o(AppSettings.class, "migrationVersion", "getMigrationVersion()Ljava/lang/String;");
        properties[15] = androidx.activity.h_2.o(AppSettings.class, "afterExpireTimestamp", "getAfterExpireTimestamp()D");
        properties[16] = androidx.activity.h_2.o(AppSettings.class, "expireTimestamp", "getExpireTimestamp()D");
        properties[17] = androidx.activity.h_2.o(AppSettings.class, "activeProductID", "getActiveProductID()Ljava/lang/String;");
        properties[18] = androidx.activity.h_2.o(AppSettings.class, "dateSign", "getDateSign()Ljava/lang/String;");
        properties[19] = androidx.activity.h_2.o(AppSettings.class, "userToken", "getUserToken()Ljava/lang/String;");
        properties[20] = androidx.activity.h_2.o(AppSettings.class, "cachedUserInfo", "getCachedUserInfo()Ljava/lang/String;");
        properties[21] = androidx.activity.h_2.o(AppSettings.class, "isLeaveReviewShown", "isLeaveReviewShown()Z");
        properties[22] = androidx.activity.h_2.o(AppSettings.class, "isXiaomiBatterySaverShown", "isXiaomiBatterySaverShown()Z");
        properties[23] = androidx.activity.h_2.o(AppSettings.class, "ttsEnabled", "getTtsEnabled()Z");
        properties[24] = androidx.activity.h_2.o(AppSettings.class, "ttsLocale", "getTtsLocale()Ljava/lang/String;");
        properties[25] = androidx.activity.h_2.o(AppSettings.class, "navigationMode", "getNavigationMode()I");
        properties[26] = androidx.activity.h_2.o(AppSettings.class, "navigationModesOrder",
                "getNavigationModesOrder()Ljava/util/List;");
        properties[27] = androidx.activity.h_2.o(AppSettings.class, "navigationAutoZoom", "getNavigationAutoZoom()Z");
        properties[28] = androidx.activity.h_2.o(AppSettings.class, "routingMode", "getRoutingMode()I");
        properties[29] = androidx.activity.h_2.o(AppSettings.class, "recordTrips", "getRecordTrips()Z");
        properties[30] = androidx.activity.h_2.o(AppSettings.class, "recordTripsFolderUUID",
                "getRecordTripsFolderUUID()Ljava/lang/String;");
        properties[31] = androidx.activity.h_2.o(AppSettings.class, "navigationAutoOptions",
                "getNavigationAutoOptions()Lglobus/glroute/CostingOptions$Auto;");
        properties[32] = androidx.activity.h_2.o(AppSettings.class, "navigationBicycleOptions",
                "getNavigationBicycleOptions()Lglobus/glroute/CostingOptions$Bicycle;");
        properties[33] = androidx.activity.h_2.o(AppSettings.class, "navigationMotorcycleOptions",
                "getNavigationMotorcycleOptions()Lglobus/glroute/CostingOptions$Motorcycle;");
        properties[34] = androidx.activity.h_2.o(AppSettings.class, "navigationTruckOptions",
                "getNavigationTruckOptions()Lglobus/glroute/CostingOptions$Truck;");
        properties[35] = androidx.activity.h_2.o(AppSettings.class, "navigationPedestrianRotateMode",
                "getNavigationPedestrianRotateMode()I");
        properties[36] = androidx.activity.h_2.o(AppSettings.class, "navigationPedestrianOptions",
                "getNavigationPedestrianOptions()Lglobus/glroute/CostingOptions$Pedestrian;");
        properties[37] = androidx.activity.h_2.o(AppSettings.class, "navigationStraightRotateMode",
                "getNavigationStraightRotateMode()I");
        properties[38] = androidx.activity.h_2.o(AppSettings.class, "navigationStraightShowOriginalRoute",
                "getNavigationStraightShowOriginalRoute()Z");
        properties[39] = androidx.activity.h_2.o(AppSettings.class, "mapSourceName", "getMapSourceName()Ljava/lang/String;");
        properties[40] = androidx.activity.h_2.o(AppSettings.class, "prevMapSourceName", "getPrevMapSourceName()Ljava/lang/String;");
        properties[41] = androidx.activity.h_2.o(AppSettings.class, "isOnlineMapsWifiOnly", "isOnlineMapsWifiOnly()Z");
        properties[42] = androidx.activity.h_2.o(AppSettings.class, "mapSourcesOrder", "getMapSourcesOrder()Ljava/util/List;");
        properties[43] = androidx.activity.h_2.o(AppSettings.class, "enabledOverlays", "getEnabledOverlays()Ljava/util/List;");
        properties[44] = androidx.activity.h_2.o(AppSettings.class, "hiddenSources", "getHiddenSources()Ljava/util/Set;");
        properties[45] = androidx.activity.h_2.o(AppSettings.class, "storagePath", "getStoragePath()Ljava/lang/String;");
        properties[46] = androidx.activity.h_2.o(AppSettings.class, "tileUpdateTime", "getTileUpdateTime()J");
        properties[47] = androidx.activity.h_2.o(AppSettings.class, "mapZoom", "getMapZoom()D");
        properties[48] = androidx.activity.h_2.o(AppSettings.class, "mapAngle", "getMapAngle()F");
        properties[49] = androidx.activity.h_2.o(AppSettings.class, "mapCenter", "getMapCenter()Lglobus/glmap/MapPoint;");
        properties[50] = androidx.activity.h_2.o(AppSettings.class, "showCoordinates", "getShowCoordinates()Z");
        properties[51] = androidx.activity.h_2.o(AppSettings.class, "showZoomButtons", "getShowZoomButtons()Z");
        properties[52] = androidx.activity.h_2.o(AppSettings.class, "showTripComputer", "getShowTripComputer()Z");
        properties[53] = androidx.activity.h_2.o(AppSettings.class, "showDirectionArrows", "getShowDirectionArrows()Z");
        properties[54] = androidx.activity.h_2.o(AppSettings.class, "bearingLineBookmarkUuid",
                "getBearingLineBookmarkUuid()Ljava/lang/String;");
        properties[55] = androidx.activity.h_2.o(AppSettings.class, "lastRecordedTrackUuid",
                "getLastRecordedTrackUuid()Ljava/lang/String;");
        properties[56] = androidx.activity.h_2.o(AppSettings.class, "newUIEnabled", "getNewUIEnabled()Z");
        properties[57] = androidx.activity.h_2.o(AppSettings.class, "showRoutingButton", "getShowRoutingButton()Z");
        properties[58] = androidx.activity.h_2.o(AppSettings.class, "showMapSourceButton", "getShowMapSourceButton()Z");
        properties[59] = androidx.activity.h_2.o(AppSettings.class, "mapSourceSelectedTab", "getMapSourceSelectedTab()I");
        properties[60] = androidx.activity.h_2.o(AppSettings.class, "theme", "getTheme()I");
        properties[61] = androidx.activity.h_2.o(AppSettings.class, "defaultBookmarkCategory", "getDefaultBookmarkCategory()I");
        properties[62] = androidx.activity.h_2.o(AppSettings.class, "defaultFolderUUID", "getDefaultFolderUUID()Ljava/lang/String;");
        properties[63] = androidx.activity.h_2.o(AppSettings.class, "defaultTrackColor", "getDefaultTrackColor()I");
        properties[64] = androidx.activity.h_2.o(AppSettings.class, "defaultTrackDistanceFilter", "getDefaultTrackDistanceFilter()I");
        properties[65] = androidx.activity.h_2.o(AppSettings.class, "defaultTrackAccuracyFilter", "getDefaultTrackAccuracyFilter()I");
        properties[66] = androidx.activity.h_2.o(AppSettings.class, "newColorSchemeEnabled", "getNewColorSchemeEnabled()Z");
        properties[67] = androidx.activity.h_2.o(AppSettings.class, "coordinatesFormat", "getCoordinatesFormat()I");
        properties[68] = androidx.activity.h_2.o(AppSettings.class, "fontScale", "getFontScale()I");
        properties[69] = androidx.activity.h_2.o(AppSettings.class, "enabledMapOptions", "getEnabledMapOptions()Ljava/util/Set;");
        properties[70] = androidx.activity.h_2.o(AppSettings.class, "localeSettings",
                "getLocaleSettings()Lglobus/glmap/GLMapLocaleSettings;");
        properties[71] = androidx.activity.h_2.o(AppSettings.class, "mapDownloadSortType", "getMapDownloadSortType()I");
        properties[72] = androidx.activity.h_2.o(AppSettings.class, "collectionsSortType", "getCollectionsSortType()I");
        properties[73] = androidx.activity.h_2.o(AppSettings.class, "disableAutoLock", "getDisableAutoLock()Z");
        properties[74] = androidx.activity.h_2.o(AppSettings.class, "runCount", "getRunCount()I");
        properties[75] = androidx.activity.h_2.o(AppSettings.class, "isAppAnalyticsSend", "isAppAnalyticsSend()Z");
        properties[76] = androidx.activity.h_2.o(AppSettings.class, "crashReportingEnabled", "getCrashReportingEnabled()Z");
        properties[77] = androidx.activity.h_2.o(AppSettings.class, "isNavigationStatsSend", "isNavigationStatsSend()Z");
        properties[78] = androidx.activity.h_2.o(AppSettings.class, "backupsPath", "getBackupsPath()Ljava/lang/String;");
        properties[79] = androidx.activity.h_2.o(AppSettings.class, "realmState", "getRealmState()I");
        properties[80] = androidx.activity.h_2.o(AppSettings.class, "syncEnabled", "getSyncEnabled()Z");
        properties[81] = androidx.activity.h_2.o(AppSettings.class, "recentCategories", "getRecentCategories()Ljava/util/List;");
        // Assigned only after all 82 entries are filled, so the accessors that index into the
        // array always see a full set of references.
        delegatedProperties = properties;
        INSTANCE = new AppSettings();
        // Each category gets a name, a boolean, a pair of strings such as "amenity" and "bar", and
        // a string resource for its label. The boolean is false for the first five categories,
        // AllShops through PublicTransport, and true for the thirteen after them.
        poiCategories = new PoiCategory[]{new PoiCategory("AllShops", false, "shop", "blabla", com.garvobex.galileo.R.string.feature_all_shops),
                new PoiCategory("Beauty", false, "shop", "beauty", com.garvobex.galileo.R.string.feature_beauty),
                new PoiCategory("CityService", false, "amenity", "post_office",
                com.garvobex.galileo.R.string.feature_city_service),
                new PoiCategory("Financial", false, "amenity", "bank", com.garvobex.galileo.R.string.feature_financial),
                new PoiCategory("PublicTransport", false, "amenity", "bus_station",
                com.garvobex.galileo.R.string.feature_public_transport),
                new PoiCategory("Bar", true, "amenity", "bar", com.garvobex.galileo.R.string.feature_bar),
                new PoiCategory("Food", true, "amenity", "restaurant", com.garvobex.galileo.R.string.feature_food),
                new PoiCategory("Hotel", true, "tourism", "camp_site", com.garvobex.galileo.R.string.feature_hotel),
                new PoiCategory("Entertaiment", true, "amenity", "nightclub",
                com.garvobex.galileo.R.string.feature_entertainment),
                new PoiCategory("Culture", true, "tourism", "museum", com.garvobex.galileo.R.string.feature_culture),
                new PoiCategory("Car", true, "amenity", "fuel", com.garvobex.galileo.R.string.feature_car),
                new PoiCategory("Education", true, "amenity", "university", com.garvobex.galileo.R.string.feature_education),
                new PoiCategory("Medical", true, "amenity", "hospital", com.garvobex.galileo.R.string.feature_medical),
                new PoiCategory("Railway", true, "railway", "station", com.garvobex.galileo.R.string.feature_railway),
                new PoiCategory("Shop", true, "shop", "supermarket", com.garvobex.galileo.R.string.feature_shop),
                new PoiCategory("Sport", true, "leisure", "sports_centre", com.garvobex.galileo.R.string.feature_sport),
                new PoiCategory("BuildingName", true, "entrance", "true", com.garvobex.galileo.R.string.feature_building_name),
                new PoiCategory("PistesAndLifts", true, "entrance", "true", com.garvobex.galileo.R.string.pistes_and_lifts)};
        // Collects the categories whose enabledByDefault flag is set. The bound 18 equals the
        // current length of poiCategories; a category appended to the array would not be looked at
        // here unless this bound were raised too.
        ArrayList enabledCategories = new ArrayList<>();
        for (int index = 0; index < 18; index++) {
            PoiCategory category = poiCategories[index];
            if (category.enabledByDefault) {
                enabledCategories.add(category);
            }
        }
        // collectionSizeOrDefault returns the real size for a Collection, 13 with the flags above,
        // so enabledNames is allocated at exactly that size. The 10 would only apply to an
        // Iterable that is not a Collection.
        int enabledCount = CollectionsKt.collectionSizeOrDefault(enabledCategories, 10);
        ArrayList enabledNames = new ArrayList<>(enabledCount);
        for (PoiCategory category : (ArrayList<PoiCategory>) enabledCategories) {
            enabledNames.add(category.name);
        }
        // Kept as a HashSet, so membership checks by name are fast and no order is kept.
        defaultPoiCategoryNames = new HashSet<>(enabledNames);
        PoiCategory[] categories = poiCategories;
        int length = categories.length;
        ArrayList allNames = new ArrayList<>(length);
        // Every category name, 18 of them, whether enabled by default or not.
        for (PoiCategory category : categories) {
            allNames.add(category.name);
        }
        allPoiCategoryNames = new HashSet<>(allNames);
        // Both maps start empty. addListener fills listeners, and each getter or setter fills
        // valueCache the first time its setting is touched.
        listeners = new HashMap<>();
        valueCache = new HashMap<>();
        Boolean falseValue = Boolean.FALSE;
        // Each Setting gets its default first and its storage key second; the key, not the field
        // name, is what gets written to prefs.
        disableToastsSetting = new Setting(falseValue, "disableToasts");
        devSettingsVisibleSetting = new Setting(falseValue, "devSettingsVisible");
        gpuModeSetting = new Setting("auto", "gpu");
        // No arguments are passed here. getEnableOpenGLBackgroundLoading treats this setting's
        // defaultValue as a Function0 and invokes it to get the default.
        enableOpenGLBackgroundLoadingSetting = new Setting();
        disableClusteringSetting = new Setting(falseValue, "disableClustering");
        gestureDistanceDisabledSetting = new Setting(falseValue, "disableDistanceGesture");
        gestureMoveBookmarkDisabledSetting = new Setting(falseValue, "gestureMoveBookmarkDisabled");
        Boolean trueValue = Boolean.TRUE;
        useFusedLocationProviderSetting = new Setting(trueValue, "useFusedLocationProvider");
        String manufacturer = Build.MANUFACTURER;
        // The default is false when the manufacturer string contains "huawei" in any letter case,
        // for example "HUAWEI" or "Huawei", and true otherwise. It is computed once when the class
        // loads, and a stored value still takes precedence.
        Boolean useGoogleServicesDefault = !StringsKt.contains(manufacturer, "huawei", true);
        useGoogleServicesSetting = new Setting(useGoogleServicesDefault, "useGoogleServices");
        headingSensorSetting = new Setting(zero, "headingSensor");
        showAzimuthAndDistanceSetting = new Setting(falseValue, "showAzimuthAndDistance");
        exportNameDatePrefixSetting = new Setting(trueValue, "exportNameDatePrefix");
        exportNameAllowSpacesSetting = new Setting(trueValue, "exportNameAllowSpaces");
        exportGPXEnableRTESetting = new Setting(trueValue, "exportGPXEnableRTE");
        migrationVersionSetting = new Setting("", "migrationVersion");
        Double afterExpireDefault = 0.0;
        // Double settings start at 0.0. getDouble reads stored long bits and converts them, so 0.0
        // is returned only when neither an override nor prefs hold a Long under the key.
        afterExpireTimestampSetting = new Setting(afterExpireDefault, "map_user_id_lo");
        Double expireDefault = 0.0;
        expireTimestampSetting = new Setting(expireDefault, "map_user_id_hi");
        // Key strings here are used exactly as written, spelling included. Existing installs find
        // their values only while these strings stay the same.
        activeProductIDSetting = new Setting("", "active_subscirption_id");
        dateSignSetting = new Setting("", "map_user_token");
        userTokenSetting = new Setting("", "realmToken");
        cachedUserInfoSetting = new Setting("", "cached_user_info");
        leaveReviewShownSetting = new Setting(falseValue, "do_not_show_leave_review_alert");
        xiaomiBatterySaverShownSetting = new Setting(falseValue, "xiaomi_battery_saver_alert");
        ttsEnabledSetting = new Setting(trueValue, "voice_to_speech");
        // The default language tag is taken from the system locale when the class loads. A later
        // change of system locale does not change this default, and a stored tag takes precedence
        // anyway.
        String defaultTtsLocale = VoiceInstructions.forSystemLocale().tag;
        ttsLocaleSetting = new Setting(defaultTtsLocale, "tts_locale");
        navigationModeSetting = new Setting(one, "navigation_mode");
        // Default order of the four navigation modes, 0 to 3. When nothing is stored, getIntList
        // serialises this list to the JSON text [0,1,2,3] and parses that back.
        List defaultModesOrder = kotlin.collections.ArraysKt.asList(new Integer[]{zero, one, two, 3});
        navigationModesOrderSetting = new Setting(defaultModesOrder, "navigation_modes_order");
        navigationAutoZoomSetting = new Setting(trueValue, "navigation_auto_zoom");
        routingModeSetting = new Setting(zero, "routing_mode");
        recordTripsSetting = new Setting(falseValue, "record_trips");
        recordTripsFolderUUIDSetting = new Setting("default", "record_trips_folder_uuid");
        // New routing option objects are given as defaults. The option getters below do not read
        // these defaults: when nothing is cached they build new objects of their own.
        CostingOptions.Auto auto = new CostingOptions.Auto();
        navigationAutoOptionsSetting = new Setting(auto, "navigation_car_settings");
        CostingOptions.Bicycle bicycle = new CostingOptions.Bicycle();
        navigationBicycleOptionsSetting = new Setting(bicycle, "navigation_bicycle_settings");
        CostingOptions.Motorcycle motorcycle = new CostingOptions.Motorcycle();
        navigationMotorcycleOptionsSetting = new Setting(motorcycle, "navigation_motorcycle_settings");
        CostingOptions.Truck truck = new CostingOptions.Truck();
        navigationTruckOptionsSetting = new Setting(truck, "navigation_truck_settings");
        navigationPedestrianRotateModeSetting = new Setting(zero, "navigation_pedestrian_rotate_mode");
        CostingOptions.Pedestrian pedestrian = new CostingOptions.Pedestrian();
        navigationPedestrianOptionsSetting = new Setting(pedestrian, "navigation_pedestrian_settings");
        navigationStraightRotateModeSetting = new Setting(zero, "navigation_straight_rotate_mode");
        navigationStraightShowOriginalRouteSetting = new Setting(trueValue, "navigation_straight_show_original_route");
        // The current and the previous map source both default to "VectorMap". getMapSource falls
        // back to the registry's vector layer when the stored name is not found in the registry.
        mapSourceNameSetting = new Setting("VectorMap", "tile_source");
        prevMapSourceNameSetting = new Setting("VectorMap", "prev_map_source");
        onlineMapsWifiOnlySetting = new Setting(falseValue, "online_maps_wifi_only");
        // An empty default. getStringList turns it into the JSON text [] and returns a new empty
        // ArrayList, and getSet returns the empty set object itself.
        EmptyList emptyList = EmptyList.INSTANCE;
        mapSourcesOrderSetting = new Setting(emptyList, "map_sources_order");
        // Two overlays are on by default. A stored JSON array replaces this list completely, so
        // storing [] turns all overlays off.
        List defaultOverlays = kotlin.collections.ArraysKt.asList(new String[]{"ElevationLines", "Hillshades"});
        enabledOverlaysSetting = new Setting(defaultOverlays, "enabled_overlays");
        EmptySet emptySet = EmptySet.INSTANCE;
        hiddenSourcesSetting = new Setting(emptySet, "hidden_sources");
        storagePathSetting = new Setting("auto", "download_maps_path");
        // Default for tileUpdateTime. getTileUpdateTime accepts only a Long from overrides or
        // prefs, so a value stored under this key with putInt would be ignored.
        Long tileUpdateDefault = 10368000L;
        tileUpdateTimeSetting = new Setting(tileUpdateDefault, "tile_update_time");
        Double zoomDefault = 2.5;
        mapZoomSetting = new Setting(zoomDefault, "map_zoom");
        Float angleDefault = 0.0F;
        mapAngleSetting = new Setting(angleDefault, "map_angle");
        // Default center point. getMapCenter splits it into x and y bit patterns and falls back to
        // each half separately when that half is not stored.
        MapPoint center = new MapPoint(5.36870912E08, 5.36870912E08);
        // The base key. The coordinates are stored under this key with "x" and "y" appended, so
        // "map_cx" and "map_cy".
        mapCenterSetting = new Setting(center, "map_c");
        showCoordinatesSetting = new Setting(falseValue, "coordinates_enabled");
        showZoomButtonsSetting = new Setting(falseValue, "zoom_buttons_enabled");
        showTripComputerSetting = new Setting(trueValue, "show_trip_computer");
        showDirectionArrowsSetting = new Setting(trueValue, "show_direction_arrows");
        bearingLineBookmarkUuidSetting = new Setting("", "bearing_bookmark_uuid");
        lastRecordedTrackUuidSetting = new Setting("", "last_recorded_track_uuid");
        newUIEnabledSetting = new Setting(trueValue, "new_default_ui_enabled");
        showRoutingButtonSetting = new Setting(falseValue, "show_routing_button");
        showMapSourceButtonSetting = new Setting(trueValue, "show_source_button");
        mapSourceSelectedTabSetting = new Setting(two, "map_source_tab");
        themeSetting = new Setting(zero, "theme");
        defaultBookmarkCategorySetting = new Setting(zero, "default_bookmark_category");
        defaultFolderUUIDSetting = new Setting("", "default_folder");
        // The default track color is computed by Common.trackColorWithName when the class loads.
        Integer trackColor = Common.INSTANCE.trackColorWithName(7);
        defaultTrackColorSetting = new Setting(trackColor, "default_track_color");
        defaultTrackDistanceFilterSetting = new Setting(zero, "distance_filter");
        Integer accuracyDefault = 65535;
        defaultTrackAccuracyFilterSetting = new Setting(accuracyDefault, "accuracy_filter");
        newColorSchemeEnabledSetting = new Setting(trueValue, "new_color_scheme_enabled");
        coordinatesFormatSetting = new Setting(zero, "coordinates_format");
        fontScaleSetting = new Setting(one, "font_scale");
        // The default for the enabled map options is the set of category names flagged as enabled
        // by default above.
        enabledMapOptionsSetting = new Setting(defaultPoiCategoryNames, "enabled_map_options");
        // A SettingKey rather than a Setting, so there is no defaultValue. getLocaleSettings
        // builds its fallback, the device language followed by "native", when nothing is stored.
        localeSettingsKey = new SettingKey("locale_settings");
        mapDownloadSortTypeSetting = new Setting(zero, "default_dlmaps_sort_type");
        collectionsSortTypeSetting = new Setting(zero, "default_collections_sort_type");
        disableAutoLockSetting = new Setting(falseValue, "screen_autolock");
        runCountSetting = new Setting(zero, "session_counter");
        appAnalyticsSendSetting = new Setting(trueValue, "app_analytics_send");
        crashReportingEnabledSetting = new Setting(trueValue, "crash_data_send");
        navigationStatsSendSetting = new Setting(trueValue, "navigation_stats_send");
        backupsPathSetting = new Setting("auto", "backups_path");
        realmStateSetting = new Setting(zero, "sync_mode");
        syncEnabledSetting = new Setting(falseValue, "sync_enabled");
        // Nine default recent category ids. withRecentCategory puts the newest id first and trims
        // the list to at most eleven entries.
        ArrayList defaultRecentCategories = kotlin.collections.CollectionsKt.arrayListOf(new Integer[]{89, 72, 27, 118, 29, 28, zero, 26, 73});
        recentCategoriesSetting = new Setting(defaultRecentCategories, "recent_categories");
    }

    /**
     * Returns prefs for every read miss and every write.
     */
    public static SharedPreferences getPrefs() {
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences == null) {
            // Throws UninitializedPropertyAccessException naming "sp" when prefs was never
            // assigned. Since that call always throws, the throw null after it is never reached.
            Intrinsics.throwUninitializedPropertyAccessException("sp");
            throw null;
        }
        return sharedPreferences;
    }

    /**
     * Reads the long stored under "tile_update_time". The lookup order is cache, overrides, prefs,
     * then the Setting's default. The result is cached under the property name, so later calls
     * skip prefs until refresh clears the cache or setTileUpdateTime writes a new value.
     */
    public static long getTileUpdateTime() {
        KProperty property = delegatedProperties[46];
        Setting setting = tileUpdateTimeSetting;
        HashMap cache = valueCache;
        CallableReference reference = (CallableReference) property;
        // Cache entries are keyed by the property reference's f value, the same string that
        // setters store under and pass to notifyListeners. The cast assumes every element of
        // delegatedProperties is a CallableReference.
        Object cached = cache.get(reference.getName());
        // A cached entry of another type is treated as a miss instead of being cast, which would
        // throw.
        Number number = (Long) (!(cached instanceof Long) ? null : cached);
        if (number == null) {
            Function1 overrideFunction = overrides;
            String key = setting.key;
            Object overridden;
            if (overrideFunction != null) {
                overridden = overrideFunction.invoke(key);
            } else {
                overridden = null;
            }
            Object value = (Long) (!(overridden instanceof Long) ? null : overridden);
            if (value == null) {
                // Taking the raw object from getAll lets the instanceof check turn a value saved
                // with another put method into a miss. getLong would throw ClassCastException in
                // that case.
                Object stored = getPrefs().getAll().get(key);
                value = (Long) (stored instanceof Long ? stored : null);
            }
            // Example: with no override and nothing stored, value is null, so the default Long
            // from the Setting is unboxed, cached and returned.
            number = ((Number) (value == null ? setting.defaultValue : value)).longValue();
            cache.put(reference.getName(), number);
        }
        return number.longValue();
    }

    // Doubles are stored as the long bits of the value.
    public static double getDouble(Setting setting, AppSettings settings, KProperty property) {
        // The lookup order is cache, overrides, prefs, then default. Both the override and the
        // stored value must be Long bit patterns, so an override that returns a Double is ignored.
        // Example: for mapZoom with nothing stored, the default 2.5 is turned into bits and back,
        // and 2.5 is returned and cached.
        HashMap cache = valueCache;
        CallableReference reference = (CallableReference) property;
        Object cached = cache.get(reference.getName());
        Number number = (Double) (!(cached instanceof Double) ? null : cached);
        if (number == null) {
            // The default is converted to bits first, so stored and default values both pass
            // through the same longBitsToDouble call below.
            Number defaultBits = Double.doubleToLongBits(((Number) setting.defaultValue).doubleValue());
            Function1 overrideFunction = overrides;
            String key = setting.key;
            Object overridden;
            if (overrideFunction != null) {
                overridden = overrideFunction.invoke(key);
            } else {
                overridden = null;
            }
            Number bits = (Long) (!(overridden instanceof Long) ? null : overridden);
            if (bits == null) {
                Object stored = getPrefs().getAll().get(key);
                bits = (Long) (stored instanceof Long ? stored : null);
            }
            // Turns the chosen bit pattern back into a double. This matches setDouble, which
            // stores doubleToRawLongBits, so a written value reads back unchanged.
            number = Double.longBitsToDouble((bits != null ? bits : defaultBits).longValue());
            cache.put(reference.getName(), number);
        }
        return number.doubleValue();
    }

    /**
     * The lookup order is the same as in the other typed getters, and both the override and the
     * stored value must be Integer. Example: runCount reads "session_counter". With 5 stored it
     * returns 5, while a stored Long or an override of the text "5" is ignored and the default 0
     * is returned.
     */
    public static int getInt(Setting setting, AppSettings settings, KProperty property) {
        HashMap cache = valueCache;
        CallableReference reference = (CallableReference) property;
        Object cached = cache.get(reference.getName());
        Number number = (Integer) (!(cached instanceof Integer) ? null : cached);
        if (number == null) {
            Function1 overrideFunction = overrides;
            String key = setting.key;
            Object overridden;
            if (overrideFunction != null) {
                overridden = overrideFunction.invoke(key);
            } else {
                overridden = null;
            }
            Object value = (Integer) (!(overridden instanceof Integer) ? null : overridden);
            if (value == null) {
                Object stored = getPrefs().getAll().get(key);
                value = (Integer) (stored instanceof Integer ? stored : null);
            }
            // intValue unboxes the default. That works because every int Setting in the static
            // block has an Integer default.
            number = ((Number) (value == null ? setting.defaultValue : value)).intValue();
            cache.put(reference.getName(), number);
        }
        return number.intValue();
    }

    /**
     * Only null falls through to the next source, so any non-null String found in overrides or
     * prefs is returned unchanged. Example: storagePath with nothing stored returns its default
     * "auto", and that is cached.
     */
    public static String getString(Setting setting, AppSettings settings, KProperty property) {
        HashMap cache = valueCache;
        CallableReference reference = (CallableReference) property;
        Object cached = cache.get(reference.getName());
        String string = (String) (!(cached instanceof String) ? null : cached);
        if (string == null) {
            Function1 overrideFunction = overrides;
            String key = setting.key;
            Object overridden;
            if (overrideFunction != null) {
                overridden = overrideFunction.invoke(key);
            } else {
                overridden = null;
            }
            Object value = (String) (!(overridden instanceof String) ? null : overridden);
            if (value == null) {
                Object stored = getPrefs().getAll().get(key);
                value = (String) (stored instanceof String ? stored : null);
            }
            string = (String) (value == null ? setting.defaultValue : value);
            cache.put(reference.getName(), string);
        }
        return string;
    }

    /**
     * Returns the Set object it finds: the cached one, the override, the one from prefs or the
     * Setting's default. The same object is put into valueCache, so a caller that changes it
     * changes the cached value without writing prefs.
     */
    public static Set getSet(Setting setting, AppSettings settings, KProperty property) {
        HashMap cache = valueCache;
        CallableReference reference = (CallableReference) property;
        Object cached = cache.get(reference.getName());
        Set set = (Set) (!(cached instanceof Set) ? null : cached);
        if (set == null) {
            Function1 overrideFunction = overrides;
            String key = setting.key;
            Object overridden;
            if (overrideFunction != null) {
                overridden = overrideFunction.invoke(key);
            } else {
                overridden = null;
            }
            Object value = (Set) (!(overridden instanceof Set) ? null : overridden);
            if (value == null) {
                Object stored = getPrefs().getAll().get(key);
                value = (Set) (stored instanceof Set ? stored : null);
            }
            set = (Set) (value == null ? setting.defaultValue : value);
            cache.put(reference.getName(), set);
        }
        return set;
    }

    /**
     * Reads a Boolean in the usual order: cache, overrides, prefs, then the Setting's Boolean
     * default. Example: ttsEnabled with nothing stored under "voice_to_speech" returns the default
     * true and caches it.
     */
    public static boolean getBoolean(Setting setting, AppSettings settings, KProperty property) {
        HashMap cache = valueCache;
        CallableReference reference = (CallableReference) property;
        Object cached = cache.get(reference.getName());
        Boolean flag = (Boolean) (!(cached instanceof Boolean) ? null : cached);
        if (flag == null) {
            Function1 overrideFunction = overrides;
            String key = setting.key;
            Object overridden;
            if (overrideFunction != null) {
                overridden = overrideFunction.invoke(key);
            } else {
                overridden = null;
            }
            Object value = (Boolean) (!(overridden instanceof Boolean) ? null : overridden);
            if (value == null) {
                Object stored = getPrefs().getAll().get(key);
                value = (Boolean) (stored instanceof Boolean ? stored : null);
            }
            flag = ((Boolean) (value == null ? setting.defaultValue : value)).booleanValue();
            cache.put(reference.getName(), flag);
        }
        return flag;
    }

    // Lists are stored as JSON arrays.
    public static List getIntList(Setting setting, AppSettings settings, KProperty property) {
        // Builds a list of Integers from JSON text. The text comes from overrides, then from
        // prefs, and otherwise from the Setting's default collection serialised to JSON.
        HashMap cache = valueCache;
        CallableReference reference = (CallableReference) property;
        Object cached = cache.get(reference.getName());
        boolean isList = cached instanceof List;
        int index = 0;
        // A cached Kotlin read-only list, one marked KMappedMarker but not KMutableList, counts as
        // a miss and is rebuilt. The caller therefore gets a list that is mutable in Java terms.
        int isMutableList = isList && (!(cached instanceof KMappedMarker) || cached instanceof KMutableList) ? 1 : 0;
        List list = (List) (isMutableList == 0 ? null : cached);
        if (list == null) {
            // The result list exists before parsing starts, so a JSONException keeps whatever was
            // parsed so far. For stored text [1,2,"x"] the list holds 1 and 2, and that partial
            // list is cached.
            ArrayList parsed = new ArrayList<>();
            list = parsed;
            try {
                String key = setting.key;
                Collection defaults = (Collection) setting.defaultValue;
                // The default JSON is built on every miss, even when a stored value will be used.
                // For navigationModesOrder it is [0,1,2,3].
                String defaultJson = new JSONArray(defaults).toString();
                Function1 overrideFunction = overrides;
                Object overridden;
                if (overrideFunction != null) {
                    overridden = overrideFunction.invoke(key);
                } else {
                    overridden = null;
                }
                String stored = (String) (!(overridden instanceof String) ? null : overridden);
                if (stored == null) {
                    Object storedValue = getPrefs().getAll().get(key);
                    stored = (String) (storedValue instanceof String ? storedValue : null);
                }
                // A stored or overridden String wins over the default. Any other stored type, such
                // as a string set, is ignored.
                String json = stored != null ? stored : defaultJson;
                JSONArray array = new JSONArray(json);
                int length = array.length();
                for (; index < length; index++) {
                    parsed.add(Integer.valueOf(array.getInt(index)));
                }
            } catch (JSONException e) {}
            cache.put(reference.getName(), list);
        }
        return list;
    }

    /**
     * Works like getIntList but keeps each element as a String. Example: enabledOverlays with
     * nothing stored parses ["ElevationLines","Hillshades"] into a two-element ArrayList and
     * caches it.
     */
    public static List getStringList(Setting setting, AppSettings settings, KProperty property) {
        HashMap cache = valueCache;
        CallableReference reference = (CallableReference) property;
        Object cached = cache.get(reference.getName());
        boolean isList = cached instanceof List;
        int index = 0;
        // As in getIntList, a cached Kotlin read-only list is not returned but rebuilt from prefs.
        int isMutableList = isList && (!(cached instanceof KMappedMarker) || cached instanceof KMutableList) ? 1 : 0;
        List list = (List) (isMutableList == 0 ? null : cached);
        if (list == null) {
            ArrayList parsed = new ArrayList<>();
            list = parsed;
            try {
                String key = setting.key;
                Collection defaults = (Collection) setting.defaultValue;
                String defaultJson = new JSONArray(defaults).toString();
                Function1 overrideFunction = overrides;
                Object overridden;
                if (overrideFunction != null) {
                    overridden = overrideFunction.invoke(key);
                } else {
                    overridden = null;
                }
                String stored = (String) (!(overridden instanceof String) ? null : overridden);
                if (stored == null) {
                    Object storedValue = getPrefs().getAll().get(key);
                    stored = (String) (storedValue instanceof String ? storedValue : null);
                }
                String json = stored != null ? stored : defaultJson;
                JSONArray array = new JSONArray(json);
                int length = array.length();
                for (; index < length; index++) {
                    String string = array.getString(index);
                    parsed.add(string);
                }
            } catch (JSONException e) {}
            cache.put(reference.getName(), list);
        }
        return list;
    }

    /**
     * Runs every callback registered under name, in HashMap iteration order, which is not
     * registration order. An unknown name does nothing. Setters call this after updating the cache
     * and prefs, so a callback that reads the setting sees the new value.
     */
    public static void notifyListeners(String name) {
        Map map = (HashMap) listeners.get(name);
        if (map == null) {
            return;
        }
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            ((Function0) entry.getValue()).invoke();
        }
    }

    public static void removeListeners(Object key) {
        // Works on the live entry set of listeners, so removing entries here removes those names
        // from the map itself.
        Set set = listeners.entrySet();
        // Drops key from each name's listeners and the names left without listeners.
        CollectionsKt.removeAll(set, entry -> {
            HashMap owners = (HashMap) ((Map.Entry) entry).getValue();
            owners.remove(key);
            return owners.isEmpty();
        });
    }

    /**
     * Caches the very list passed in and stores its JSON text, for example [2,0,1,3]. The list
     * should not be changed afterwards, since the cache would then differ from what prefs hold.
     * The order (cache, then prefs, then notify) lets listeners read the new value at once, even
     * though apply writes to disk later.
     */
    public static void setIntList(Setting setting, AppSettings settings, KProperty property, ArrayList list) {
        String name = ((CallableReference) property).getName();
        valueCache.put(name, list);
        SharedPreferences.Editor editor = getPrefs().edit();
        String json = new JSONArray(list).toString();
        editor.putString(setting.key, json).apply();
        notifyListeners(name);
    }

    /**
     * Registers listener under name for the owner key. A second call with the same name and key
     * replaces the first callback. With notifyNow the listener runs once right away, before any
     * change, so it can pull the current value.
     */
    public static void addListener(String name, Object key, boolean notifyNow, Function0 listener) {
        HashMap allListeners = listeners;
        Object byKey = allListeners.get(name);
        if (byKey == null) {
            byKey = new HashMap<>();
            allListeners.put(name, byKey);
        }
        ((Map) byKey).put(key, listener);
        if (notifyNow) {
            listener.invoke();
        }
    }

    /**
     * Reads "bookmark_style" directly from prefs, bypassing the cache and overrides. A stored 0,
     * or nothing stored, gives 0. Any other value gives 1 when scale is below 1.5 and 2 otherwise,
     * so scale 1.0 gives 1 and scale 2.0 gives 2.
     */
    public static int getBookmarkStyle(float scale) {
        return getPrefs().getInt("bookmark_style", 0) != 0 ? scale < 1.5F ? 1 : 2 : 0;
    }

    /**
     * Registers under the property reference's name, which is the same name the setters pass to
     * notifyListeners, so the callback runs on each write of that setting.
     */
    public static void addSettingListener(SettingsPropertyRef property, Object key, boolean notifyNow, Function0 listener) {
        addListener(property.getName(), key, notifyNow, listener);
    }

    /**
     * Like addSettingListener but never calls the listener right away; it first runs on the next
     * write of the setting.
     */
    public static void addLazySettingListener(AppSettings settings, SettingsPropertyRef property, Object key, Function0 listener) {
        addSettingListener(property, key, false, listener);
    }

    /**
     * Caches settings, then in one apply writes the language order joined by commas under
     * localeSettingsKey and the unit system under "units_system". For example, order {"de","en"}
     * is stored as "de,en".
     */
    public static void setLocaleSettings(GLMapLocaleSettings settings) {
        SettingKey settingKey = localeSettingsKey;
        KProperty property = delegatedProperties[70];
        String name = ((CallableReference) property).getName();
        valueCache.put(name, settings);
        StringBuilder builder = new StringBuilder();
        String[] order = settings.order;
        for (String language : order) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(language);
        }
        String[] currentOrder = settings.order;
        // An empty order is stored as "native", which getLocaleSettings later reads back as the
        // single entry "native", not as an empty order.
        if (currentOrder.length == 0) {
            builder.append("native");
        }
        SharedPreferences.Editor editor = getPrefs().edit();
        String value = builder.toString();
        editor.putString(settingKey.key, value).putInt("units_system", settings.unitSystem).apply();
        notifyListeners(name);
    }

    /**
     * Returns the saved "user_uuid", creating it on the first call. The android_id from secure
     * settings is read as a long and placed in the low 64 bits of a UUID whose high 64 bits are
     * zero. If that read throws for any reason, DatabaseHelper.generateUuid supplies the value.
     * Either way the result is saved, so later calls return the same string without using the
     * context.
     */
    public static String getUserUuid(Context context) {
        String string = getPrefs().getString("user_uuid", null);
        if (string != null) {
            return string;
        }
        String uuid;
        try {
            long androidId = Settings.Secure.getLong(context.getContentResolver(), "android_id");
            // Example: an id of 1 would give 00000000-0000-0000-0000-000000000001.
            uuid = new UUID(0L, androidId).toString();
        } catch (Exception e) {
            uuid = DatabaseHelper.generateUuid();
        }
        getPrefs().edit().putString("user_uuid", uuid).apply();
        return uuid;
    }

    /**
     * Caches the object itself and stores its getJson text under "navigation_car_settings".
     * getNavigationAutoOptions then returns this same cached object, and listeners run after the
     * write.
     */
    public static void setNavigationAutoOptions(CostingOptions.Auto auto) {
        KProperty property = delegatedProperties[31];
        SettingKey settingKey = navigationAutoOptionsSetting;
        String name = ((CallableReference) property).getName();
        valueCache.put(name, auto);
        SharedPreferences.Editor editor = getPrefs().edit();
        String json = auto.getJson();
        editor.putString(settingKey.key, json).apply();
        notifyListeners(name);
    }

    /**
     * Same pattern as the car options, stored under "navigation_bicycle_settings"; later reads
     * return this cached object.
     */
    public static void setNavigationBicycleOptions(CostingOptions.Bicycle bicycle) {
        KProperty property = delegatedProperties[32];
        SettingKey settingKey = navigationBicycleOptionsSetting;
        String name = ((CallableReference) property).getName();
        valueCache.put(name, bicycle);
        SharedPreferences.Editor editor = getPrefs().edit();
        String json = bicycle.getJson();
        editor.putString(settingKey.key, json).apply();
        notifyListeners(name);
    }

    public static boolean getEnableOpenGLBackgroundLoading() {
        // The lookup order is cache, overrides, prefs, then the default function. The function
        // runs only on a miss with nothing stored, and its result is cached, so it does not run
        // again until refresh clears the cache.
        KProperty property = delegatedProperties[3];
        Setting setting = enableOpenGLBackgroundLoadingSetting;
        HashMap cache = valueCache;
        CallableReference reference = (CallableReference) property;
        Object cached = cache.get(reference.getName());
        Boolean flag = (Boolean) (!(cached instanceof Boolean) ? null : cached);
        if (flag == null) {
            Function1 overrideFunction = overrides;
            String key = setting.key;
            Object overridden;
            if (overrideFunction != null) {
                overridden = overrideFunction.invoke(key);
            } else {
                overridden = null;
            }
            Boolean value = (Boolean) (!(overridden instanceof Boolean) ? null : overridden);
            if (value == null) {
                Object stored = getPrefs().getAll().get(key);
                value = (Boolean) (stored instanceof Boolean ? stored : null);
            }
            // The default is computed lazily by the setting's function.
            flag = value != null ? value.booleanValue() : ((Boolean) ((Function0) setting.defaultValue).invoke()).booleanValue();
            cache.put(reference.getName(), flag);
        }
        return flag;
    }

    /**
     * Caches the object and stores its JSON under "navigation_motorcycle_settings", then notifies
     * listeners of that property.
     */
    public static void setNavigationMotorcycleOptions(CostingOptions.Motorcycle motorcycle) {
        KProperty property = delegatedProperties[33];
        SettingKey settingKey = navigationMotorcycleOptionsSetting;
        String name = ((CallableReference) property).getName();
        valueCache.put(name, motorcycle);
        SharedPreferences.Editor editor = getPrefs().edit();
        String json = motorcycle.getJson();
        editor.putString(settingKey.key, json).apply();
        notifyListeners(name);
    }

    /**
     * Caches the object and stores its JSON under "navigation_pedestrian_settings", then notifies
     * listeners of that property.
     */
    public static void setNavigationPedestrianOptions(CostingOptions.Pedestrian pedestrian) {
        KProperty property = delegatedProperties[36];
        SettingKey settingKey = navigationPedestrianOptionsSetting;
        String name = ((CallableReference) property).getName();
        valueCache.put(name, pedestrian);
        SharedPreferences.Editor editor = getPrefs().edit();
        String json = pedestrian.getJson();
        editor.putString(settingKey.key, json).apply();
        notifyListeners(name);
    }

    /**
     * Caches the object and stores its JSON under "navigation_truck_settings", then notifies
     * listeners of that property.
     */
    public static void setNavigationTruckOptions(CostingOptions.Truck truck) {
        KProperty property = delegatedProperties[34];
        SettingKey settingKey = navigationTruckOptionsSetting;
        String name = ((CallableReference) property).getName();
        valueCache.put(name, truck);
        SharedPreferences.Editor editor = getPrefs().edit();
        String json = truck.getJson();
        editor.putString(settingKey.key, json).apply();
        notifyListeners(name);
    }

    // Languages are stored comma-separated; trailing empty entries are dropped.
    public static GLMapLocaleSettings getLocaleSettings() {
        // Builds GLMapLocaleSettings from two stored values: the comma-joined language order under
        // localeSettingsKey and the int under "units_system". Each is taken from overrides first,
        // then prefs. A missing unit system gives 0, and the finished object is cached under the
        // property name.
        SettingKey settingKey = localeSettingsKey;
        KProperty property = delegatedProperties[70];
        HashMap cache = valueCache;
        CallableReference reference = (CallableReference) property;
        Object cached = cache.get(reference.getName());
        GLMapLocaleSettings settings = (GLMapLocaleSettings) (!(cached instanceof GLMapLocaleSettings) ? null : cached);
        if (settings == null) {
            Function1 overrideFunction = overrides;
            String key = settingKey.key;
            Object overridden;
            if (overrideFunction != null) {
                overridden = overrideFunction.invoke(key);
            } else {
                overridden = null;
            }
            String value = (String) (!(overridden instanceof String) ? null : overridden);
            if (value == null) {
                Object stored = getPrefs().getAll().get(key);
                value = (String) (!(stored instanceof String) ? null : stored);
            }
            if (value == null) {
                value = "";
            }
            Number defaultUnits = 0;
            Function1 unitsOverrideFunction = overrides;
            Object unitsOverridden;
            if (unitsOverrideFunction != null) {
                unitsOverridden = unitsOverrideFunction.invoke("units_system");
            } else {
                unitsOverridden = null;
            }
            // Only an Integer counts as a stored unit system, which matches the putInt in
            // setLocaleSettings.
            Number units = (Integer) (!(unitsOverridden instanceof Integer) ? null : unitsOverridden);
            if (units == null) {
                Object storedUnits = getPrefs().getAll().get("units_system");
                units = (Integer) (storedUnits instanceof Integer ? storedUnits : null);
            }
            int unitSystem = (units != null ? units : defaultUnits).intValue();
            String[] order;
            // With nothing stored, the order is the device language followed by "native", for
            // example {"fr","native"} on a device set to French.
            if (value.length() == 0) {
                order = new String[]{Locale.getDefault().getLanguage(), "native"};
            } else {
                // split keeps empty pieces, so "en,de," gives en, de and an empty string. The
                // block below drops only trailing empty pieces, giving {"en","de"}, while an empty
                // piece in the middle, as in "en,,de", stays.
                List parts = StringsKt.split(value, new char[]{','}, false, 0);
                List trimmed;
                trim: {
                    if (!parts.isEmpty()) {
                        // Walks backward to the last non-empty piece and keeps every piece up to
                        // and including it. If every piece is empty, as for ",", the order becomes
                        // empty.
                        ListIterator iterator = parts.listIterator(parts.size());
                        while (iterator.hasPrevious()) {
                            if (((String) iterator.previous()).length() != 0) {
                                trimmed = CollectionsKt.take((Iterable) parts, iterator.nextIndex() + 1);
                                break trim;
                            }
                        }
                    }
                    trimmed = EmptyList.INSTANCE;
                }
                order = (String[]) ((Collection) trimmed).toArray(new String[0]);
            }
            settings = new GLMapLocaleSettings(order, unitSystem);
            cache.put(reference.getName(), settings);
        }
        return settings;
    }

    // The center is stored as two long-bit values under the keys "<key>x" and "<key>y".
    public static MapPoint getMapCenter() {
        // Each coordinate is looked up on its own: override, then prefs, then the default point's
        // bits. A stored x with a missing y therefore pairs the saved x with the default y. The
        // resulting point is cached like other values.
        KProperty property = delegatedProperties[49];
        Setting setting = mapCenterSetting;
        HashMap cache = valueCache;
        CallableReference reference = (CallableReference) property;
        Object cached = cache.get(reference.getName());
        MapPoint point = (MapPoint) (!(cached instanceof MapPoint) ? null : cached);
        if (point == null) {
            StringBuilder builder = new StringBuilder();
            String key = setting.key;
            String keyX = androidx.activity.h_2.v(builder, key, "x");
            MapPoint defaultPoint = (MapPoint) setting.defaultValue;
            Number defaultX = Double.doubleToLongBits(defaultPoint.x);
            Function1 overrideFunction = overrides;
            Object overriddenX;
            if (overrideFunction != null) {
                overriddenX = overrideFunction.invoke(keyX);
            } else {
                overriddenX = null;
            }
            Number bitsX = (Long) (!(overriddenX instanceof Long) ? null : overriddenX);
            if (bitsX == null) {
                Object storedX = getPrefs().getAll().get(keyX);
                bitsX = (Long) (!(storedX instanceof Long) ? null : storedX);
            }
            // The x bit pattern is kept as a long until both halves are known, then both are
            // converted back to doubles together.
            long x = (bitsX != null ? bitsX : defaultX).longValue();
            String keyY = androidx.activity.h_2.t(key, "y");
            Number defaultY = Double.doubleToLongBits(defaultPoint.y);
            Function1 overrideFunctionY = overrides;
            Object overriddenY;
            if (overrideFunctionY != null) {
                overriddenY = overrideFunctionY.invoke(keyY);
            } else {
                overriddenY = null;
            }
            Number bitsY = (Long) (!(overriddenY instanceof Long) ? null : overriddenY);
            if (bitsY == null) {
                Object storedY = getPrefs().getAll().get(keyY);
                bitsY = (Long) (storedY instanceof Long ? storedY : null);
            }
            long y = (bitsY != null ? bitsY : defaultY).longValue();
            point = new MapPoint(Double.longBitsToDouble(x), Double.longBitsToDouble(y));
            cache.put(reference.getName(), point);
        }
        return point;
    }

    /**
     * Caches the list passed in and stores it as a JSON array, for example ["Hillshades"] for a
     * single overlay. The list should not be changed afterwards, since the cache would then differ
     * from prefs.
     */
    public static void setStringList(Setting setting, AppSettings settings, KProperty property, List list) {
        String name = ((CallableReference) property).getName();
        valueCache.put(name, list);
        SharedPreferences.Editor editor = getPrefs().edit();
        String json = new JSONArray((Collection) list).toString();
        editor.putString(setting.key, json).apply();
        notifyListeners(name);
    }

    /**
     * Stores the value with putLong, so getTileUpdateTime, which accepts only a Long, finds it.
     * Listeners run after the cache and prefs are updated.
     */
    public static void setTileUpdateTime(long time) {
        KProperty property = delegatedProperties[46];
        SettingKey settingKey = tileUpdateTimeSetting;
        String name = ((CallableReference) property).getName();
        Long boxed = time;
        valueCache.put(name, boxed);
        getPrefs().edit().putLong(settingKey.key, time).apply();
        notifyListeners(name);
    }

    /**
     * Stores the raw bit pattern of value with putLong. getDouble turns those bits back into the
     * same double, so 2.5 reads back exactly. A value stored with putFloat under the same key
     * would not be found by getDouble.
     */
    public static void setDouble(Setting setting, AppSettings settings, KProperty property, double value) {
        String name = ((CallableReference) property).getName();
        Double boxed = value;
        valueCache.put(name, boxed);
        SharedPreferences.Editor editor = getPrefs().edit();
        long bits = Double.doubleToRawLongBits(value);
        editor.putLong(setting.key, bits).apply();
        notifyListeners(name);
    }

    /**
     * Returns the cached object when a setter has put one there. Otherwise it builds a new
     * CostingOptions.Auto and, when overrides or prefs give a non-empty JSON string under
     * "navigation_car_settings", loads it with initFromJson. A missing or non-String value leaves
     * the new object with its own defaults.
     */
    public static CostingOptions.Auto getNavigationAutoOptions() {
        KProperty property = delegatedProperties[31];
        SettingKey settingKey = navigationAutoOptionsSetting;
        Object cached = valueCache.get(((CallableReference) property).getName());
        CostingOptions.Auto auto = (CostingOptions.Auto) (!(cached instanceof CostingOptions.Auto) ? null : cached);
        if (auto == null) {
            auto = new CostingOptions.Auto();
            Function1 overrideFunction = overrides;
            String key = settingKey.key;
            Object overridden;
            if (overrideFunction != null) {
                overridden = overrideFunction.invoke(key);
            } else {
                overridden = null;
            }
            String json = (String) (!(overridden instanceof String) ? null : overridden);
            if (json == null) {
                Object stored = getPrefs().getAll().get(key);
                json = (String) (stored instanceof String ? stored : null);
            }
            if (json == null) {
                json = "";
            }
            if (json.length() > 0) {
                auto.initFromJson(json);
            }
        }
        return auto;
    }

    /**
     * Stores the value with putInt, the only type getInt accepts back, then notifies listeners of
     * the property.
     */
    public static void setInt(Setting setting, AppSettings settings, KProperty property, int value) {
        String name = ((CallableReference) property).getName();
        Integer boxed = value;
        valueCache.put(name, boxed);
        getPrefs().edit().putInt(setting.key, value).apply();
        notifyListeners(name);
    }

    /**
     * Same steps as getNavigationAutoOptions, for the key "navigation_bicycle_settings": cached
     * object first, otherwise a new object loaded from non-empty JSON.
     */
    public static CostingOptions.Bicycle getNavigationBicycleOptions() {
        KProperty property = delegatedProperties[32];
        SettingKey settingKey = navigationBicycleOptionsSetting;
        Object cached = valueCache.get(((CallableReference) property).getName());
        CostingOptions.Bicycle bicycle = (CostingOptions.Bicycle) (!(cached instanceof CostingOptions.Bicycle) ? null : cached);
        if (bicycle == null) {
            bicycle = new CostingOptions.Bicycle();
            Function1 overrideFunction = overrides;
            String key = settingKey.key;
            Object overridden;
            if (overrideFunction != null) {
                overridden = overrideFunction.invoke(key);
            } else {
                overridden = null;
            }
            String json = (String) (!(overridden instanceof String) ? null : overridden);
            if (json == null) {
                Object stored = getPrefs().getAll().get(key);
                json = (String) (stored instanceof String ? stored : null);
            }
            if (json == null) {
                json = "";
            }
            if (json.length() > 0) {
                bicycle.initFromJson(json);
            }
        }
        return bicycle;
    }

    /**
     * Caches the string, stores it with putString and notifies listeners. Because of the cache,
     * the value reads back at once, even though apply writes to disk later.
     */
    public static void setString(Setting setting, AppSettings settings, KProperty property, String value) {
        String name = ((CallableReference) property).getName();
        valueCache.put(name, value);
        getPrefs().edit().putString(setting.key, value).apply();
        notifyListeners(name);
    }

    /**
     * putStringSet stores the set's strings under the key, while the cache keeps the HashSet
     * object passed in, so the caller should not change it afterwards.
     */
    public static void setStringSet(Setting setting, AppSettings settings, KProperty property, HashSet set) {
        String name = ((CallableReference) property).getName();
        valueCache.put(name, set);
        getPrefs().edit().putStringSet(setting.key, set).apply();
        notifyListeners(name);
    }

    /**
     * Same steps as getNavigationAutoOptions, for the key "navigation_motorcycle_settings".
     */
    public static CostingOptions.Motorcycle getNavigationMotorcycleOptions() {
        KProperty property = delegatedProperties[33];
        SettingKey settingKey = navigationMotorcycleOptionsSetting;
        Object cached = valueCache.get(((CallableReference) property).getName());
        CostingOptions.Motorcycle motorcycle = (CostingOptions.Motorcycle) (!(cached instanceof CostingOptions.Motorcycle) ? null : cached);
        if (motorcycle == null) {
            motorcycle = new CostingOptions.Motorcycle();
            Function1 overrideFunction = overrides;
            String key = settingKey.key;
            Object overridden;
            if (overrideFunction != null) {
                overridden = overrideFunction.invoke(key);
            } else {
                overridden = null;
            }
            String json = (String) (!(overridden instanceof String) ? null : overridden);
            if (json == null) {
                Object stored = getPrefs().getAll().get(key);
                json = (String) (stored instanceof String ? stored : null);
            }
            if (json == null) {
                json = "";
            }
            if (json.length() > 0) {
                motorcycle.initFromJson(json);
            }
        }
        return motorcycle;
    }

    /**
     * Stores the value with putBoolean, the type getBoolean accepts back, after caching it, then
     * notifies listeners.
     */
    public static void setBoolean(Setting setting, AppSettings settings, KProperty property, boolean value) {
        String name = ((CallableReference) property).getName();
        Boolean boxed = value;
        valueCache.put(name, boxed);
        getPrefs().edit().putBoolean(setting.key, value).apply();
        notifyListeners(name);
    }

    /**
     * Same steps as getNavigationAutoOptions, for the key "navigation_pedestrian_settings".
     */
    public static CostingOptions.Pedestrian getNavigationPedestrianOptions() {
        KProperty property = delegatedProperties[36];
        SettingKey settingKey = navigationPedestrianOptionsSetting;
        Object cached = valueCache.get(((CallableReference) property).getName());
        CostingOptions.Pedestrian pedestrian = (CostingOptions.Pedestrian) (!(cached instanceof CostingOptions.Pedestrian) ? null : cached);
        if (pedestrian == null) {
            pedestrian = new CostingOptions.Pedestrian();
            Function1 overrideFunction = overrides;
            String key = settingKey.key;
            Object overridden;
            if (overrideFunction != null) {
                overridden = overrideFunction.invoke(key);
            } else {
                overridden = null;
            }
            String json = (String) (!(overridden instanceof String) ? null : overridden);
            if (json == null) {
                Object stored = getPrefs().getAll().get(key);
                json = (String) (stored instanceof String ? stored : null);
            }
            if (json == null) {
                json = "";
            }
            if (json.length() > 0) {
                pedestrian.initFromJson(json);
            }
        }
        return pedestrian;
    }

    /**
     * Same steps as getNavigationAutoOptions, for the key "navigation_truck_settings".
     */
    public static CostingOptions.Truck getNavigationTruckOptions() {
        KProperty property = delegatedProperties[34];
        SettingKey settingKey = navigationTruckOptionsSetting;
        Object cached = valueCache.get(((CallableReference) property).getName());
        CostingOptions.Truck truck = (CostingOptions.Truck) (!(cached instanceof CostingOptions.Truck) ? null : cached);
        if (truck == null) {
            truck = new CostingOptions.Truck();
            Function1 overrideFunction = overrides;
            String key = settingKey.key;
            Object overridden;
            if (overrideFunction != null) {
                overridden = overrideFunction.invoke(key);
            } else {
                overridden = null;
            }
            String json = (String) (!(overridden instanceof String) ? null : overridden);
            if (json == null) {
                Object stored = getPrefs().getAll().get(key);
                json = (String) (stored instanceof String ? stored : null);
            }
            if (json == null) {
                json = "";
            }
            if (json.length() > 0) {
                truck.initFromJson(json);
            }
        }
        return truck;
    }

    /**
     * Each instance accessor passes its Setting and the matching delegatedProperties entry to a
     * typed getter or setter. The index must refer to the same setting; otherwise the value would
     * be cached and notified under another setting's name.
     */
    public final boolean getNewColorSchemeEnabled() {
        KProperty property = delegatedProperties[66];
        return getBoolean(newColorSchemeEnabledSetting, this, property);
    }

    public final boolean getRecordTrips() {
        KProperty property = delegatedProperties[29];
        return getBoolean(recordTripsSetting, this, property);
    }

    public final int getRoutingMode() {
        KProperty property = delegatedProperties[28];
        return getInt(routingModeSetting, this, property);
    }

    public final int getRunCount() {
        KProperty property = delegatedProperties[74];
        return getInt(runCountSetting, this, property);
    }

    public final boolean getShowTripComputer() {
        KProperty property = delegatedProperties[52];
        return getBoolean(showTripComputerSetting, this, property);
    }

    public final String getStoragePath() {
        KProperty property = delegatedProperties[45];
        return getString(storagePathSetting, this, property);
    }

    public final boolean getSyncEnabled() {
        KProperty property = delegatedProperties[80];
        return getBoolean(syncEnabledSetting, this, property);
    }

    /**
     * Looks up the current map source name in MapLayerRegistry.instance.layers. A name that is not
     * registered falls back to the registry's vectorMapLayer, and the stored name is left as it
     * is.
     */
    public final MapSource getMapSource() {
        MapLayerRegistry registry = MapLayerRegistry.instance;
        MapSource mapSource = (MapSource) registry.layers.get(getMapSourceName());
        return mapSource == null ? registry.vectorMapLayer : mapSource;
    }

    public final boolean getTtsEnabled() {
        KProperty property = delegatedProperties[23];
        return getBoolean(ttsEnabledSetting, this, property);
    }

    public final String getTtsLocale() {
        KProperty property = delegatedProperties[24];
        return getString(ttsLocaleSetting, this, property);
    }

    public final String getUserToken() {
        KProperty property = delegatedProperties[19];
        return getString(userTokenSetting, this, property);
    }

    /**
     * Decodes the stored dateSign with Base64 flag 0 (DEFAULT). When that yields any bytes, it
     * passes expireTimestamp, the active product id, afterExpireTimestamp, the current time in
     * milliseconds and those bytes to Common.verifyLicense. Any Exception, including one from a
     * malformed Base64 string, is caught, so the caller does not see it.
     */
    public final void sendPendingStats() {
        try {
            KProperty[] properties = delegatedProperties;
            KProperty dateSignProperty = properties[18];
            byte[] signature = Base64.decode(getString(dateSignSetting, this, dateSignProperty), 0);
            if (!(signature.length == 0)) {
                Common common = Common.INSTANCE;
                KProperty expireProperty = properties[16];
                double expireTimestamp = getDouble(expireTimestampSetting, this, expireProperty);
                String productId = getActiveProductID();
                KProperty afterExpireProperty = properties[15];
                common.verifyLicense(expireTimestamp, productId, getDouble(afterExpireTimestampSetting, this, afterExpireProperty), System.currentTimeMillis(), signature);
            }
        } catch (Exception e) {
        }
    }

    public final boolean isAppAnalyticsSend() {
        KProperty property = delegatedProperties[75];
        return getBoolean(appAnalyticsSendSetting, this, property);
    }

    // Moves the category to the front of the recent list, keeping at most 11 entries.
    public final ArrayList withRecentCategory(int category) {
        // Works on a copy of the stored list and saves nothing, so the caller has to write the
        // result back. Example: with [89,72,27] stored, category 27 gives [27,89,72] and a new
        // category 5 gives [5,89,72,27]. Once more than eleven entries exist, the last ones are
        // removed.
        KProperty property = delegatedProperties[81];
        Collection recent = (Collection) getIntList(recentCategoriesSetting, this, property);
        ArrayList list = new ArrayList<>(recent);
        int indexOf = list.indexOf(Integer.valueOf(category));
        if (indexOf >= 0) {
            // remove is called with an int index, so the element at that position goes, not an
            // element equal to the index.
            list.remove(indexOf);
        }
        list.add(0, Integer.valueOf(category));
        while (list.size() > 11) {
            CollectionsKt.removeLast(list);
        }
        return list;
    }

    public final void setBearingLineBookmarkUuid(String uuid) {
        KProperty property = delegatedProperties[54];
        setString(bearingLineBookmarkUuidSetting, this, property, uuid);
    }

    // Maps the theme setting to a night mode and applies it to the live delegates.
    public final void applyTheme() {
        // Theme 1 maps to AppCompatDelegate.MODE_NIGHT_NO (1), theme 2 to MODE_NIGHT_YES (2), and
        // any other value, including the default 0, to MODE_NIGHT_FOLLOW_SYSTEM (-1).
        // setDefaultNightMode is called only when the mode differs from the current one, because
        // that call can recreate running activities.
        KProperty property = delegatedProperties[60];
        int theme = getInt(themeSetting, this, property);
        int nightMode;
        if (theme != 1) {
            if (theme != 2) {
                nightMode = -1;
            } else {
                nightMode = 2;
            }
        } else {
            nightMode = 1;
        }
        if (nightMode != -1 && nightMode != 0 && nightMode != 1 && nightMode != 2 && nightMode != 3) {
            Log.d("AppCompatDelegate", "setDefaultNightMode() called with an unknown mode");
        } else if (androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode() != nightMode) {
            androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(nightMode);
        }
    }

    public final void setDefaultFolderUUID(String uuid) {
        KProperty property = delegatedProperties[62];
        setString(defaultFolderUUIDSetting, this, property, uuid);
    }

    public final String getActiveProductID() {
        KProperty property = delegatedProperties[17];
        return getString(activeProductIDSetting, this, property);
    }

    public final void setEnabledOverlays(List<String> list) {
        KProperty property = delegatedProperties[43];
        setStringList(enabledOverlaysSetting, this, property, list);
    }

    /**
     * Returns the backups location as a Uri. Any stored path other than "auto" is parsed as a Uri
     * and returned as it is. With "auto", a folder named "Guru_backups" is chosen, and it is
     * created if missing; the results of mkdir and renameTo are not checked.
     */
    public final Uri getBackupsUri(Context context) {
        boolean isAuto = Intrinsics.areEqual(getBackupsPath(), "auto");
        File directory = null;
        Uri uri;
        if (!isAuto) {
            uri = Uri.parse(getBackupsPath());
        } else {
            uri = null;
        }
        if (uri != null) {
            return uri;
        }
        // On API 29 and later, the first external files directory that is non-null and resolves
        // canonically is used; if none does, the app's internal files directory is used.
        if (Build.VERSION.SDK_INT >= 29) {
            File[] files = context.getExternalFilesDirs(null);
            for (File externalDir : files) {
                if (externalDir != null) {
                    try {
                        directory = externalDir.getCanonicalFile();
                        break;
                    } catch (Exception e) {}
                }
            }
            if (directory == null) {
                try {
                    directory = context.getFilesDir().getCanonicalFile();
                } catch (Exception e) {}
            }
            File backups = new File(directory, "Guru_backups");
            if (!backups.exists()) {
                backups.mkdir();
            }
            Uri backupsUri = Uri.fromFile(backups);
            return backupsUri;
        }
        // Before API 29 the folder sits at the external storage root. An existing
        // "Galileo_backups" folder there is renamed to "Guru_backups" instead of creating a new
        // one.
        File backups = new File(Environment.getExternalStorageDirectory(), "Guru_backups");
        File oldBackups = new File(Environment.getExternalStorageDirectory(), "Galileo_backups");
        if (oldBackups.exists()) {
            oldBackups.renameTo(backups);
        } else if (!backups.exists()) {
            backups.mkdir();
        }
        Uri backupsUri = Uri.fromFile(backups);
        return backupsUri;
    }

    /**
     * A LinkedHashSet is a HashSet, so it is passed straight to setStringSet and cached as the
     * same object.
     */
    public final void setHiddenSources(LinkedHashSet set) {
        KProperty property = delegatedProperties[44];
        setStringSet(hiddenSourcesSetting, this, property, set);
    }

    public final String getBackupsPath() {
        KProperty property = delegatedProperties[78];
        return getString(backupsPathSetting, this, property);
    }

    public final String getBearingLineBookmarkUuid() {
        KProperty property = delegatedProperties[54];
        return getString(bearingLineBookmarkUuidSetting, this, property);
    }

    public final int getCollectionsSortType() {
        KProperty property = delegatedProperties[72];
        return getInt(collectionsSortTypeSetting, this, property);
    }

    public final int getDefaultBookmarkCategory() {
        KProperty property = delegatedProperties[61];
        return getInt(defaultBookmarkCategorySetting, this, property);
    }

    public final String getDefaultFolderUUID() {
        KProperty property = delegatedProperties[62];
        return getString(defaultFolderUUIDSetting, this, property);
    }

    /**
     * Stores the new order of map sources as a JSON array and notifies listeners of
     * mapSourcesOrder.
     */
    public final void setMapSourcesOrder(ArrayList list) {
        KProperty property = delegatedProperties[42];
        setStringList(mapSourcesOrderSetting, this, property, list);
    }

    public final boolean getDisableAutoLock() {
        KProperty property = delegatedProperties[73];
        return getBoolean(disableAutoLockSetting, this, property);
    }

    /**
     * Stores the navigation mode order as JSON ints, for example [1,0,2,3].
     * getNavigationModesOrder reads it back as Integers.
     */
    public final void setNavigationModesOrder(ArrayList list) {
        KProperty property = delegatedProperties[26];
        setIntList(navigationModesOrderSetting, this, property, list);
    }

    public final Set<String> getEnabledMapOptions() {
        KProperty property = delegatedProperties[69];
        return getSet(enabledMapOptionsSetting, this, property);
    }

    public final List<String> getEnabledOverlays() {
        KProperty property = delegatedProperties[43];
        return getStringList(enabledOverlaysSetting, this, property);
    }

    public final int getHeadingSensor() {
        KProperty property = delegatedProperties[9];
        return getInt(headingSensorSetting, this, property);
    }

    public final Set<String> getHiddenSources() {
        KProperty property = delegatedProperties[44];
        return getSet(hiddenSourcesSetting, this, property);
    }

    /**
     * Stored under "sync_mode", so realmState and realmStatePref read and write the same value.
     */
    public final void setRealmState(int state) {
        KProperty property = delegatedProperties[79];
        setInt(realmStateSetting, this, property, state);
    }

    public final void setStoragePath(String path) {
        KProperty property = delegatedProperties[45];
        setString(storagePathSetting, this, property, path);
    }

    public final String getMapSourceName() {
        KProperty property = delegatedProperties[39];
        return getString(mapSourceNameSetting, this, property);
    }

    public final List<String> getMapSourcesOrder() {
        KProperty property = delegatedProperties[42];
        return getStringList(mapSourcesOrderSetting, this, property);
    }

    /**
     * Returns Integers parsed from JSON text, [0,1,2,3] when nothing is stored.
     */
    public final List<Integer> getNavigationModesOrder() {
        KProperty property = delegatedProperties[26];
        return getIntList(navigationModesOrderSetting, this, property);
    }

    // Names callers use for the same settings and accessors. Each points at the member above that
    // holds the value; fields here are initialised after the static block has set those.
    public static final KProperty[] properties = delegatedProperties;
    public static final KProperty[] $$delegatedProperties = delegatedProperties;
    public static final AppSettings instance = INSTANCE;
    public static final Setting zoomButtonsPref = showZoomButtonsSetting;
    public static final Setting mapSourceButtonPref = showMapSourceButtonSetting;
    public static final Setting routingButtonPref = showRoutingButtonSetting;
    public static final Setting coordinatesPref = showCoordinatesSetting;
    public static final Setting azimuthPref = showAzimuthAndDistanceSetting;
    public static final Setting newLayoutPref = newUIEnabledSetting;
    /**
     * Both this alias and newLayoutPref refer to newUIEnabledSetting, so a write through either
     * stores the same key and notifies the same name.
     */
    public static final Setting showMapButtonSetting = newUIEnabledSetting;
    public static final Setting userInfoPref = cachedUserInfoSetting;
    public static final Setting cachedUserInfoPref = cachedUserInfoSetting;
    public static final Setting syncEnabledPref = syncEnabledSetting;
    public static final Setting realmStatePref = realmStateSetting;
    public static final Setting subscriptionExpirationPref = expireTimestampSetting;
    public static final Setting recordTripsFolderUuid = recordTripsFolderUUIDSetting;
    public static final Setting recordTripsFolderUuidPreference = recordTripsFolderUUIDSetting;
    public static final Setting recentCategoriesPreference = recentCategoriesSetting;
    public static final Setting pedestrianStraightRouteSetting = navigationStraightShowOriginalRouteSetting;
    public static final Setting onlineMapsWifiOnlyDelegate = onlineMapsWifiOnlySetting;
    public static final Setting leaveReviewAlertSetting = leaveReviewShownSetting;
    public static final Setting enabledMapFeaturesPref = enabledMapOptionsSetting;
    public static final Setting disableClustering = disableClusteringSetting;
    public static final Setting defaultTrackColorPreference = defaultTrackColorSetting;
    public static final Setting defaultBookmarkCategoryPreference = defaultBookmarkCategorySetting;
    public static final Setting coordinatesFormat = coordinatesFormatSetting;
    public static final Setting collectionsSortType2Delegate = collectionsSortTypeSetting;
    public static final Setting backupsPath = backupsPathSetting;
    public static final Setting mapDownloadSortType = mapDownloadSortTypeSetting;
    public static final Setting lastTrackUuid = lastRecordedTrackUuidSetting;
    public static final Setting launchCount = runCountSetting;
    public static final Setting useFusedLocation = useFusedLocationProviderSetting;
    /** Set for one start after an update, so the "what's new" screen shows once. */
    public static boolean showWhatsNew;

    /**
     * Forwarding aliases with the same behavior as their targets. The set and list writers copy
     * their argument into a new HashSet or ArrayList first, so later changes by the caller do not
     * reach the cache.
     */
    public static int readInt(Setting s, AppSettings a, KProperty p) { return getInt(s, a, p); }
    public static int getIntSetting(Setting s, AppSettings a, KProperty p) { return getInt(s, a, p); }
    public static boolean readBoolean(Setting s, AppSettings a, KProperty p) { return getBoolean(s, a, p); }
    public static String readString(Setting s, AppSettings a, KProperty p) { return getString(s, a, p); }
    public static String getValue(Setting s, AppSettings a, KProperty p) { return getString(s, a, p); }
    public static double readNumber(Setting s, AppSettings a, KProperty p) { return getDouble(s, a, p); }
    public static void writeInt(Setting s, AppSettings a, KProperty p, int v) { setInt(s, a, p, v); }
    public static void putInt(Setting s, AppSettings a, KProperty p, int v) { setInt(s, a, p, v); }
    public static void setIntPreference(Setting s, AppSettings a, KProperty p, int v) { setInt(s, a, p, v); }
    public static void setDelegateValue(Setting s, AppSettings a, KProperty p, int v) { setInt(s, a, p, v); }
    public static void writeBoolean(Setting s, AppSettings a, KProperty p, boolean v) { setBoolean(s, a, p, v); }
    public static void putBoolean(Setting s, AppSettings a, KProperty p, boolean v) { setBoolean(s, a, p, v); }
    public static void putString(Setting s, AppSettings a, KProperty p, String v) { setString(s, a, p, v); }
    public static void setValue(Setting s, AppSettings a, KProperty p, String v) { setString(s, a, p, v); }
    public static void setStringPreference(Setting s, AppSettings a, KProperty p, String v) { setString(s, a, p, v); }
    public static void writeStringSet(Setting s, AppSettings a, KProperty p, Set v) { setStringSet(s, a, p, new HashSet(v)); }
    public static void writeIntList(Setting s, AppSettings a, KProperty p, List v) { setIntList(s, a, p, new ArrayList(v)); }
    public static void setListPreference(Setting s, AppSettings a, KProperty p, List v) { setIntList(s, a, p, new ArrayList(v)); }
    public static SharedPreferences getPreferences() { return getPrefs(); }
    public static GLMapLocaleSettings getLocaleSettings2() { return getLocaleSettings(); }
    public static CostingOptions.Bicycle getNavigationBicycleOptions2() { return getNavigationBicycleOptions(); }
    public static CostingOptions.Motorcycle getNavigationMotorcycleOptions2() { return getNavigationMotorcycleOptions(); }
    public static CostingOptions.Pedestrian getNavigationPedestrianOptions2() { return getNavigationPedestrianOptions(); }
    public static boolean isOpenGLBackgroundLoadingEnabled() { return getEnableOpenGLBackgroundLoading(); }

    /**
     * Registers under a plain name. That name has to match the property name the setters notify;
     * otherwise the listener never runs.
     */
    public static void addNamedListener(String name, Object key, boolean notifyNow, kotlin.jvm.functions.Function0 listener) {
        addListener(name, key, notifyNow, listener);
    }

    /**
     * Registers without an immediate call, like addLazySettingListener.
     */
    public static void addListenerNoCallback(AppSettings settings, SettingsPropertyRef property, Object key, kotlin.jvm.functions.Function0 listener) {
        addLazySettingListener(settings, property, key, listener);
    }

    /**
     * Caches the point, then in one apply stores x and y as raw long bits under "map_cx" and
     * "map_cy" (the key plus "x" and plus "y"), which getMapCenter reads. The name comes straight
     * from KProperty.getName, the same name the cast to CallableReference gives elsewhere.
     */
    public static void setMapCenter(MapPoint point) {
        String name = delegatedProperties[49].getName();
        valueCache.put(name, point);
        String key = mapCenterSetting.key;
        getPrefs().edit().putLong(key + "x", Double.doubleToRawLongBits(point.x))
                .putLong(key + "y", Double.doubleToRawLongBits(point.y)).apply();
        notifyListeners(name);
    }

    /**
     * Zoom is stored as long bits through getDouble and setDouble, with 2.5 as the default.
     */
    public static double getMapZoom() { return getDouble(mapZoomSetting, INSTANCE, delegatedProperties[47]); }
    public static void setMapZoom(double zoom) { setDouble(mapZoomSetting, INSTANCE, delegatedProperties[47], zoom); }

    // The angle is a float, stored with putFloat.
    public static float getMapAngle() {
        // An override that is not a Float falls through to prefs, and anything other than a Float
        // from prefs gives the default 0.0. The Float is cached, so later calls return without
        // reading prefs.
        String name = delegatedProperties[48].getName();
        Object cached = valueCache.get(name);
        if (cached instanceof Float) {
            return (Float) cached;
        }
        Function1 overrideFunction = overrides;
        Object stored = overrideFunction != null ? overrideFunction.invoke(mapAngleSetting.key) : null;
        if (!(stored instanceof Float)) {
            stored = getPrefs().getAll().get(mapAngleSetting.key);
        }
        Float angle = stored instanceof Float ? (Float) stored : (Float) mapAngleSetting.defaultValue;
        valueCache.put(name, angle);
        return angle;
    }

    /**
     * Stores the angle with putFloat, the type getMapAngle accepts back, after caching it, then
     * notifies listeners.
     */
    public static void setMapAngle(float angle) {
        String name = delegatedProperties[48].getName();
        valueCache.put(name, angle);
        getPrefs().edit().putFloat(mapAngleSetting.key, angle).apply();
        notifyListeners(name);
    }

    /** Drops the cached values, so the next reads come from SharedPreferences (and overrides). */
    public final void refresh() {
        // Listeners and overrides are left unchanged and no listener is notified; only the next
        // read of each setting goes back to overrides and prefs.
        valueCache.clear();
    }

    public final boolean isAppAnalyticsSend2() { return isAppAnalyticsSend(); }
    public final boolean isAnalyticsEnabled() { return isAppAnalyticsSend(); }
    public final boolean isTtsEnabled() { return getTtsEnabled(); }
    /**
     * Writes "voice_to_speech" and notifies listeners registered under the ttsEnabled name.
     */
    public final void setTtsEnabled(boolean enabled) { setBoolean(ttsEnabledSetting, this, delegatedProperties[23], enabled); }
    public final String getTtsLocale2() { return getTtsLocale(); }
    public final boolean isSyncEnabled() { return getSyncEnabled(); }
    /**
     * Writes "sync_enabled" and notifies listeners of syncEnabled.
     */
    public final void setSyncEnabled(boolean enabled) { setBoolean(syncEnabledSetting, this, delegatedProperties[80], enabled); }
    public final boolean isNewColorSchemeEnabled() { return getNewColorSchemeEnabled(); }
    public final boolean isRecordTrips() { return getRecordTrips(); }
    public final boolean isShowTripComputer() { return getShowTripComputer(); }
    public final boolean isDisableAutoLock() { return getDisableAutoLock(); }
    /**
     * Writes "screen_autolock", the key of disableAutoLock, and notifies its listeners.
     */
    public final void setDisableAutoLock(boolean disabled) { setBoolean(disableAutoLockSetting, this, delegatedProperties[73], disabled); }
    public final List<String> getMapSourcesOrder2() { return getMapSourcesOrder(); }
    public final int getCollectionsSortType2() { return getCollectionsSortType(); }
    public final Set<String> getHiddenSources2() { return getHiddenSources(); }
    public final Set<String> getEnabledMapOptions2() { return getEnabledMapOptions(); }
    public final List<String> getEnabledOverlays2() { return getEnabledOverlays(); }
    public final List<Integer> getNavigationModesOrder2() { return getNavigationModesOrder(); }
    public final String getStoragePath2() { return getStoragePath(); }
    public final String getUserToken2() { return getUserToken(); }
    /**
     * Writes "realmToken", the key userTokenSetting uses, and notifies listeners of userToken.
     */
    public final void setUserToken2(String token) { setString(userTokenSetting, this, delegatedProperties[19], token); }
    public final String getBackupsPath2() { return getBackupsPath(); }
    public final void setBackupsPath(String path) { setString(backupsPathSetting, this, delegatedProperties[78], path); }
    public final int getDefaultBookmarkCategory2() { return getDefaultBookmarkCategory(); }
    public final int getRoutingMode2() { return getRoutingMode(); }
    /**
     * Writes "routing_mode" with putInt, which getRoutingMode then reads back through the cache.
     */
    public final void setRoutingMode(int mode) { setInt(routingModeSetting, this, delegatedProperties[28], mode); }
    public final String getMapSourceName2() { return getMapSourceName(); }
    public final void setMapSourceName(String name) { setString(mapSourceNameSetting, this, delegatedProperties[39], name); }
    public final long getTileUpdateTime2() { return getTileUpdateTime(); }
    public final MapPoint getMapCenter2() { return getMapCenter(); }
    public final String getDefaultFolderUuid() { return getDefaultFolderUUID(); }
    public final void setDefaultFolderUuid(String uuid) { setDefaultFolderUUID(uuid); }
    public final String getActiveProductId() { return getActiveProductID(); }
    /**
     * Reads "map_source_tab", which defaults to 2, through getInt.
     */
    public final int getMapSourceSelectedTab() { return getInt(mapSourceSelectedTabSetting, this, delegatedProperties[59]); }
    public final int getMAP_SOURCE_SELECTED_TAB_Internal() { return getMapSourceSelectedTab(); }
    public final void setMAP_SOURCE_SELECTED_TAB_Internal(int tab) { setInt(mapSourceSelectedTabSetting, this, delegatedProperties[59], tab); }
    public final String getRecordTripsFolderUUID() { return getString(recordTripsFolderUUIDSetting, this, delegatedProperties[30]); }
    public final int getNavigationMode() { return getInt(navigationModeSetting, this, delegatedProperties[25]); }
    public final boolean getNavigationAutoZoom() { return getBoolean(navigationAutoZoomSetting, this, delegatedProperties[27]); }
    public final int getNavigationPedestrianRotateMode() { return getInt(navigationPedestrianRotateModeSetting, this, delegatedProperties[35]); }
    public final int getNavigationStraightRotateMode() { return getInt(navigationStraightRotateModeSetting, this, delegatedProperties[37]); }
    /**
     * Writes "session_counter", so getRunCount returns the new count right away from the cache.
     */
    public final void setRunCount(int count) { setInt(runCountSetting, this, delegatedProperties[74], count); }
    public final int getDefaultTrackColor() { return getInt(defaultTrackColorSetting, this, delegatedProperties[63]); }
    public final int getDefaultTrackColorSetting() { return getDefaultTrackColor(); }
    public final int getDefaultTrackDistanceFilterSetting() { return getInt(defaultTrackDistanceFilterSetting, this, delegatedProperties[64]); }
    public final int getDefaultTrackAccuracyFilterSetting() { return getInt(defaultTrackAccuracyFilterSetting, this, delegatedProperties[65]); }
    public final String getCachedUserInfo() { return getString(cachedUserInfoSetting, this, delegatedProperties[20]); }
    public final void setCachedUserInfo(String info) { setString(cachedUserInfoSetting, this, delegatedProperties[20], info); }
    public final boolean getCrashReportingEnabled() { return getBoolean(crashReportingEnabledSetting, this, delegatedProperties[76]); }
    public final boolean getDevSettingsVisible() { return getBoolean(devSettingsVisibleSetting, this, delegatedProperties[1]); }
    public final void setDevSettingsVisible(boolean visible) { setBoolean(devSettingsVisibleSetting, this, delegatedProperties[1], visible); }
    public final int getTheme() { return getInt(themeSetting, this, delegatedProperties[60]); }
    public final boolean getOnlineMapsWifiOnly() { return getBoolean(onlineMapsWifiOnlySetting, this, delegatedProperties[41]); }
    public final boolean getShowDirectionArrows() { return getBoolean(showDirectionArrowsSetting, this, delegatedProperties[53]); }
    public final boolean getExportNameAllowSpaces() { return getBoolean(exportNameAllowSpacesSetting, this, delegatedProperties[12]); }
    public final boolean getExportNameDatePrefix() { return getBoolean(exportNameDatePrefixSetting, this, delegatedProperties[11]); }
    public final void setLastRecordedTrackUuidSetting(String uuid) { setString(lastRecordedTrackUuidSetting, this, delegatedProperties[55], uuid); }
    /**
     * Copies into a new HashSet before storing, so the caller's set is not the object held in the
     * cache.
     */
    public final void setHiddenSources(Set<String> set) { setStringSet(hiddenSourcesSetting, this, delegatedProperties[44], new HashSet(set)); }
    public final void setMapSourcesOrder(List<String> list) { setStringList(mapSourcesOrderSetting, this, delegatedProperties[42], list); }
    /**
     * Copies into a new ArrayList before storing, so the caller's list is not the object held in
     * the cache.
     */
    public final void setNavigationModesOrder(List<Integer> list) { setIntList(navigationModesOrderSetting, this, delegatedProperties[26], new ArrayList(list)); }
    /**
     * Applies the stored theme in the same way as applyTheme.
     */
    public final void applyDefaultNightMode() { applyTheme(); }
}
