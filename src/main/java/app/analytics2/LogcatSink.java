/*
 * Writes log messages to the Android system log under a fixed tag, but only when the options'
 * debug flag is set. Otherwise messages are dropped.
 */
package app.analytics2;

import android.util.Log;

import config.AnalyticsOptions;
import logging.Logger;
import kotlin.jvm.internal.Intrinsics;

public final class LogcatSink implements Logger {

    public final AnalyticsOptions options;

    public LogcatSink (AnalyticsOptions options) {
        this.options = options;
    }

    @Override
    public void log(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        // The flag is read on every call, so changing options.debug takes effect for later
        // messages.
        if (this.options.debug) {
            Log.println(3, "PostHog", message);
        }

    }
}
