package com.garvobex.galileo.services

import android.location.Location

/**
 * The user's position and course as a route request uses them for a current-location point.
 */
interface RoutingEngine {
    val currentLocation: Location
    val courseHeading: Double
}
