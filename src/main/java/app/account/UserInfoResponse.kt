package app.account

import kotlinx.serialization.Serializable

@Serializable
data class UserInfoResponse(
    val user: UserInfo,
    val subscription: UserSubscriptionInfo? = null,
    val devices: Array<UserDeviceInfo>
) {
    /**
     * Arrays compare by identity, so devices is compared element by element here.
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
     * contentHashCode keeps the hash consistent with the content-based equals.
     */
    override fun hashCode(): Int {
        var result = user.hashCode()
        result = 31 * result + (subscription?.hashCode() ?: 0)
        result = 31 * result + devices.contentHashCode()
        return result
    }
}
