/*
 * Immutable device record with eight required strings and an optional lastSeen number, filled by
 * UserDeviceInfoSerializer through the mask constructor. equals, hashCode and toString cover all
 * nine fields.
 */
package app.account;

import kotlin.jvm.internal.Intrinsics;

public final class UserDeviceInfo {
    public static final UserDeviceInfoCompanion Companion = new UserDeviceInfoCompanion();
    public final String appVersion;
    public final String country;
    public final String id;
    /**
     * A boxed Integer so that an absent value can be null.
     */
    public final Integer lastSeen;
    public final String language;
    public final String model;
    public final String name;
    public final String os;
    public final String osVersion;

    /**
     * Bits 1 through 128, together 255, mark id, appVersion, country, model, name, language, os
     * and osVersion in that order, and bit 256 marks lastSeen. A mask of 511 sets every field, 255
     * leaves lastSeen null, and 254, with id missing, throws.
     */
    public UserDeviceInfo(int i, String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, Integer num) {
        if (255 != (i & 255)) {
            kotlinx.serialization.internal.PluginExceptionsKt.throwMissingFieldException(i, 255, UserDeviceInfoSerializer.descriptor);
            throw null;
        }
        this.id = str;
        this.appVersion = str2;
        this.country = str3;
        this.model = str4;
        this.name = str5;
        this.language = str6;
        this.os = str7;
        this.osVersion = str8;
        // Without bit 256 the num argument is ignored even if non-null.
        if ((i & 256) == 0) {
            this.lastSeen = null;
        } else {
            this.lastSeen = num;
        }
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UserDeviceInfo)) {
            return false;
        }
        UserDeviceInfo userDeviceInfo = (UserDeviceInfo) obj;
        return Intrinsics.areEqual(this.id, userDeviceInfo.id) && Intrinsics.areEqual(this.appVersion, userDeviceInfo.appVersion) && Intrinsics.areEqual(this.country, userDeviceInfo.country) && Intrinsics.areEqual(this.model, userDeviceInfo.model) && Intrinsics.areEqual(this.name, userDeviceInfo.name) && Intrinsics.areEqual(this.language, userDeviceInfo.language) && Intrinsics.areEqual(this.os, userDeviceInfo.os) && Intrinsics.areEqual(this.osVersion, userDeviceInfo.osVersion) && Intrinsics.areEqual(this.lastSeen, userDeviceInfo.lastSeen);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // The eight strings fold in the usual multiply-by-31 chain, that sum is multiplied by 31
        // once more, and lastSeen's hash is added, or 0 when null. Records that differ only by
        // lastSeen 5 versus 6 hash one apart.
        return (this.lastSeen == null ? 0 : this.lastSeen.hashCode()) + (((((((this.id.hashCode() * 31 + this.appVersion.hashCode()) * 31 + this.country.hashCode()) * 31 + this.model.hashCode()) * 31 + this.name.hashCode()) * 31 + this.language.hashCode()) * 31 + this.os.hashCode()) * 31 + this.osVersion.hashCode()) * 31;
    }

    @Override // java.lang.Object
    public final String toString() {
        return "UserDeviceInfo(id=" + this.id + ", appVersion=" + this.appVersion + ", country=" + this.country + ", model=" + this.model + ", name=" + this.name + ", language=" + this.language + ", os=" + this.os + ", osVersion=" + this.osVersion + ", lastSeen=" + this.lastSeen + ")";
    }
}
