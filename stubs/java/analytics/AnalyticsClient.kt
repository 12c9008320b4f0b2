// Stand-in for the PostHog Android SDK's client (com.posthog.PostHog: its shared instance and the
// calls MainActivity makes to identify the device). No analytics server is reachable from here, so
// the client is never enabled, no feature flags exist to reload, and captured events go to the
// com.posthog.PostHog stand-in, which drops them.
package analytics

import com.posthog.PostHog
import java.util.UUID

class AnalyticsClient private constructor() {
    companion object {
        @JvmStatic
        val shared = AnalyticsClient()

        fun capture(
            event: String, distinctId: String? = null, properties: Map<String, Any>? = null,
            userProperties: Map<String, Any>? = null, userPropertiesSetOnce: Map<String, Any>? = null
        ) = shared.capture(event, distinctId, properties, userProperties, userPropertiesSetOnce)
    }

    /** The client's stored values (the ids), kept in memory. */
    class Preferences {
        private val values = HashMap<String, Any>()
        fun setValue(value: Any, key: String) { values[key] = value }
        fun getValue(key: String): Any? = values[key]
    }

    private val preferences = Preferences()
    fun preferences() = preferences

    fun isEnabled() = false

    fun anonymousId(): String = preferences.getValue("anonymousId") as? String
        ?: UUID.randomUUID().toString().also { preferences.setValue(it, "anonymousId") }

    fun distinctId(): String = preferences.getValue("distinctId") as? String ?: anonymousId()

    val reloadFlagsOnIdentify = false
    fun reloadFlags() {}

    fun capture(
        event: String, distinctId: String?, properties: Map<String, Any>?,
        userProperties: Map<String, Any>?, userPropertiesSetOnce: Map<String, Any>?
    ) = PostHog.capture(event, distinctId ?: distinctId(), properties, userProperties, userPropertiesSetOnce)
}
