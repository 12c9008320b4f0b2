package app.analytics;

import java.util.Map;

/**
 * Receives captured analytics events together with their property maps.
 */
public interface EventSink {

    /**
     * Capture one analytics event.
     *
     * @param event the event name
     * @param distinctId the distinct id
     * @param properties the event's property map
     * @param groups groups for the event
     * @param personProperties person properties to set
     * @param personPropertiesSetOnce person properties to set once
     */
    void capture(
            String event,
            String distinctId,
            Map properties,
            Map groups,
            Map personProperties,
            Map personPropertiesSetOnce);
}
