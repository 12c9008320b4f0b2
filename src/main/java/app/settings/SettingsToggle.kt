/*
 * Backs a checkable settings row whose kind picks what a change does: 0 turns usage analytics on
 * or off, 1 controls screen auto-lock, and any other value logs the sync user in or out.
 * setChecked stores the new state first. It then casts subject to the type its kind expects, a
 * BaseActivity for 0 and 1 or a SyncSettingsFragment otherwise, so a mismatched subject throws
 * ClassCastException.
 */
package app.settings

import android.os.Looper
import android.widget.Toast
import app.account.DatabaseHelper
import app.actions.BaseActivity
import analytics.AnalyticsClient as PostHogCore
import analytics.AnalyticsClient.Companion.capture
import app.map.Settings as AppSettings
import app.ui.CheckableItem
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import io.realm.mongodb.Credentials
import app.utils.ViewUtils

class SettingsToggle(
        @JvmField val kind: Int,
        @JvmField val subject: Any,
        @JvmField var checked: Boolean,
) : CheckableItem {

    override fun isChecked(): Boolean {
        return checked
    }

    override fun setChecked(value: Boolean) {
        checked = value
        when (kind) {
            0 -> {
                // App usage data
                val activity = subject as BaseActivity
                AppSettings.appAnalyticsSend = value
                if (value) {
                    val postHog = PostHogCore.shared
                    if (postHog.isEnabled()) {
                        // Opting in clears the opt-out flag in both the config and the stored
                        // preferences under the client's lock, so the two change together.
                        synchronized(postHog.lock) {
                            postHog.config?.optOut = false
                            postHog.getPreferences().setValue(false, "opt-out")
                        }
                    }
                } else {
                    val postHog = PostHogCore.shared
                    if (postHog.isEnabled()) {
                        val queue = postHog.queue
                        if (queue != null) {
                            val connected = queue.isConnected()
                            val config = queue.config
                            if (!connected) {
                                config.logger.log("Cannot flush the Queue.")
                            } else if (queue.isFlushing.getAndSet(true)) {
                                config.logger.log("Queue is flushing.")
                            } else {
                                ViewUtils.executeSafely(Runnable { queue.flushBatch() }, queue.executor)
                            }
                        }
                    }
                    (activity.applicationContext as GalileoApp).handler.postDelayed({
                        PostHogCore.optOut()
                    }, 5000)
                }
            }
            1 -> {
                // Checked means auto-lock stays on, so the stored flag is the inverse of value.
                AppSettings.disableAutoLock = !value
                val activity = subject as BaseActivity
                activity.updateKeepScreenOn()
            }
            else -> {
                val fragment = subject as SyncSettingsFragment
                val activity = fragment.activity as? MainActivity
                if (activity != null) {
                    if (value) {
                        val syncSetting = AppSettings.getUserToken2()
                        val onLogin: () -> Unit = fragment::startRegion
                        // With a user already logged in, control goes straight to onLogin. When
                        // offline, a toast is shown and an event is captured if allowed, and
                        // onLogin still runs.
                        if (DatabaseHelper.app.currentUser() == null) {
                            if (ViewUtils.isNetworkAvailable(activity)) {
                                val dialog = activity.showProgressDialog(null)
                                val app = DatabaseHelper.app
                                // Realm can only deliver the login result on a looper thread.
                                // The dialog is dismissed whatever the result, but the region
                                // starts only on success.
                                app.loginAsync(Credentials.jwt(syncSetting)) { result ->
                                    dialog?.dismiss()
                                    if (result.isSuccess) {
                                        onLogin()
                                    }
                                }
                                return
                            }
                            Toast.makeText(activity, activity.getString(R.string.check_your_internet_connection), Toast.LENGTH_LONG).show()
                            if (AppSettings.isAppAnalyticsSend2()) {
                                PostHogCore.capture("Internet Disabled", properties = null)
                            }
                        }
                        onLogin()
                    } else {
                        // Unchecking logs out through DatabaseHelper with disableSync as the
                        // callback.
                        DatabaseHelper.logOut(activity, fragment::disableSync)
                    }
                }
            }
        }

    }
}
