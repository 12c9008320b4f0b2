/*
 * Checkable state behind settings switches: it keeps the displayed checked flag and, on each
 * change, writes the matching AppSettings value, with the variant picking the setting. Variants 0
 * to 9 back the developer-option rows built in DeveloperOptionsFragment.loadItems. Variant 10,
 * variant 11 and the default branch write the bookmark style, clustering and pedestrian
 * straight-route settings. isChecked returns the same field for every variant, so only setChecked
 * differs between them.
 */
package app.settings;

import app.map.AppSettings;

import app.map.Setting;

import app.ui.CheckableItem;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.CallableReference;
import kotlin.reflect.KProperty;

public final class SwitchState implements CheckableItem {

    /**
     * Fixed at construction; any value other than 0 to 11, negative ones included, falls into the
     * pedestrian straight-route branch of setChecked.
     */
    public final int variant;

    /**
     * Holds the last value given; it is never reread from AppSettings, so a change stored by other
     * code shows only once a new SwitchState is created.
     */
    public boolean checked;

    public SwitchState(int i8, boolean z) {
        this.variant = i8;
        this.checked = z;
    }

    @Override // app.ui.CheckableItem
    public final boolean isChecked() {
        switch (this.variant) {
            case 0:
                return this.checked;
            case 1:
                return this.checked;
            case 2:
                return this.checked;
            case 3:
                return this.checked;
            case 4:
                return this.checked;
            case 5:
                return this.checked;
            case 6:
                return this.checked;
            case 7:
                return this.checked;
            case 8:
                return this.checked;
            case 9:
                return this.checked;
            case 10:
                return this.checked;
            case 11:
                return this.checked;
            default:
                return this.checked;
        }
    }

    @Override // app.ui.CheckableItem
    public final void setChecked(boolean z) {
        switch (this.variant) {
            case 0: {
                this.checked = z;
                AppSettings appSettings = AppSettings.INSTANCE;
                // Checked stores "opengl2" and unchecked "auto"; DeveloperOptionsFragment shows
                // the switch on only for "opengl2".
                String str = "auto";
                if (z) {
                    str = "opengl2";
                }
                appSettings.getClass();
                KProperty property = AppSettings.properties[2];
                AppSettings.putString(AppSettings.gpuModeSetting, appSettings, property, str);
                return;
            }
            case 1: {
                this.checked = z;
                AppSettings.INSTANCE.getClass();
                KProperty property = AppSettings.properties[3];
                // Unlike the other branches, this one writes directly rather than through
                // putBoolean. The property name keys the entry in AppSettings.valueCache, the
                // setting's key is the SharedPreferences key, and listeners are notified with the
                // property name.
                Setting conscryptSocketProvider = AppSettings.enableOpenGLBackgroundLoadingSetting;
                Intrinsics.checkNotNullParameter(conscryptSocketProvider, "<this>");
                // Cache the value under the property name, persist it and notify observers
                String str2 = ((CallableReference) property).getName();
                Boolean valueOf = z;
                AppSettings.valueCache.put(str2, valueOf);
                // apply() writes the preferences asynchronously; the cache entry put just above
                // already holds the new value.
                AppSettings.getPrefs().edit().putBoolean(conscryptSocketProvider.key, z).apply();
                // Listeners are notified only after both the cache and the preferences edit, so a
                // listener that reads the setting sees the new value.
                AppSettings.notifyListeners(str2);
                return;
            }
            case 2: {
                this.checked = z;
                AppSettings appSettings = AppSettings.INSTANCE;
                appSettings.getClass();
                KProperty property = AppSettings.properties[5];
                // Variants 2 to 8 each write a boolean setting as given, using the same properties
                // index that DeveloperOptionsFragment reads for that row.
                AppSettings.putBoolean(AppSettings.gestureDistanceDisabledSetting, appSettings, property, z);
                return;
            }
            case 3: {
                this.checked = z;
                AppSettings appSettings = AppSettings.INSTANCE;
                appSettings.getClass();
                KProperty property = AppSettings.properties[6];
                AppSettings.putBoolean(AppSettings.gestureMoveBookmarkDisabledSetting, appSettings, property, z);
                return;
            }
            case 4: {
                this.checked = z;
                AppSettings appSettings = AppSettings.INSTANCE;
                appSettings.getClass();
                KProperty property = AppSettings.properties[7];
                AppSettings.putBoolean(AppSettings.useFusedLocationProviderSetting, appSettings, property, z);
                return;
            }
            case 5: {
                this.checked = z;
                AppSettings appSettings = AppSettings.INSTANCE;
                appSettings.getClass();
                KProperty property = AppSettings.properties[8];
                AppSettings.putBoolean(AppSettings.useGoogleServicesSetting, appSettings, property, z);
                return;
            }
            case 6: {
                this.checked = z;
                AppSettings appSettings = AppSettings.INSTANCE;
                appSettings.getClass();
                KProperty property = AppSettings.properties[11];
                AppSettings.putBoolean(AppSettings.exportNameDatePrefixSetting, appSettings, property, z);
                return;
            }
            case 7: {
                this.checked = z;
                AppSettings appSettings = AppSettings.INSTANCE;
                appSettings.getClass();
                KProperty property = AppSettings.properties[12];
                AppSettings.putBoolean(AppSettings.exportNameAllowSpacesSetting, appSettings, property, z);
                return;
            }
            case 8: {
                this.checked = z;
                AppSettings appSettings = AppSettings.INSTANCE;
                appSettings.getClass();
                KProperty property = AppSettings.properties[13];
                AppSettings.putBoolean(AppSettings.exportGPXEnableRTESetting, appSettings, property, z);
                return;
            }
            case 9: {
                this.checked = z;
                AppSettings appSettings = AppSettings.INSTANCE;
                appSettings.getClass();
                // Writes properties[66], the new color scheme setting that the row built with
                // variant 9 reads.
                KProperty property = AppSettings.properties[66];
                AppSettings.putBoolean(AppSettings.newColorSchemeEnabledSetting, appSettings, property, z);
                return;
            }
            case 10: {
                this.checked = z;
                AppSettings appSettings = AppSettings.INSTANCE;
                // Checked stores bookmark style 2 and unchecked 0; no other style value is
                // produced here.
                int bookmarkStyle = !z ? 0 : 2;
                appSettings.getClass();
                // Writes the raw "bookmark_style" key with no property or cache entry, then
                // notifies listeners with that same key.
                AppSettings.getPrefs().edit().putInt("bookmark_style", bookmarkStyle).apply();
                AppSettings.notifyListeners("bookmark_style");
                return;
            }
            case 11: {
                this.checked = z;
                AppSettings appSettings = AppSettings.INSTANCE;
                appSettings.getClass();
                KProperty property = AppSettings.properties[4];
                // Stored inverted: checking writes false to the disable-clustering setting, so an
                // on switch means clustering is enabled. The object must therefore be created with
                // the negation of the stored value for the switch to show correctly.
                AppSettings.putBoolean(AppSettings.disableClusteringSetting, appSettings, property, !z);
                return;
            }
            default: {
                this.checked = z;
                AppSettings appSettings = AppSettings.INSTANCE;
                appSettings.getClass();
                KProperty property = AppSettings.properties[38];
                // Writes properties[38], the pedestrian straight-route setting, for every variant
                // not matched above.
                AppSettings.putBoolean(AppSettings.pedestrianStraightRouteSetting, appSettings, property, z);
                return;
            }
        }
    }
}
