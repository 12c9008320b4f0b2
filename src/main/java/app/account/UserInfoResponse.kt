/*
 * Holds the user-info reply: the user, an optional subscription and the list of devices.
 * `UserInfoResponseSerializer` builds it through the mask constructor, which checks which fields
 * were present. `equals` and `hashCode` are written by hand so that the devices array is compared
 * by its contents.
 */
package app.account

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ArraySerializer
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * `info` is declared in the body, so it is left out of the generated `copy`, `componentN` and
 * `toString`.
 */
data class UserInfoResponse(
    @JvmField val user: UserInfo,
    @JvmField val subscription: UserSubscriptionInfo? = null,
    @JvmField val devices: Array<UserDeviceInfo>
) {
    /**
     * The constructor UserInfoResponseSerializer decodes into: mask has bit 1 for user, 2 for
     * subscription and 4 for devices; user and devices are required.
     */
    @OptIn(InternalSerializationApi::class)
    constructor(mask: Int, user: UserInfo?, subscription: UserSubscriptionInfo?, devices: Array<UserDeviceInfo>?) : this(
        user.also { if (mask and 5 != 5) throwMissingFieldException(mask, 5, UserInfoResponseSerializer.descriptor) }!!,
        if (mask and 2 != 0) subscription else null,
        devices!!
    )

    /**
     * user, under the name the profile screen reads.
     */
    @JvmField val info: UserInfo = user

    /**
     * Index 2 matches `devices`, the third constructor field; `user` and `subscription` have no
     * entry here.
     */
    @Suppress("UNCHECKED_CAST")
    @OptIn(ExperimentalSerializationApi::class)
    companion object {
        /**
         * The element serializers that UserInfoResponseSerializer takes by index (only devices').
         */
        @JvmField val serializers: Array<KSerializer<Any?>?> =
            arrayOf(null, null, ArraySerializer(UserDeviceInfoSerializer.instance as KSerializer<UserDeviceInfo>) as KSerializer<Any?>)

        fun serializer(): KSerializer<UserInfoResponse> =
            UserInfoResponseSerializer.instance as KSerializer<UserInfoResponse>
    }

    /**
     * Compares `devices` element by element; an array's own `equals` would only compare identity.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as UserInfoResponse

        if (user != other.user) return false
        if (subscription != other.subscription) return false
        if (!devices.contentEquals(other.devices)) return false

        return true
    }

    /**
     * Uses `contentHashCode` so that equal responses with different but equal device arrays hash
     * alike; `info` is left out because it always equals `user`.
     */
    override fun hashCode(): Int {
        var result = user.hashCode()
        result = 31 * result + (subscription?.hashCode() ?: 0)
        result = 31 * result + devices.contentHashCode()
        return result
    }
}
