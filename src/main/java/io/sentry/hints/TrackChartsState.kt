package io.sentry.hints

import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.utils.ChartsHelper
import java.util.WeakHashMap

/** The track charts an activity loaded last: the track's uuid and its charts' handle. */
class TrackChartsState {
    var chartsTrackUuid: String? = null
    var chartsKey: Long = 0

    fun remember(uuid: String, charts: ChartsHelper?) {
        chartsTrackUuid = if (charts != null) uuid else null
        chartsKey = charts?.handle ?: 0
    }
}

private val trackChartsStates = WeakHashMap<MainActivity, TrackChartsState>()

/** The activity's track charts state (see i_2.c). */
internal fun MainActivity.state(): TrackChartsState = synchronized(trackChartsStates) {
    trackChartsStates.getOrPut(this) { TrackChartsState() }
}
