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

        /** Stops capturing: the opt-out is kept in the config and in the stored values. */
        fun optOut() = synchronized(shared.lock) {
            shared.config?.optOut = true
            shared.getPreferences().setValue(true, "opt-out")
        }
    }

    /** The client's settings as the settings screen reads them. */
    class Config(var optOut: Boolean) {
        val logger = Logger()
    }

    class Logger {
        fun log(message: String) { android.util.Log.d("PostHog", message) }
    }

    /** The queue of events waiting to be sent; with no server reachable, it is never connected. */
    class Queue(val config: Config, val executor: java.util.concurrent.Executor) {
        val isFlushing = java.util.concurrent.atomic.AtomicBoolean(false)
        fun isConnected() = false
        fun flushBatch() { isFlushing.set(false) }
    }

    /** Guards config and the stored values. */
    val lock = Any()

    /** The client's stored values (the ids), kept in memory. */
    class Preferences {
        private val values = HashMap<String, Any>()
        fun setValue(value: Any, key: String) { values[key] = value }
        fun getValue(key: String): Any? = values[key]
    }

    private val preferences = Preferences()
    fun preferences() = preferences
    fun getPreferences() = preferences

    val config: Config? = Config(false)
    /** No queue: the client is never enabled, so nothing is queued to send. */
    val queue: Queue? = null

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
