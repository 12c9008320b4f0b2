package actions

import app.account.DatabaseHelper
import app.map.Settings as AppSettings
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity

/**
 * The activity's link to the account sync. It also keeps the action that waits behind the limit
 * screen (saving a bookmark or track, a premium source, a map download); callers name it
 * pendingAction, callback or pendingCallback.
 */
class SyncServiceConnection(val activity: MainActivity) {
    var pendingAction: (() -> Any?)? = null
    var callback: (() -> Any?)?
        get() = pendingAction
        set(value) { pendingAction = value }
    var pendingCallback: (() -> Any?)?
        get() = pendingAction
        set(value) { pendingAction = value }

    /** Syncs the database with the account when sync is on (or when forced), once the start-up has opened it; without a signed-in user nothing happens. */
    fun sync(force: Boolean) {
        if (!(activity.application as GalileoApp).isInitialized) return
        if (force || AppSettings.isSyncEnabled) {
            DatabaseHelper.initSync(activity) { }
        }
    }
}
