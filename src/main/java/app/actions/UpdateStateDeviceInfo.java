/*
 * Holds seven strings describing the app build and device for serialization. One constructor is
 * used by the serializer and checks a field-presence mask. The other constructor fills the values
 * from the live device and locale. Equality and hash code cover all seven fields.
 */
package app.actions;

import android.os.Build;
import android.provider.Settings;

import com.garvobex.galileo.MainActivity;

import java.util.Locale;
import kotlin.jvm.internal.Intrinsics;

public final class UpdateStateDeviceInfo {
    /**
     * Gives access to this type's serializer.
     */
    public static final UpdateStateDeviceInfoCompanion Companion = new UpdateStateDeviceInfoCompanion();
    public final String appVersion;
    public final String country;
    public final String language;
    public final String model;
    public final String name;
    public final String os;
    public final String osVersion;

    public UpdateStateDeviceInfo(int i, String str, String str2, String str3, String str4, String str5, String str6, String str7) {
        // All seven fields are required when deserializing.
        if (127 != (i & 127)) {
            kotlinx.serialization.internal.PluginExceptionsKt.throwMissingFieldException(i, 127, UpdateStateDeviceInfoSerializer.descriptor);
            throw null;
        }
        this.appVersion = str;
        this.country = str2;
        this.language = str3;
        this.name = str4;
        this.model = str5;
        this.os = str6;
        this.osVersion = str7;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UpdateStateDeviceInfo)) {
            return false;
        }
        UpdateStateDeviceInfo updateStateDeviceInfo = (UpdateStateDeviceInfo) obj;
        return Intrinsics.areEqual(this.appVersion, updateStateDeviceInfo.appVersion) && Intrinsics.areEqual(this.country, updateStateDeviceInfo.country) && Intrinsics.areEqual(this.language, updateStateDeviceInfo.language) && Intrinsics.areEqual(this.name, updateStateDeviceInfo.name) && Intrinsics.areEqual(this.model, updateStateDeviceInfo.model) && Intrinsics.areEqual(this.os, updateStateDeviceInfo.os) && Intrinsics.areEqual(this.osVersion, updateStateDeviceInfo.osVersion);
    }

    public final int hashCode() {
        // A 31-multiplier hash over the fields in declaration order; it assumes every field is
        // non-null.
        int hashCode = this.appVersion.hashCode();
        return this.osVersion.hashCode() + (((((hashCode * 31 + this.country.hashCode()) * 31 + this.language.hashCode()) * 31 + this.name.hashCode()) * 31 + this.model.hashCode()) * 31 + this.os.hashCode()) * 31;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("UpdateStateDeviceInfo(appVersion=");
        sb.append(this.appVersion);
        sb.append(", country=");
        sb.append(this.country);
        sb.append(", language=");
        sb.append(this.language);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", model=");
        sb.append(this.model);
        sb.append(", os=");
        sb.append(this.os);
        sb.append(", osVersion=");
        return androidx.activity.h_2.v(sb, this.osVersion, ")");
    }

    public UpdateStateDeviceInfo(MainActivity mainActivity) {
        String deviceName;
        String str;
        Intrinsics.checkNotNullParameter(mainActivity, "activity");
        this.appVersion = "5.5.0 (505897)";
        // Country and language come from the default locale at construction time.
        this.country = Locale.getDefault().getCountry();
        this.language = Locale.getDefault().getLanguage();
        try {
            // The Bluetooth name is tried first; any exception while reading it is treated as
            // having no name.
            str = Settings.Secure.getString(mainActivity.getContentResolver(), "bluetooth_name");
        } catch (Exception unused) {
            str = null;
        }
        // On API 25 or newer, a null or empty Bluetooth name falls back to the global device name
        // setting.
        if ((str == null || str.length() == 0) && Build.VERSION.SDK_INT >= 25) {
            deviceName = Settings.Global.getString(mainActivity.getContentResolver(), "device_name");
        } else {
            deviceName = str;
        }
        if (deviceName == null) {
            // If no name was found, Build.MODEL is used, so the name is non-null.
            deviceName = Build.MODEL;
            Intrinsics.checkNotNullExpressionValue(deviceName, "MODEL");
        }
        this.name = deviceName;
        this.model = androidx.activity.h_2.B(Build.MANUFACTURER, " ", Build.MODEL);
        this.os = "Android";
        // Holds the numeric API level, for example "33", not the release name.
        this.osVersion = String.valueOf(Build.VERSION.SDK_INT);
    }
}
