// Stand-in for PostHog's com.posthog.internal.PostHogDecideResponse (PostHog Android SDK, not
// served here): the feature flags and payloads a decide call answered with.
package com.posthog.internal;

import java.util.Map;

public class PostHogDecideResponse {
    private final boolean errorsWhileComputingFlags;
    private final Map<String, Object> featureFlags;
    private final Map<String, Object> featureFlagPayloads;

    public PostHogDecideResponse(boolean errorsWhileComputingFlags, Map<String, Object> featureFlags, Map<String, Object> featureFlagPayloads) {
        this.errorsWhileComputingFlags = errorsWhileComputingFlags;
        this.featureFlags = featureFlags;
        this.featureFlagPayloads = featureFlagPayloads;
    }

    public boolean getErrorsWhileComputingFlags() {
        return errorsWhileComputingFlags;
    }

    public Map<String, Object> getFeatureFlags() {
        return featureFlags;
    }

    public Map<String, Object> getFeatureFlagPayloads() {
        return featureFlagPayloads;
    }
}
