package app.boarding

// Names the Kotlin callers of this package use for classes it holds under other names.

/** The map screen's gesture forwarder. */
typealias FontsFragment = MapGestureDetector
