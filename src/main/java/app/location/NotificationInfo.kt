package app.location

import android.app.Notification

/**
 * One notification kept by [NotificationService]; the first foreground entry is the one the
 * service runs in the foreground with.
 */
class NotificationInfo(
    @JvmField val id: Int,
    @JvmField val notification: Notification,
    @JvmField val foreground: Boolean = true,
)
