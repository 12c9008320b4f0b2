/*
 * Holds the context and analytics options, and creates a tracker lazily through an l0_2 factory
 * that receives this object, so construction does no tracker work.
 */
package app.analytics2;

import android.content.Context;

import androidx.lifecycle.l0_2;

import config.AnalyticsOptions;
import kotlin.Lazy;
import kotlin.LazyKt;

public final class AnalyticsComponents {

    public final Context context;
    public final AnalyticsOptions options;
    public final Lazy lazyTracker;

    public AnalyticsComponents (Context context, AnalyticsOptions options) {
        this.context = context;
        this.options = options;
        l0_2 factory = new l0_2(11, this);
        // Kotlin's lazy runs the factory on first access and returns the same value afterward.
        this.lazyTracker = LazyKt.lazy(factory);
    }
}
