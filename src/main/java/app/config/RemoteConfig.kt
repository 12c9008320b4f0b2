package app.config

import analytics.AnalyticsClient

/**
 * The remote flags the app reads (by name, e.g. "background-gl-load"): the feature flags the analytics
 * client last stored under "featureFlags". Until the client is enabled there are none to read.
 */
class RemoteConfig private constructor() {
    @JvmField var loaded = false
    @JvmField val lock = Any()
    @JvmField var values: Map<*, *>? = null

    /** Whether the analytics client is running, so its stored flags can be trusted. */
    fun isInitialized(): Boolean = AnalyticsClient.shared.isEnabled()

    /** Reads the stored flags; a later load reads them again. */
    fun load() {
        synchronized(lock) {
            values = AnalyticsClient.shared.getPreferences().getValue("featureFlags") as? Map<*, *>
            loaded = true
        }
    }

    companion object {
        @JvmField val instance = RemoteConfig()
    }
}
