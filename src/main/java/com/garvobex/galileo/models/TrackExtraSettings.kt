/*
 * Holds a track's accuracy and distance filter values, flags each filter as off at its bound, and
 * packs both into bytes through Common.
 */
package com.garvobex.galileo.models

import com.garvobex.galileo.utils.Common

data class TrackExtraSettings(var accuracyFilter: Int, var distanceFilter: Int) {

    val isAccuracyFilterOFF: Boolean
        get() = accuracyFilter >= accuracyFilterOffValue

    /**
     * Distance filtering counts as off at zero or below.
     */
    val isDistanceFilterOFF: Boolean
        get() = distanceFilter <= distanceFilterOffValue

    val data: ByteArray?
        get() = Common.trackExtraSettingsToData(accuracyFilter, distanceFilter)

    companion object {
        const val accuracyFilterOffValue = 0xffff
        const val distanceFilterOffValue = 0
    }
}
