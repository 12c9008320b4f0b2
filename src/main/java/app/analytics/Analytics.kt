package app.analytics

import app.map.AnalyticsEvent
import app.map.Settings
import app.map.SearchItem
import app.map.UnitFormatter
import com.posthog.PostHog

/**
 * The app's analytics calls. Events go to PostHog, which sends nothing while the user has opted
 * out. Also the display labels of the measurement units (distance, speed, weight).
 */
object Analytics {
    /** Sends event with its category and properties. */
    @JvmStatic
    @JvmOverloads
    fun logEvent(
        category: EventCategory,
        event: String,
        distinctId: String? = null,
        properties: Map<String, Any?>? = null,
        userProperties: Map<String, Any?>? = null,
        groups: Any? = null
    ) {
        val props = HashMap<String, Any>()
        properties?.forEach { (key, value) -> if (value != null) props[key] = value }
        props["category"] = category.name
        val userProps = userProperties?.filterValues { it != null }?.mapValues { it.value!! }
        PostHog.capture(event, distinctId, props, userProps, null)
    }

    /** The same call with the default-argument mask of the callers' compiled form; nulls are the defaults. */
    @JvmStatic
    fun logEvent(
        category: EventCategory, event: String, distinctId: String?, properties: Map<String, Any?>?,
        userProperties: Map<String, Any?>?, groups: Any?, defaults: Int
    ) = logEvent(category, event, distinctId, properties, userProperties, groups)

    /** A named app event, sent when the user allows analytics. */
    @JvmStatic
    fun logEvent(event: AnalyticsEvent, params: Map<String, String>?) {
        if (Settings.isAppAnalyticsSend2()) logEvent(EventCategory.APP, event.eventName, properties = params)
    }

    /** The label of a unit, e.g. "km" or "mph". */
    @JvmStatic
    fun unitLabel(unit: SearchItem): String = UnitFormatter.resources.getString(unit.count)

    @JvmStatic
    fun toLabel(unit: SearchItem): String = unitLabel(unit)

    @JvmStatic
    fun getUnitLabel(unit: SearchItem): String = unitLabel(unit)

    @JvmStatic
    fun formatUnit(unit: SearchItem): String = unitLabel(unit)
}
