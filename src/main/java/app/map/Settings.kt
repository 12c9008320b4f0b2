/*
 * Kotlin-facing view of AppSettings: each member reads or writes through AppSettings, by its
 * static accessors, its inherited properties, or the typed getBoolean, getInt, getString and
 * getDouble helpers with AppSettings.INSTANCE as the store. Several names alias one stored value
 * (userId and deviceId, the locale getters, tileSource and tileSourceSetting, navigationModes and
 * routingModes), so a write through one is read through all. No state is kept here. The listener
 * methods take an owner object, the same kind of argument removeListeners and removeObservers
 * take.
 */
package app.map

import android.content.Context
import android.content.SharedPreferences
import globus.glmap.GLMapLocaleSettings
import globus.glmap.MapPoint
import globus.glroute.CostingOptions
import com.garvobex.galileo.data.MapSource
import kotlin.reflect.KProperty

/**
 * The settings store as Kotlin callers use it: an object with property names. It is
 * [AppSettings] itself (the same static store), with the store's static accessors and the
 * property names Kotlin callers write; Java callers use AppSettings directly. Kotlin files
 * import it as `AppSettings`.
 */
object Settings : AppSettings() {
    /**
     * A getter, not a stored field, so each access returns AppSettings.INSTANCE. It is the store
     * argument the typed helpers below receive, next to the setting and its entry in
     * AppSettings.delegatedProperties.
     */
    private val store get() = AppSettings.INSTANCE

    @JvmName("getUserUuidKt") fun getUserUuid(context: Context): String = AppSettings.getUserUuid(context)
    /**
     * userId and deviceId are aliases that both return the UUID getUserUuid reads.
     */
    fun userId(context: Context): String = getUserUuid(context)
    fun deviceId(context: Context): String = getUserUuid(context)
    /**
     * The SharedPreferences AppSettings keeps; overwriteMode below reads a raw key from it.
     */
    @JvmName("getPrefsKt") fun preferences(): SharedPreferences = AppSettings.getPrefs()

    /**
     * All five locale getters return AppSettings.getLocaleSettings(); setLocaleSettings writes
     * through AppSettings.setLocaleSettings.
     */
    @JvmName("getLocaleSettingsKt") fun getLocaleSettings(): GLMapLocaleSettings = AppSettings.getLocaleSettings()
    @JvmName("getLocaleSettings2Kt") fun getLocaleSettings2(): GLMapLocaleSettings = AppSettings.getLocaleSettings()
    fun localeSettings(): GLMapLocaleSettings = AppSettings.getLocaleSettings()
    val localeSettings: GLMapLocaleSettings @JvmName("localeSettingsValue") get() = AppSettings.getLocaleSettings()
    val localeSettings2: GLMapLocaleSettings @JvmName("localeSettings2Value") get() = AppSettings.getLocaleSettings()
    @JvmName("setLocaleSettingsKt") fun setLocaleSettings(settings: GLMapLocaleSettings) = AppSettings.setLocaleSettings(settings)

    /**
     * Both removal names make the same call, AppSettings.removeListeners, with the owner given.
     */
    @JvmName("removeListenersKt") fun removeListeners(owner: Any) = AppSettings.removeListeners(owner)
    fun removeObservers(owner: Any) = AppSettings.removeListeners(owner)
    /**
     * Registers listener for the setting called name under owner, passing notifyNow on as given;
     * addListenerNoCallback below always passes false. observe is an alias.
     */
    @JvmName("addNamedListenerKt")
    fun addNamedListener(name: String, owner: Any, notifyNow: Boolean, listener: () -> Any?) =
        AppSettings.addListener(name, owner, notifyNow, listener)
    fun observe(name: String, owner: Any, notifyNow: Boolean, listener: () -> Any?) = addNamedListener(name, owner, notifyNow, listener)
    /** Calls listener on the next change of property, not now. */
    fun addListenerNoCallback(property: KProperty<*>, owner: Any, listener: () -> Any?) =
        AppSettings.addListener(property.name, owner, false, listener)

    @JvmName("getTileUpdateTimeKt") fun getTileUpdateTime(): Long = AppSettings.getTileUpdateTime()
    var tileUpdateTime: Long
        @JvmName("tileUpdateTimeValue") get() = AppSettings.getTileUpdateTime()
        @JvmName("tileUpdateTimeSet") set(value) = AppSettings.setTileUpdateTime(value)
    var mapCenter: MapPoint
        @JvmName("mapCenterValue") get() = AppSettings.getMapCenter()
        @JvmName("mapCenterSet") set(value) = AppSettings.setMapCenter(value)
    var mapZoom: Double
        @JvmName("mapZoomValue") get() = AppSettings.getMapZoom()
        @JvmName("mapZoomSet") set(value) = AppSettings.setMapZoom(value)
    var mapAngle: Float
        @JvmName("mapAngleValue") get() = AppSettings.getMapAngle()
        @JvmName("mapAngleSet") set(value) = AppSettings.setMapAngle(value)

    /**
     * The 2-suffixed names return AppSettings' costing options, one getter per travel mode: auto,
     * bicycle, motorcycle, pedestrian and truck.
     */
    val navigationAutoOptions2: CostingOptions.Auto @JvmName("navigationAutoOptions2Value") get() = AppSettings.getNavigationAutoOptions()
    val navigationBicycleOptions2: CostingOptions.Bicycle @JvmName("navigationBicycleOptions2Value") get() = AppSettings.getNavigationBicycleOptions()
    val navigationMotorcycleOptions2: CostingOptions.Motorcycle @JvmName("navigationMotorcycleOptions2Value") get() = AppSettings.getNavigationMotorcycleOptions()
    val navigationPedestrianOptions2: CostingOptions.Pedestrian @JvmName("navigationPedestrianOptions2Value") get() = AppSettings.getNavigationPedestrianOptions()
    val navigationTruckOptions2: CostingOptions.Truck @JvmName("navigationTruckOptions2Value") get() = AppSettings.getNavigationTruckOptions()
    val navigationStraightRotateModeSetting: Int get() = navigationStraightRotateMode
    val navigationPedestrianRotateModeSetting: Int get() = navigationPedestrianRotateMode
    /**
     * Settings without an inherited property are read through the typed helper: the AppSettings
     * setting object, the store, and that property's delegatedProperties entry, here index 38.
     * Each index must stay paired with its setting if the property list in AppSettings changes.
     */
    val navigationStraightShowOriginalRouteSetting: Boolean
        get() = getBoolean(AppSettings.navigationStraightShowOriginalRouteSetting, store, AppSettings.delegatedProperties[38])
    val isNavigationAutoZoomSetting: Boolean get() = navigationAutoZoom
    /**
     * navigationModes and routingModes return the same navigationModesOrder list.
     */
    fun navigationModes(): List<Int> = navigationModesOrder
    fun routingModes(): List<Int> = navigationModesOrder
    fun ttsLocale(): String = ttsLocale

    val gestureMoveBookmarkDisabledSetting: Boolean
        get() = getBoolean(AppSettings.gestureMoveBookmarkDisabledSetting, store, AppSettings.delegatedProperties[6])
    val showAzimuthAndDistanceSetting: Boolean
        get() = getBoolean(AppSettings.showAzimuthAndDistanceSetting, store, AppSettings.delegatedProperties[10])
    val showCoordinatesSetting: Boolean
        get() = getBoolean(AppSettings.showCoordinatesSetting, store, AppSettings.delegatedProperties[50])
    val showZoomButtonsSetting: Boolean
        get() = getBoolean(AppSettings.showZoomButtonsSetting, store, AppSettings.delegatedProperties[51])
    val newUiEnabledSetting: Boolean
        get() = getBoolean(AppSettings.newUIEnabledSetting, store, AppSettings.delegatedProperties[56])
    /**
     * Getter and setter use the same setting and the same index, 57, so a value written here is
     * the one this getter reads.
     */
    var showRoutingButtonSetting: Boolean
        get() = getBoolean(AppSettings.showRoutingButtonSetting, store, AppSettings.delegatedProperties[57])
        set(value) = setBoolean(AppSettings.showRoutingButtonSetting, store, AppSettings.delegatedProperties[57], value)
    val showMapSourceButtonSetting: Boolean
        get() = getBoolean(AppSettings.showMapSourceButtonSetting, store, AppSettings.delegatedProperties[58])
    val exportGPXEnableRTESetting: Boolean
        get() = getBoolean(AppSettings.exportGPXEnableRTESetting, store, AppSettings.delegatedProperties[13])
    val mapDownloadSortTypeSetting: Int
        get() = getInt(AppSettings.mapDownloadSortTypeSetting, store, AppSettings.delegatedProperties[71])

    /**
     * tileSource and tileSourceSetting are two names for mapSourceName. prevMapSourceSetting and
     * previousMapSource likewise share one stored value, at index 40.
     */
    var tileSource: String
        get() = mapSourceName
        set(value) { mapSourceName = value }
    var tileSourceSetting: String
        get() = mapSourceName
        set(value) { mapSourceName = value }
    var prevMapSourceSetting: String
        get() = getString(AppSettings.prevMapSourceNameSetting, store, AppSettings.delegatedProperties[40])
        set(value) = setString(AppSettings.prevMapSourceNameSetting, store, AppSettings.delegatedProperties[40], value)
    var previousMapSource: String
        get() = prevMapSourceSetting
        set(value) { prevMapSourceSetting = value }
    /**
     * baseSource returns the inherited mapSource. The overlays property and function both return
     * enabledOverlays; enabledMapOptions and mapStyleOptions return the same option set.
     */
    fun baseSource(): MapSource = mapSource
    var overlays: List<String>
        get() = enabledOverlays
        set(value) { enabledOverlays = value }
    fun overlays(): List<String> = enabledOverlays
    fun enabledMapOptions(): Set<String> = enabledMapOptions
    val mapStyleOptions: Set<String> get() = enabledMapOptions

    var migrationVersionSetting: String
        get() = getString(AppSettings.migrationVersionSetting, store, AppSettings.delegatedProperties[14])
        set(value) = setString(AppSettings.migrationVersionSetting, store, AppSettings.delegatedProperties[14], value)
    /**
     * settingsLoaded and showWhatsNew forward to the AppSettings fields of the same names.
     * initError is a read-only view of the field updateError writes.
     */
    var settingsLoaded: Boolean
        @JvmName("settingsLoadedValue") get() = AppSettings.settingsLoaded
        @JvmName("settingsLoadedSet") set(value) { AppSettings.settingsLoaded = value }
    var showWhatsNew: Boolean
        get() = AppSettings.showWhatsNew
        set(value) { AppSettings.showWhatsNew = value }
    /** The error of the last settings or licence update, or null. */
    var updateError: Throwable?
        get() = AppSettings.initError
        set(value) { AppSettings.initError = value }
    val initError: Throwable? @JvmName("initErrorValue") get() = AppSettings.initError

    /**
     * realmToken is userToken2, while serverToken reads the other token, userToken. launchCount
     * and runCount() both return runCount.
     */
    var realmToken: String
        get() = userToken2
        set(value) { userToken2 = value }
    val serverToken: String get() = userToken
    val launchCount: Int @JvmName("launchCountValue") get() = runCount
    fun runCount(): Int = runCount
    /**
     * Reads leaveReviewShownSetting at index 21.
     */
    val appRated: Boolean get() = getBoolean(AppSettings.leaveReviewShownSetting, store, AppSettings.delegatedProperties[21])
    var miuiBatteryAlertShown: Boolean
        get() = getBoolean(AppSettings.xiaomiBatterySaverShownSetting, store, AppSettings.delegatedProperties[22])
        set(value) = setBoolean(AppSettings.xiaomiBatterySaverShownSetting, store, AppSettings.delegatedProperties[22], value)
    /**
     * The getter reads the inherited isAppAnalyticsSend, and the setter writes
     * appAnalyticsSendSetting at index 75. analyticsEnabled reads the same value.
     */
    var appAnalyticsSend: Boolean
        get() = isAppAnalyticsSend
        set(value) = setBoolean(AppSettings.appAnalyticsSendSetting, store, AppSettings.delegatedProperties[75], value)
    val analyticsEnabled: Boolean get() = isAppAnalyticsSend

    // The licence record: its start and end times, product name and Base64 signature, which
    // sendPendingStats hands to the native check.
    var licenseStart: Double
        get() = getDouble(AppSettings.expireTimestampSetting, store, AppSettings.delegatedProperties[16])
        set(value) = setDouble(AppSettings.expireTimestampSetting, store, AppSettings.delegatedProperties[16], value)
    /**
     * licenseEnd is stored under afterExpireTimestampSetting (index 15), and licenseStart under
     * expireTimestampSetting (index 16). mapUserIdLo returns licenseEnd unchanged.
     */
    var licenseEnd: Double
        get() = getDouble(AppSettings.afterExpireTimestampSetting, store, AppSettings.delegatedProperties[15])
        set(value) = setDouble(AppSettings.afterExpireTimestampSetting, store, AppSettings.delegatedProperties[15], value)
    val mapUserIdLo: Double get() = licenseEnd
    /**
     * The getter reads the inherited activeProductID; the setter writes activeProductIDSetting at
     * index 17.
     */
    var licenseName: String
        get() = activeProductID
        set(value) = setString(AppSettings.activeProductIDSetting, store, AppSettings.delegatedProperties[17], value)
    var licenseSignature: String
        get() = getString(AppSettings.dateSignSetting, store, AppSettings.delegatedProperties[18])
        set(value) = setString(AppSettings.dateSignSetting, store, AppSettings.delegatedProperties[18], value)
    /** Hands the stored licence record to the native check. */
    fun load() = sendPendingStats()
    /** Runs when the stored licence signature changes: hands the new record to the native check. */
    fun initCommon() = sendPendingStats()
    /** How an import treats items that are already stored: 0 keeps them, any other value overwrites. */
    fun overwriteMode(): Int = AppSettings.getPrefs().getInt("overwriteMode", 0)

    /**
     * The stored gpuModeSetting string at index 2. backgroundLoadingEnabled reads through
     * AppSettings.getEnableOpenGLBackgroundLoading.
     */
    val renderer: String get() = getString(AppSettings.gpuModeSetting, store, AppSettings.delegatedProperties[2])
    fun backgroundLoadingEnabled(): Boolean = AppSettings.getEnableOpenGLBackgroundLoading()
    val fusedLocation: Boolean
        get() = getBoolean(AppSettings.useFusedLocationProviderSetting, store, AppSettings.delegatedProperties[7])
    /**
     * coordinateFormat and fontScaleLevel are stored ints, at indices 67 and 68.
     */
    fun coordinateFormat(): Int = getInt(AppSettings.coordinatesFormatSetting, store, AppSettings.delegatedProperties[67])
    val fontScaleLevel: Int get() = getInt(AppSettings.fontScaleSetting, store, AppSettings.delegatedProperties[68])
    /** The bookmark style for the screen scale: 0 the classic style, 1 or 2 the new one. */
    fun markerScale(scale: Float): Int = AppSettings.getBookmarkStyle(scale)
    /**
     * Asks for the style at scale 1.0, whatever the device's real scale. A result of 1 or 2 gives
     * true; 0, the classic style, gives false.
     */
    fun useNewBookmarkStyle(): Boolean = AppSettings.getBookmarkStyle(1.0f) != 0
}
