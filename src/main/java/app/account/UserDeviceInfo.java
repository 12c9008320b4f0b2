package app.account;

/**
 * A device record with eight required strings and an optional lastSeen.
 */
public final class UserDeviceInfo {
    public static final UserDeviceInfoCompanion Companion = new UserDeviceInfoCompanion();
    public final String appVersion;
    public final String country;
    public final String id;
    public final Integer lastSeen;
    public final String language;
    public final String model;
    public final String name;
    public final String os;
    public final String osVersion;

    public UserDeviceInfo(int i, String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, Integer num) {
        // Mask 255 covers bits 0–7, one for each required string. Any gap fails construction,
        // either in Y1 or at throw null.
        if (255 != (i & 255)) {
            io.sentry.util.b_2.Y1(i, 255, UserDeviceInfoSerializer.descriptor);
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
        // When bit 8 (256) is clear, lastSeen is null whatever num holds.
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
        // All nine fields are compared, including lastSeen, so two records that differ only in
        // null versus a value are not equal.
        return t5.p_2.g(this.id, userDeviceInfo.id) && t5.p_2.g(this.appVersion, userDeviceInfo.appVersion) && t5.p_2.g(this.country, userDeviceInfo.country) && t5.p_2.g(this.model, userDeviceInfo.model) && t5.p_2.g(this.name, userDeviceInfo.name) && t5.p_2.g(this.language, userDeviceInfo.language) && t5.p_2.g(this.os, userDeviceInfo.os) && t5.p_2.g(this.osVersion, userDeviceInfo.osVersion) && t5.p_2.g(this.lastSeen, userDeviceInfo.lastSeen);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // This needs a non-null id. A null lastSeen adds 0 to the chained result.
        return (this.lastSeen == null ? 0 : this.lastSeen.hashCode()) + o6.k1_2.c(this.osVersion, o6.k1_2.c(this.os, o6.k1_2.c(this.language, o6.k1_2.c(this.name, o6.k1_2.c(this.model, o6.k1_2.c(this.country, o6.k1_2.c(this.appVersion, this.id.hashCode() * 31, 31), 31), 31), 31), 31), 31), 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        return "UserDeviceInfo(id=" + this.id + ", appVersion=" + this.appVersion + ", country=" + this.country + ", model=" + this.model + ", name=" + this.name + ", language=" + this.language + ", os=" + this.os + ", osVersion=" + this.osVersion + ", lastSeen=" + this.lastSeen + ")";
    }
}
