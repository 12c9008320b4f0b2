/*
 * Holds one subscription of a user: a product id, an expiry timestamp and a platform, decoded from
 * a reply by UserSubscriptionInfoSerializer. The constructor takes the serializer's bit mask and
 * refuses partial data. equals, hashCode and toString use all three fields.
 */
package app.account;

import kotlin.jvm.internal.Intrinsics;

public final class UserSubscriptionInfo {
    public static final UserSubscriptionInfoCompanion Companion = new UserSubscriptionInfoCompanion();
    public final String platform;
    public final String productId;
    public final long expireTimestamp;

    /**
     * Mask bits are 1 for product id, 2 for expiry and 4 for platform, matching the serializer's
     * element indices. A mask of 5 (no expiry) gives 5 & 7 = 5, not 7, so the missing-field
     * exception is thrown. The parameters come in a different order from the field declarations.
     */
    public UserSubscriptionInfo(int mask, String productId, long expireTimestamp, String platform) {
        // All three fields are required
        if (7 != (mask & 7)) {
            kotlinx.serialization.internal.PluginExceptionsKt.throwMissingFieldException(mask, 7, UserSubscriptionInfoSerializer.descriptor);
            throw null;
        }
        this.productId = productId;
        this.expireTimestamp = expireTimestamp;
        this.platform = platform;
    }

    final public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return !(other instanceof UserSubscriptionInfo) ? false : Intrinsics.areEqual(productId, ((UserSubscriptionInfo) other).productId) && expireTimestamp == ((UserSubscriptionInfo) other).expireTimestamp && Intrinsics.areEqual(platform, ((UserSubscriptionInfo) other).platform);
    }

    final public int hashCode() {
        int productIdHash = productId.hashCode();
        long timestamp = expireTimestamp;
        // The long is folded by XOR of its high and low 32 bits, as Long.hashCode does. The result
        // is (productIdHash * 31 + timeHash) * 31 + platformHash.
        return platform.hashCode() + (((productIdHash * 31) + ((int) (timestamp ^ (timestamp >>> 32)))) * 31);
    }

    final public String toString() {
        return "UserSubscriptionInfo(productId=" + productId + ", expireTimestamp=" + expireTimestamp + ", platform=" + platform + ")";
    }
}
