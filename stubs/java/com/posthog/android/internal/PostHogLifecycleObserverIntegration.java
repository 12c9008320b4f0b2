// Stand-in for PostHog's com.posthog.android.internal.PostHogLifecycleObserverIntegration (PostHog
// Android SDK, not served here): observes the process lifecycle for app open/background events.
// The stand-in records nothing: it only keeps the lifecycle it is added to.
package com.posthog.android.internal;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;

public final class PostHogLifecycleObserverIntegration implements DefaultLifecycleObserver {
    public final Lifecycle lifecycle;

    public PostHogLifecycleObserverIntegration(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }
}
