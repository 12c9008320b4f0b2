// Stand-in for PostHog's com.posthog.PostHog (PostHog Android SDK, not served here): the analytics
// client's entry point. No analytics server is reachable from here, so the stand-in records
// nothing: captured events are dropped.
package com.posthog;

import java.util.Map;

public final class PostHog {
    private PostHog() {
    }

    public static void capture(String event, String distinctId, Map<String, Object> properties,
                               Map<String, Object> userProperties, Map<String, Object> userPropertiesSetOnce) {
    }
}
