/*
 * Kotlin property reference to one AppSettings property chosen by an integer index, bound to the
 * given settings object. The constructor passes that property's name and JVM getter signature to
 * PropertyReference0Impl and keeps the index in a field.
 */
package app.ui.details;

import app.map.AppSettings;
import kotlin.jvm.internal.PropertyReference0Impl;

public final class SettingsPropertyRef extends PropertyReference0Impl {
    public final int index;

    public SettingsPropertyRef(int index, AppSettings settings) {
        // property(index) runs twice and builds a new array each time; element 0 is the name and
        // element 1 the signature, both taken from the same case.
        super(settings, AppSettings.class, property(index)[0], property(index)[1], 0);
        this.index = index;
    }

    // Property name and getter signature of the settings property selected by index
    private static String[] property(int index) {
        switch (index) {
            case 1:
                return new String[]{"defaultFolderUUID", "getDefaultFolderUUID()Ljava/lang/String;"};
            case 2:
                return new String[]{"newUIEnabled", "getNewUIEnabled()Z"};
            case 3:
                return new String[]{"showTripComputer", "getShowTripComputer()Z"};
            case 4:
                return new String[]{"localeSettings", "getLocaleSettings()Lglobus/glmap/GLMapLocaleSettings;"};
            case 5:
                return new String[]{"hiddenSources", "getHiddenSources()Ljava/util/Set;"};
            case 6:
                return new String[]{"mapSourceName", "getMapSourceName()Ljava/lang/String;"};
            case 7:
                return new String[]{"enabledOverlays", "getEnabledOverlays()Ljava/util/List;"};
            case 8:
                return new String[]{"mapSourcesOrder", "getMapSourcesOrder()Ljava/util/List;"};
            case 9:
                return new String[]{"storagePath", "getStoragePath()Ljava/lang/String;"};
            case 10:
                return new String[]{"navigationModesOrder", "getNavigationModesOrder()Ljava/util/List;"};
            case 11:
                return new String[]{"ttsLocale", "getTtsLocale()Ljava/lang/String;"};
            case 12:
                return new String[]{"recordTrips", "getRecordTrips()Z"};
            case 13:
                return new String[]{"recordTripsFolderUUID", "getRecordTripsFolderUUID()Ljava/lang/String;"};
            case 14:
                return new String[]{"tileUpdateTime", "getTileUpdateTime()J"};
            case 15:
                return new String[]{"devSettingsVisible", "getDevSettingsVisible()Z"};
            case 16:
                return new String[]{"dateSign", "getDateSign()Ljava/lang/String;"};
            case 17:
                return new String[]{"ttsLocale", "getTtsLocale()Ljava/lang/String;"};
            case 18:
                return new String[]{"ttsEnabled", "getTtsEnabled()Z"};
            case 19:
                return new String[]{"storagePath", "getStoragePath()Ljava/lang/String;"};
            case 20:
                return new String[]{"storagePath", "getStoragePath()Ljava/lang/String;"};
            case 21:
                return new String[]{"newColorSchemeEnabled", "getNewColorSchemeEnabled()Z"};
            case 22:
                return new String[]{"showDirectionArrows", "getShowDirectionArrows()Z"};
            case 23:
                return new String[]{"bearingLineBookmarkUuid", "getBearingLineBookmarkUuid()Ljava/lang/String;"};
            case 24:
                return new String[]{"enabledOverlays", "getEnabledOverlays()Ljava/util/List;"};
            case 25:
                return new String[]{"mapSourceName", "getMapSourceName()Ljava/lang/String;"};
            case 26:
                return new String[]{"fontScale", "getFontScale()I"};
            case 27:
                return new String[]{"enabledMapOptions", "getEnabledMapOptions()Ljava/util/Set;"};
            case 28:
                return new String[]{"localeSettings", "getLocaleSettings()Lglobus/glmap/GLMapLocaleSettings;"};
            default:
                return new String[]{"ttsLocale", "getTtsLocale()Ljava/lang/String;"};
        }
    }
}
