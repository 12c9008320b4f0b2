/*
 * Uploads serialized item data and opens the system share chooser with the link the server
 * returns. An item that already has a share URL is updated with a PUT to that URL. Otherwise the
 * data goes to a per-user address on the share_server preference or the built-in host, and the
 * returned link is stored on the item. A progress dialog stays up while the request runs. A null
 * result shows a connection toast instead.
 */
package app.map

import app.map.Settings as AppSettings
import android.content.Intent
import android.widget.Toast
import app.analytics.EventCategory
import app.analytics.Analytics
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.models.RealmItem
import globus.glmap.NetworkTask
import kotlin.coroutines.suspendCoroutine

suspend fun ShareItemTask(item: RealmItem?, activity: MainActivity, data: ByteArray) {
    val url: String? = item?.getShareURL()
    activity.showProgressDialog(null)
    // The coroutine resumes only when the callback holding cont resumes it, and that value becomes
    // result.
    val result: String? = suspendCoroutine { cont ->
        if (url != null) {
            val t = NetworkTask(url)
            t.setPostData(data)
            t.setMethod("PUT")
            t.start(ResponseStringCallback(cont))
        } else {
            val t = NetworkTask(
                (AppSettings.preferences().getString("share_server", null) ?: "https://shared.maps.example") + "/" + AppSettings.getUserUuid(
                    activity
                )
            )
            t.setPostData(data)
            t.start(ResponseStringCallback(cont))
        }
    }
    activity.dismissProgressDialog()
    if (result != null) {
        // With no item there is nothing to store the link on, but it is still shared.
        if (item != null) {
            val realm = item.realm
            // Realm allows changes to a managed object only inside a write transaction.
            realm.beginTransaction()
            item.setShareURL(result)
            realm.commitTransaction()
        }
        val sendIntent = Intent()
        sendIntent.setAction("android.intent.action.SEND")
        sendIntent.setType("text/plain")
        sendIntent.putExtra("android.intent.extra.TEXT", result)
        activity.startActivity(Intent.createChooser(sendIntent, null as CharSequence?))
        return
    }
    if (AppSettings.isAppAnalyticsSend2()) {
        Analytics.logEvent(
            EventCategory.NETWORK,
            "Internet Disabled",
            null as String?,
            null as Map<String, Any>?,
            null as Map<String, Any?>?,
            null as Long?,
            58
        )
    }
    // 1 is Toast.LENGTH_LONG.
    Toast.makeText(
        activity,
        activity.getString(R.string.check_your_internet_connection),
        1
    ).show()
}
