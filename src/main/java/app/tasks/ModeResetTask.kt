package app.tasks

import app.boarding.BaseFragment
import app.map3.MapControlsController

/**
 * Posted when map controls enter tracking mode 5 (the map follows the location while the user
 * touches it): after the delay it puts the controls back into [mode] and drops itself from the
 * fragment's pending callbacks under [key].
 */
class ModeResetTask(
    val fragment: BaseFragment,
    val key: Any,
    val controller: MapControlsController,
    val mode: Int
) : Runnable {
    override fun run() {
        fragment.pendingCallbacks.remove(key)
        // A mode the user picked since then stays.
        if (controller.trackingMode == 5) {
            controller.setTrackingMode(mode)
        }
    }
}
