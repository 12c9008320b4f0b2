package app.callbacks

import app.boarding.BaseFragment

/**
 * A fragment's pending action posted on the main handler under key (see
 * BaseFragment.pendingCallbacks): when it runs it leaves the pending map, then runs action.
 * kind 3 is a map gesture's deferred action, the only kind.
 */
class DelayedCallback(val fragment: BaseFragment, val key: Any, val action: () -> Unit, val kind: Int) : Runnable {
    override fun run() {
        fragment.pendingCallbacks.remove(key)
        action()
    }
}
