/*
 * Reports activity lifecycle events to analytics once register() has attached this object to the
 * application. When an activity is created with a data URI and deep-link capture is enabled, its
 * non-empty query parameters plus the full URL are sent as a "Deep Link Opened" event. When an
 * activity starts and screen-view capture is enabled, its manifest label is sent as a screen view.
 * The remaining callbacks only check their arguments for null. Problems are written to the logger
 * held in the options.
 */
package app.analytics2;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageItemInfo;
import android.net.Uri;
import android.os.Bundle;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import app.analytics.ActivityHook;
import app.analytics.EventCategory;
import config.AnalyticsOptions;
import shared.Analytics;
import tracking.Tracker;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks, ActivityHook {

    public final Application application;
    public final AnalyticsOptions options;

    public ActivityTracker (Application application, AnalyticsOptions options) {
        this.application = application;
        this.options = options;
    }

    @Override
    public void register() {
        // No callback in this class fires until this registration is made.
        this.application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        AnalyticsOptions options = this.options;
        // Deep links are checked only when the option is on and the launching intent carries a
        // data URI, so ordinary launches send nothing.
        if (options.captureDeepLinks) {
            Uri data = activity.getIntent().getData();
            if (data != null) {
                // A LinkedHashMap keeps the query parameters in URI order, and "url" is put last
                // in the finally block.
                Map properties = new LinkedHashMap<>();

                try {
                    Iterator iterator = data.getQueryParameterNames().iterator();

                    String value;
                    while (iterator.hasNext()) {
                        String key = (String)iterator.next();
                        value = data.getQueryParameter(key);
                        // Missing or empty values are dropped, so "?a=&b=2" yields only {b=2}
                        // before the url is added.
                        if (value != null && value.length() != 0) {
                            Intrinsics.checkNotNullExpressionValue(key, "item");
                            properties.put(key, value);
                        }
                    }
                } catch (UnsupportedOperationException e) {
                    StringBuilder message = new StringBuilder();
                    message.append("Deep link ");
                    message.append(data);
                    message.append(" has invalid query param names.");
                    options.logger.log(message.toString());
                } finally {
                    // Running this in finally sends the event even after the exception above, with
                    // the URL and whatever parameters were collected before the failure.
                    String url = data.toString();
                    Intrinsics.checkNotNullExpressionValue(url, "it.toString()");
                    properties.put("url", url);
                    Analytics.trackEvent(EventCategory.defaultTracker, "Deep Link Opened", null, properties, null, null, 58);
                }
            }
        }

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(outState, "outState");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        AnalyticsOptions options = this.options;
        // Screen views are recorded only when this option is set.
        if (options.captureScreenViews) {
            String label;
            try {
                PackageItemInfo activityInfo = activity.getPackageManager()
                        .getActivityInfo(activity.getComponentName(), 128);
                Intrinsics.checkNotNullExpressionValue(activityInfo, "packageManager.getActivi\u2026onentName, GET_META_DATA)");
                label = activityInfo.loadLabel(activity.getPackageManager()).toString();
            } catch (Throwable e) {
                StringBuilder message = new StringBuilder();
                message.append("Error getting the Activity's label: ");
                message.append(e);
                message.append('.');
                options.logger.log(message.toString());
                label = null;
            }

            // An empty label is skipped the same way as a missing one.
            if (label != null && label.length() != 0) {
                Tracker tracker = EventCategory.defaultTracker;
                EventCategory.sharedTracker.trackScreen(label, null);
            }
        }

    }

    @Override
    public void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }
}
