/*
 * Immutable user profile with a required email and optional name and picture, filled by
 * UserInfoSerializer through the mask constructor, with equality and hashing over all three
 * fields.
 */
package app.account;

import kotlin.jvm.internal.Intrinsics;

public final class UserInfo {
    public static final UserInfoCompanion Companion = new UserInfoCompanion();
    public final String email;
    public final String name;
    public final String picture;

    /**
     * Bit 1 is email, bit 2 name and bit 4 picture, and only bit 1 is required. Mask 1 gives a
     * UserInfo with null name and picture, while mask 6 throws.
     */
    public UserInfo(int i, String str, String str2, String str3) {
        if (1 != (i & 1)) {
            kotlinx.serialization.internal.PluginExceptionsKt.throwMissingFieldException(i, 1, UserInfoSerializer.descriptor);
            throw null;
        }
        this.email = str;
        // A clear bit leaves the field null even if a value was passed.
        if ((i & 2) == 0) {
            this.name = null;
        } else {
            this.name = str2;
        }
        if ((i & 4) == 0) {
            this.picture = null;
        } else {
            this.picture = str3;
        }
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UserInfo)) {
            return false;
        }
        UserInfo userInfo = (UserInfo) obj;
        return Intrinsics.areEqual(this.email, userInfo.email) && Intrinsics.areEqual(this.name, userInfo.name) && Intrinsics.areEqual(this.picture, userInfo.picture);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // A null name or picture adds 0, so with both null the hash is email.hashCode() * 961.
        int hashCode = this.email.hashCode() * 31;
        String str = this.name;
        int hashCode2 = (hashCode + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.picture;
        return hashCode2 + (str2 != null ? str2.hashCode() : 0);
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder sb = new StringBuilder("UserInfo(email=");
        sb.append(this.email);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", picture=");
        return androidx.activity.h_2.v(sb, this.picture, ")");
    }
}
