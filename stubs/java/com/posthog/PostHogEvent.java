// Stand-in for PostHog's com.posthog.PostHogEvent (PostHog Android SDK, not served here): one
// captured analytics event as the app's event queue stores it. The stand-in sends nothing anywhere.
package com.posthog;

import java.util.Date;
import java.util.Map;
import java.util.UUID;

public class PostHogEvent {
    private final String event;
    private final String distinctId;
    private final Map<String, Object> properties;
    private final Date timestamp;
    private final UUID uuid;

    public PostHogEvent(String event, String distinctId, Map<String, Object> properties, Date timestamp, UUID uuid) {
        this.event = event;
        this.distinctId = distinctId;
        this.properties = properties;
        this.timestamp = timestamp;
        this.uuid = uuid;
    }

    public String getEvent() {
        return event;
    }

    public String getDistinctId() {
        return distinctId;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public UUID getUuid() {
        return uuid;
    }
}
