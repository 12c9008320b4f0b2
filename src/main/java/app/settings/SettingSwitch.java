/*
 * Backs one on/off row of the settings screen. mode picks which AppSettings entry a toggle writes.
 * The visible state comes only from the checked field: it starts with the constructor value, and
 * setChecked updates it before persisting. isChecked never reads AppSettings back, so a change
 * made elsewhere shows only after a new instance is built. Modes 0 to 12 each have a branch, and
 * any other mode writes showDirectionArrowsSetting.
 */
package app.settings;

import app.map.AppSettings;
import app.ui.CheckableItem;
import kotlin.reflect.KProperty;

public final class SettingSwitch implements CheckableItem {
    public final int mode;
    public final AppSettings settings;
    /**
     * The only state isChecked reports. Every setChecked branch assigns it before writing the
     * setting.
     */
    public boolean checked;

    public SettingSwitch(boolean checked, AppSettings appsettings, int mode) {
        this.mode = mode;
        this.settings = appsettings;
        this.checked = checked;
    }

    @Override
    public final boolean isChecked() {
        boolean result = false;
        switch (this.mode) {
            case 0:
            default:
                result = this.checked;
                break;
            case 1:
                result = this.checked;
                break;
            case 2:
                result = this.checked;
                break;
            case 3:
                result = this.checked;
                break;
            case 4:
                result = this.checked;
                break;
            case 5:
                result = this.checked;
                break;
            case 6:
                result = this.checked;
                break;
            case 7:
                result = this.checked;
                break;
            case 8:
                result = this.checked;
                break;
            case 9:
                result = this.checked;
                break;
            case 10:
                result = this.checked;
                break;
            case 11:
                result = this.checked;
                break;
            case 12:
                result = this.checked;
                break;
        }
        return result;
    }

    @Override
    public final void setChecked(boolean checked) {
        int mode = this.mode;
        KProperty[] properties;
        AppSettings settings;
        switch (mode) {
            // Each branch passes a setting object together with its own fixed index into
            // AppSettings.properties. The indices do not follow mode order, for example mode 0
            // uses 56 and mode 1 uses 52, so a new mode needs both chosen to match.
            case 0:
                this.checked = checked;
                settings = this.settings;
                settings.getClass();
                properties = AppSettings.properties;
                AppSettings.writeBoolean(AppSettings.showMapButtonSetting, settings, properties[56], checked);
                break;
            // Reached only by modes outside 0 to 12, such as negative values. It persists the
            // direction-arrows flag.
            default:
                this.checked = checked;
                settings = this.settings;
                settings.getClass();
                properties = AppSettings.properties;
                AppSettings.writeBoolean(AppSettings.showDirectionArrowsSetting, settings, properties[53], checked);
                break;
            case 1:
                this.checked = checked;
                settings = this.settings;
                settings.getClass();
                properties = AppSettings.properties;
                AppSettings.writeBoolean(AppSettings.showTripComputerSetting, settings, properties[52], checked);
                break;
            case 2:
                this.checked = checked;
                settings = this.settings;
                settings.getClass();
                properties = AppSettings.properties;
                AppSettings.writeBoolean(AppSettings.showZoomButtonsSetting, settings, properties[51], checked);
                break;
            case 3:
                this.checked = checked;
                settings = this.settings;
                settings.getClass();
                properties = AppSettings.properties;
                AppSettings.writeBoolean(AppSettings.showMapSourceButtonSetting, settings, properties[58], checked);
                break;
            case 4:
                this.checked = checked;
                settings = this.settings;
                settings.getClass();
                properties = AppSettings.properties;
                AppSettings.writeBoolean(AppSettings.showRoutingButtonSetting, settings, properties[57], checked);
                break;
            case 5:
                this.checked = checked;
                settings = this.settings;
                settings.getClass();
                properties = AppSettings.properties;
                // Mode 5 toggles the coordinates display and mode 6 the azimuth-and-distance
                // display. Both are plain boolean writes.
                AppSettings.writeBoolean(AppSettings.showCoordinatesSetting, settings, properties[50], checked);
                break;
            case 6:
                this.checked = checked;
                settings = this.settings;
                settings.getClass();
                properties = AppSettings.properties;
                AppSettings.writeBoolean(AppSettings.showAzimuthAndDistanceSetting, settings, properties[10], checked);
                break;
            case 7:
                this.checked = checked;
                settings = this.settings;
                settings.getClass();
                properties = AppSettings.properties;
                // Mode 7 stores whether trips are recorded, and mode 8 stores navigation
                // auto-zoom.
                AppSettings.writeBoolean(AppSettings.recordTripsSetting, settings, properties[29], checked);
                break;
            case 8:
                this.checked = checked;
                settings = this.settings;
                settings.getClass();
                properties = AppSettings.properties;
                AppSettings.writeBoolean(AppSettings.navigationAutoZoomSetting, settings, properties[27], checked);
                break;
            case 9:
                this.checked = checked;
                // The only non-boolean write: checked stores 1 and unchecked stores 2 in
                // navigationModeSetting. isChecked still reports the cached boolean, not this int.
                final int navigationMode = checked ? 1 : 2;
                settings = this.settings;
                settings.getClass();
                properties = AppSettings.properties;
                AppSettings.writeInt(AppSettings.navigationModeSetting, settings, properties[25], navigationMode);
                break;
            case 10:
                this.checked = checked;
                settings = this.settings;
                settings.getClass();
                properties = AppSettings.properties;
                // Mode 10 limits online maps to Wi-Fi. Modes 11 and 12 store crash reporting and
                // sending navigation statistics.
                AppSettings.writeBoolean(AppSettings.onlineMapsWifiOnlySetting, settings, properties[41], checked);
                break;
            case 11:
                this.checked = checked;
                settings = this.settings;
                settings.getClass();
                properties = AppSettings.properties;
                AppSettings.writeBoolean(AppSettings.crashReportingEnabledSetting, settings, properties[76], checked);
                break;
            case 12:
                this.checked = checked;
                settings = this.settings;
                settings.getClass();
                properties = AppSettings.properties;
                AppSettings.writeBoolean(AppSettings.navigationStatsSendSetting, settings, properties[77], checked);
                break;
        }
    }
}
