/*
 * Holds a state update request: device info and a device id, plus six optional parts (session
 * stats, purchase and subscription lists, signed data, signature and user token). Decoding uses
 * the mask constructor, which requires the first two elements and nulls every optional one whose
 * bit is clear. The plain constructor stores all eight values as given. equals, hashCode and
 * toString cover all eight fields. childSerializers supplies the element serializers for the map
 * and the two lists, which the serializer class reuses.
 */
package app.actions;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.LinkedHashMapSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.StringSerializer;

public final class UpdateStateRequest {
    public static final UpdateStateRequestCompanion Companion = new UpdateStateRequestCompanion();
    /**
     * Indexed by element number 0 to 7. Only slots 2, 3 and 4 are filled; the rest are null
     * because the serializer names the device info and string serializers directly.
     */
    public static final KSerializer[] childSerializers;
    public final UpdateStateDeviceInfo deviceInfo;
    public final String deviceId;
    public final Map sessionStats;
    public final List purchases;
    public final List subscriptions;
    public final String signedData;
    public final String signature;
    public final String userToken;

    static {
        KSerializer[] serializers = new KSerializer[8];
        serializers[0] = null;
        serializers[1] = null;
        // Session stats are encoded as a map from String keys to Int values.
        serializers[2] = new LinkedHashMapSerializer(StringSerializer.INSTANCE, IntSerializer.INSTANCE);
        PurchaseHistoryItemSerializer purchaseSerializer = PurchaseHistoryItemSerializer.INSTANCE;
        // The purchase and subscription lists share the same item serializer.
        serializers[3] = new ArrayListSerializer(purchaseSerializer);
        serializers[4] = new ArrayListSerializer(purchaseSerializer);
        serializers[5] = null;
        serializers[6] = null;
        serializers[7] = null;
        childSerializers = serializers;
    }

    /**
     * Bit i of seenMask records that element i was decoded, from bit 0 (device_info) up to 0x80
     * (user_token).
     */
    public UpdateStateRequest(int seenMask, UpdateStateDeviceInfo deviceInfo, String deviceId, Map sessionStats, List purchases,
            List subscriptions, String signedData, String signature, String userToken) {
        // The first two elements are required
        if (3 != (seenMask & 3)) {
            // For example, a mask of 5 has bit 1 clear, so 5 & 3 is 1 rather than 3, and the
            // missing-field exception is raised.
            kotlinx.serialization.internal.PluginExceptionsKt.throwMissingFieldException(seenMask, 3, UpdateStateRequestSerializer.descriptor);
            // If the call above ever returned, throw null would raise a NullPointerException, so
            // construction never continues without both required fields.
            throw null;
        }
        this.deviceInfo = deviceInfo;
        this.deviceId = deviceId;
        // A clear bit gives null even if a value was passed. For example, mask 0x83 keeps
        // deviceInfo, deviceId and userToken and sets the other five fields to null.
        if ((seenMask & 4) == 0) {
            this.sessionStats = null;
        } else {
            this.sessionStats = sessionStats;
        }
        if ((seenMask & 8) == 0) {
            this.purchases = null;
        } else {
            this.purchases = purchases;
        }
        if ((seenMask & 0x10) == 0) {
            this.subscriptions = null;
        } else {
            this.subscriptions = subscriptions;
        }
        if ((seenMask & 0x20) == 0) {
            this.signedData = null;
        } else {
            this.signedData = signedData;
        }
        if ((seenMask & 0x40) == 0) {
            this.signature = null;
        } else {
            this.signature = signature;
        }
        if ((seenMask & 0x80) == 0) {
            this.userToken = null;
        } else {
            this.userToken = userToken;
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UpdateStateRequest)) {
            return false;
        }
        UpdateStateRequest other = (UpdateStateRequest) o;
        // Objects.equals makes two null optional fields compare equal.
        if (!Objects.equals(deviceInfo, other.deviceInfo)) {
            return false;
        }
        if (!Objects.equals(deviceId, other.deviceId)) {
            return false;
        }
        if (!Objects.equals(sessionStats, other.sessionStats)) {
            return false;
        }
        if (!Objects.equals(purchases, other.purchases)) {
            return false;
        }
        if (!Objects.equals(subscriptions, other.subscriptions)) {
            return false;
        }
        if (!Objects.equals(signedData, other.signedData)) {
            return false;
        }
        if (!Objects.equals(signature, other.signature)) {
            return false;
        }
        if (!Objects.equals(userToken, other.userToken)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // deviceInfo and deviceId must be non-null here. The optional fields hash as 0 when null,
        // and all eight are folded with the multiplier 31 in declaration order.
        int result = deviceInfo.hashCode() * 31;
        int combined = (result + deviceId.hashCode()) * 31;
        int withStats = (combined + (sessionStats == null ? 0 : sessionStats.hashCode())) * 31;
        int withPurchases = (withStats + (purchases == null ? 0 : purchases.hashCode())) * 31;
        int withSubscriptions = (withPurchases + (subscriptions == null ? 0 : subscriptions.hashCode())) * 31;
        int withSignedData = (withSubscriptions + (signedData == null ? 0 : signedData.hashCode())) * 31;
        int withSignature = (withSignedData + (signature == null ? 0 : signature.hashCode())) * 31;
        return withSignature + (userToken != null ? userToken.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "UpdateStateRequest(deviceInfo=" + deviceInfo + ", deviceID=" + deviceId + ", sessionStats=" + sessionStats
                + ", purchases=" + purchases + ", subscriptions=" + subscriptions + ", signedData=" + signedData
                + ", signature=" + signature + ", userToken=" + userToken + ")";
    }

    /** The serializer of this class, as Kotlin callers name it. */
    public static KSerializer<UpdateStateRequest> serializer() {
        // Casts through the raw KSerializer to the typed form. It returns the same INSTANCE as the
        // companion's serializer method.
        return (KSerializer<UpdateStateRequest>) (KSerializer) UpdateStateRequestSerializer.INSTANCE;
    }

    /**
     * Performs no checks and ignores any mask, so either required field can be stored as null. The
     * session stats parameter is narrower than the Map field it fills.
     */
    public UpdateStateRequest(UpdateStateDeviceInfo deviceInfo, String deviceId, LinkedHashMap sessionStats, List purchases,
            List subscriptions, String signedData, String signature, String userToken) {
        this.deviceInfo = deviceInfo;
        this.deviceId = deviceId;
        this.sessionStats = sessionStats;
        this.purchases = purchases;
        this.subscriptions = subscriptions;
        this.signedData = signedData;
        this.signature = signature;
        this.userToken = userToken;
    }
}
