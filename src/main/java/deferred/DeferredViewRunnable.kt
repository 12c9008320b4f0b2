package deferred

import actionsheet.SheetLayout
import app.boarding.BaseFragment

/**
 * A runnable that a fragment posts and keeps in its pendingCallbacks under key until it runs.
 * kind 5: the sheet (payload) has been attached and laid out; its current controller is told.
 */
class DeferredViewRunnable(
    private val fragment: BaseFragment,
    private val key: Any,
    private val payload: Any?,
    private val kind: Int
) : Runnable {
    override fun run() {
        // Dropped first: cancelAllPending must not run it a second time.
        fragment.pendingCallbacks.remove(key)
        when (kind) {
            5 -> {
                val sheet = payload as SheetLayout
                sheet.currentDetails?.onBottomDrawerAttached(sheet)
            }
        }
    }
}
