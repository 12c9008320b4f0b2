/*
 * Holds a decoded update-state reply. It has a required product id list and default index, plus an
 * optional active product, three optional Boolean flags, an optional licence and an optional
 * notice flag. UpdateStateResponseSerializer builds it through the bitmask constructor, which
 * turns each absent optional element into null. equals, hashCode and toString cover activeProduct,
 * productIds, defaultProductIndex, isInBillingRetryPeriod, invalidUserToken and resendReceipt;
 * license and showNotice take part in none of them.
 */
package app.actions;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.StringSerializer;

public final class UpdateStateResponse {
    public static final UpdateStateResponseCompanion Companion = new UpdateStateResponseCompanion();
    /**
     * Indexed like the serialized elements. Only index 1, the product id list, holds a prebuilt
     * serializer; the other slots stay null, and the serializer names their serializers directly.
     */
    public static final KSerializer[] CHILD_SERIALIZERS = {null, new ArrayListSerializer(StringSerializer.INSTANCE), null, null, null, null, null, null};
    public final ActiveProduct activeProduct;
    public final int defaultProductIndex;
    public final Boolean invalidUserToken;
    public final Boolean isInBillingRetryPeriod;
    public final List productIds;
    public final Boolean resendReceipt;
    /** The licence to verify; null when the server sends none. */
    public final License license;
    public final Boolean showNotice;

    /**
     * seen has bit n set for each element n that was read, numbered the same way as in the
     * serializer.
     */
    public UpdateStateResponse(int seen, ActiveProduct activeProduct, List productIds, int defaultProductIndex, Boolean isInBillingRetryPeriod, Boolean invalidUserToken, Boolean resendReceipt, License license, Boolean showNotice) {
        // product_ids and default_product_index are required
        if (6 != (seen & 6)) {
            kotlinx.serialization.internal.PluginExceptionsKt.throwMissingFieldException(seen, 6, UpdateStateResponseSerializer.DESCRIPTOR);
            throw null;
        }
        // An optional element whose bit is clear becomes null even if a non-null argument was
        // passed for it.
        if ((seen & 1) == 0) {
            this.activeProduct = null;
        } else {
            this.activeProduct = activeProduct;
        }
        this.productIds = productIds;
        this.defaultProductIndex = defaultProductIndex;
        if ((seen & 8) == 0) {
            this.isInBillingRetryPeriod = null;
        } else {
            this.isInBillingRetryPeriod = isInBillingRetryPeriod;
        }
        if ((seen & 0x10) == 0) {
            this.invalidUserToken = null;
        } else {
            this.invalidUserToken = invalidUserToken;
        }
        if ((seen & 0x20) == 0) {
            this.resendReceipt = null;
        } else {
            this.resendReceipt = resendReceipt;
        }
        this.license = (seen & 0x40) == 0 ? null : license;
        this.showNotice = (seen & 0x80) == 0 ? null : showNotice;
    }

    /** The product ids, in the order the paywall shows them. */
    public final List<String> getProducts() {
        // Returns the stored list itself, not a copy. The cast is unchecked; the serializer fills
        // the list through a list-of-strings serializer.
        return (List<String>) productIds;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UpdateStateResponse)) {
            return false;
        }
        UpdateStateResponse response = (UpdateStateResponse) o;
        ActiveProduct activeProduct = response.activeProduct;
        if (!Intrinsics.areEqual(this.activeProduct, activeProduct)) {
            return false;
        }
        if (!Intrinsics.areEqual(productIds, response.productIds)) {
            return false;
        }
        if (defaultProductIndex != response.defaultProductIndex) {
            return false;
        }
        if (!Intrinsics.areEqual(isInBillingRetryPeriod, response.isInBillingRetryPeriod)) {
            return false;
        }
        if (!Intrinsics.areEqual(invalidUserToken, response.invalidUserToken)) {
            return false;
        }
        if (!Intrinsics.areEqual(resendReceipt, response.resendReceipt)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        ActiveProduct activeProduct = this.activeProduct;
        int first = (activeProduct == null ? 0 : activeProduct.hashCode()) * 31;
        // Uses the usual multiply-by-31 chain over the same six fields that equals compares, with
        // 0 for each null. Equal objects therefore get equal hashes.
        int second = ((productIds.hashCode() + first) * 31 + defaultProductIndex) * 31;
        Boolean isInBillingRetryPeriod = this.isInBillingRetryPeriod;
        int third = (second + (isInBillingRetryPeriod == null ? 0 : isInBillingRetryPeriod.hashCode())) * 31;
        Boolean invalidUserToken = this.invalidUserToken;
        int fourth = (third + (invalidUserToken == null ? 0 : invalidUserToken.hashCode())) * 31;
        Boolean resendReceipt = this.resendReceipt;
        return fourth + (resendReceipt != null ? resendReceipt.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "UpdateStateResponse(activeProduct=" + activeProduct + ", productIDs=" + productIds + ", defaultProductIndex=" + defaultProductIndex + ", isInBillingRetryPeriod=" + isInBillingRetryPeriod + ", invalidUserToken=" + invalidUserToken + ", ResendReceipt=" + resendReceipt + ")";
    }
}
