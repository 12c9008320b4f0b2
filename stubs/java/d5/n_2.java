// Stand-in for PostHog's cached preferences (PostHog Android SDK, minified as d5.n_2; not served
// here): b(value, key) stores the value under the key in the analytics client stand-in's values.
package d5;

import analytics.AnalyticsClient;

public final class n_2 {
    public void b(Object value, String key) {
        AnalyticsClient.getShared().getPreferences().setValue(value, key);
    }
}
