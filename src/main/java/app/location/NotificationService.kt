/*
 * Base for services that keep a list of notifications, each identified by an id, and mirror that
 * list to the system. Adding or replacing an entry, or removing one that exists, calls
 * updateForeground. updateForeground makes the first entry flagged foreground the service's
 * foreground notification, or leaves the foreground state when no entry is flagged. It then posts
 * every other entry through the application's notification manager. Subclasses supply the
 * foreground service type, which is used on Android Q and later.
 */
package app.location

import android.app.Notification
import android.app.Service
import android.os.Build
import androidx.core.app.ServiceCompat
import com.garvobex.galileo.GalileoApp
import io.sentry.Sentry

abstract class NotificationService : Service() {

    abstract fun getForegroundType(): Int

    val notifications = mutableListOf<NotificationInfo>()

    fun findNotificationIndex(id: Int): Int? {
        for (i in notifications.indices) {
            if (notifications[i].id == id) return i
        }
        return null
    }

    /**
     * updateForeground runs only when at least one entry was actually removed.
     */
    fun removeNotification(id: Int) {
        if (notifications.removeAll {it.id == id}) {
            updateForeground()
        }
    }

    /**
     * An id that is already present keeps its position and only has its info replaced, so each id
     * appears at most once in the list.
     */
    fun addNotification(id: Int, notification: Notification) {
        val info = NotificationInfo(id, notification)
        findNotificationIndex(id).also {
            if (it == null) {
                notifications.add(info)
            } else {
                notifications[it] = info
            }
        }
        updateForeground()
    }

    fun updateForeground() {
        // With no notification manager, the method returns before the foreground state is changed.
        val notificationManager =
            (application as GalileoApp).notificationManager ?: return
        val foreground = notifications.find {
            it.foreground
        }
        try {
            if (foreground != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // The first flagged entry wins, so list order decides which notification stays
                    // in the foreground.
                    startForeground(foreground.id, foreground.notification, getForegroundType())
                } else {
                    startForeground(foreground.id, foreground.notification)
                }
            } else {
                ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
            }
            for (n in notifications) {
                if (foreground != null && n.id == foreground.id) {
                    continue
                }
                notificationManager.notify(n.id, n.notification)
            }
        } catch (e: Exception) {
            // Any exception is reported to Sentry and not rethrown, so one failure skips all
            // notifications that the loop had not reached yet.
            Sentry.captureException(e)
        }
    }

    fun cancelNotifications(idArray: IntArray) {
        val notificationManager = (application as GalileoApp).notificationManager ?: return
        for (id in idArray) {
            notificationManager.cancel(id)
        }
    }

    fun post(command: Runnable) {
        (application as GalileoApp).handler.post(command)
    }
}
