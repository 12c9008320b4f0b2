/*
 * Holds an analytics client's settings, fixed in the constructor, plus a queue of ActivityHook
 * entries that is guarded by lock. enqueue adds entries under that lock. snapshotQueue copies the
 * queue under the same lock, so a reader gets a separate list that later additions do not change.
 * The EventSerializer returned by getClient is not built until the first call reads lazyClient.
 */
package app.analytics;

import androidx.lifecycle.l0_2;

import app.analytics2.AnalyticsComponents;

import tracking.DefaultLogger;
import tracking.EventSerializer;
import tracking.Logger;
import tracking.SessionStore;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.collections.CollectionsKt;

import session.SessionHolder;

public abstract class PostHogCore {
    public final String apiKey;
    public final ArrayList<ActivityHook> queue;

    public final boolean optOut;

    public AnalyticsComponents components;
    public SessionHolder sessionHolder;
    public final Lazy lazyClient;
    public String anonymousId;

    public final int flushAt;
    public final boolean personProfiles;
    public final int maxQueueSize;

    public String libraryName;
    public String libraryVersion;

    public final int flushBatchSize;
    public SessionStore sessionStore;

    public final String host;

    public final int flushIntervalSeconds;
    public final String userAgent;
    public String userId;

    public final boolean featureFlagsEnabled;
    public Logger featureFlagsProvider;

    /**
     * Single monitor for queue; ArrayList is not synchronized, so any other code that touches
     * queue must also hold this lock.
     */
    public final Object lock = new Object();

    public volatile boolean isFlushing;


    public PostHogCore(String host) {
        this.apiKey = "YOUR_POSTHOG_API_KEY";
        this.host = host;
        this.optOut = false;
        this.isFlushing = false;
        this.featureFlagsEnabled = true;
        this.personProfiles = true;
        this.flushAt = 20;
        this.maxQueueSize = 1000;
        this.flushBatchSize = 50;
        this.flushIntervalSeconds = 30;
        this.featureFlagsProvider = new DefaultLogger(this);
        // Kotlin's lazy uses synchronized mode by default, so concurrent first calls to getClient
        // share one instance.
        this.lazyClient = LazyKt.lazy(new l0_2(10, this));
        this.libraryName = "posthog-java";
        this.libraryVersion = "3.0.0";
        // Computed once here, for example "posthog-java/3.0.0", so later changes to the non-final
        // libraryName or libraryVersion fields do not update it.
        this.userAgent = this.libraryName + "/" + this.libraryVersion;
        this.queue = new ArrayList();
    }

    public final void enqueue(ActivityHook activityHook) {
        synchronized (this.lock) {
            this.queue.add(activityHook);
        }
    }

    public final List<ActivityHook> snapshotQueue() {
        List<ActivityHook> list;
        synchronized (this.lock) {
            // toList makes a new list, so callers can iterate it after the lock is released while
            // other threads keep enqueueing.
            list = CollectionsKt.toList(this.queue);
        }
        return list;
    }

    public final EventSerializer getClient() {
        return (EventSerializer) this.lazyClient.getValue();
    }

}
