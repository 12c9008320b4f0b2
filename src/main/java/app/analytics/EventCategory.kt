package app.analytics

/** The group an analytics event belongs to; sent with the event as its "category" property. */
enum class EventCategory {
    APP, COLLECTION, ERRORS, GPS, InternetDisabled, Location, NETWORK, OpenFromWidget, ROUTE, SEARCH, SYSTEM
}
