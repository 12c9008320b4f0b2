package app.callbacks

import app.map.Settings as AppSettings
import io.sentry.Hint
import io.sentry.SentryEvent
import io.sentry.SentryOptions

/** Sentry's last look at an event before it is sent: it goes out only while crash reporting is on. */
class CrashReportFilter(val mode: Int) : SentryOptions.BeforeSendCallback {
    override fun execute(event: SentryEvent, hint: Hint): SentryEvent? =
        if (AppSettings.crashReportingEnabled) event else null
}
